package com.sysazo.components.texttospeech;

/**
 * 静的データベース変更の結果を表します.
 */
public enum NTTtsChangeStaticDatabaseListener$NTTtsChangeResult {
    /** 成功 */
    ChangeSuccess,
    /** 失敗(通信エラー) */
    ChangeFailedHttp,
    /** 失敗(リクエスト) */
    ChangeFailedRequested,
    /** 失敗(サーバーエラーによる間隔制限) */
    ChangeFailedServerErrorInterval,
    /** 失敗(未初期化) */
    ChangeFailedUninitialized,
    /** 失敗(DB接続エラー) */
    ChangeFailedDbConnectError,
    /** 失敗(他のタスクが実行中) */
    ChangeFailedOtherTaskConnecting,
    /** 失敗(データベース保存時のエラー) */
    ChangeFailedSaveDb,
    /** 失敗(タスクがキャンセルされた) */
    ChangeTaskCanceled,
    /** 失敗(その他のエラー) */
    ChangeFailedUnknown
}
