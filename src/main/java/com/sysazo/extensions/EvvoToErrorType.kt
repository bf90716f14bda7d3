package com.sysazo.extensions

/**
 * ドライブレコーダーのエラー種別
 */
enum class EvvoToErrorType {

    /** 設定エラー  */
    SETTING,

    /** パーミッションエラー  */
    PERMISSION,

    /** 使用中  */
    IN_USE,

    /** デバイスエラー  */
    DEVICE,

    /** カメラ、リソースを閉じた場合  */
    CAMERA_CLOSED,

    /** プラットフォームが非対応  */
    UNSUPPORTED,

    /** プラットフォームのバージョンが非対応  */
    UNSUPPORTED_VERSION,

    /** 出力フォーマットが非対応  */
    UNSUPPORTED_FORMAT,

    /** エンコード品質が非対応  */
    UNSUPPORTED_QUALITY,

    /** すでに録画中  */
    RUNNING_RECORDER,

    /** エンコーダーの作成に失敗  */
    ENCODER_CREATION,

    /** カメラプレビューを開始していない  */
    NOT_CAMERA_PREVIEWING,

    /** 動画の保存が失敗  */
    NOT_SAVED,

    /** Media Server ... が異常終了したケースなど  */
    SERVER_DIED,

    /** 最大ストレージ容量限界時（動画ファイル保存時の容量不足も含む）  */
    MAX_STORAGE,

    /** その他未定義のエラー  */
    UNKNOWN
}
