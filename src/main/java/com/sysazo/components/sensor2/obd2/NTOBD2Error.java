package com.sysazo.components.sensor2.obd2;

/**
 * OBD2の通信におけるエラーを示す列挙型です
 */
public enum NTOBD2Error {
    /**
     * BLE通信で聴取したデータが所定の必要数に達さずタイムアウトしました
     */
    DISCOVER_CHARACTER_TIMEOUT,

    /**
     * 実行したコマンドに対し、リモートデバイス側の結果通知がタイムアウトしました
     */
    NOTIFY_RETURN_VALUE_TIMEOUT,

    /**
     * パラメータが不足しており書き込みが準備されていません
     */
    NOT_PREPARED_WRITE,

    /**
     * BLE機器がOBD2端末でないと判定されました（特定のサービスUUIDが含まれてないなど）
     */
    NOT_OBD2_DEVICE,

    /**
     * BLE機器への接続に失敗しました
     */
    NOT_CONNECTED,

    /**
     * OBD2からの予期せぬ応答に対するエラーです
     */
    UNEXPECTED_RESPONSE,

    /**
     * OBD2でサポートされていないPIDへのリクエストに対する応答エラー
     */
    OBD2_ERROR_NOT_SUPPORTED_PARAMETER,

    /**
     * コマンドがキャンセルされました
     */
    COMMAND_CANCEL
}
