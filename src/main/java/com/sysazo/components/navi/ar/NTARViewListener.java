package com.sysazo.components.navi.ar;

/**
 * リスナークラスです。
 */
public interface NTARViewListener {

    /**
     * The only error value, reported from onCameraError.
     */
    enum ARViewError {
        /** カメラエラー */
        CAMERA_ERROR,
    }

    /**
     * エラーコールバックです。
     *
     * @param code エラーコード
     */
    void onError(ARViewError code);

}
