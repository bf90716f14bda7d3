/*
 * Opens a native voice loader from a file accessor's native handle and a dictionary path, loads
 * voice data by ID through it, and destroys it on release.
 */
package com.sysazo.components.routesearch.guidance;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;

/**
 * NT地名音声情報ローダークラス(Nv系)<br>
 */
public class NTNvNameVoiceLoader {

    static {
        System.loadLibrary("MediaLoader");
    }

    /* ネイティブのインスタンスハンドル */
    private long nativeHandle = 0;

    /**
     * コンストラクタ
     *
     * @param fileAccessor ファイルアクセッサ
     * @param dicPath 辞書ディレクトリパス
     */
    public NTNvNameVoiceLoader(NTFileAccessor fileAccessor, String dicPath) {
        // Passes 307200 as the native buffer size; the fileAccessor's handle is read only here.
        nativeHandle = create(fileAccessor.getNativeHandle(), dicPath, 307200);
    }

    /**
     * 地名音声ファイルを読み込む<br>
     *
     * @param voiceId 音声ID
     * @return byte 音声データ
     */
    public byte[] loadData(int voiceId) {
        return load(nativeHandle, voiceId);
    }


    /**
     * 解放
     */
    public void release() {
        destroy(nativeHandle);
        // The handle is zeroed after destroy, so a later loadData or release passes 0 to native
        // code.
        nativeHandle = 0;
    }

    private native long create(long nativeBase, String data, int bufferSize);

    private native byte[] load(long handle, int voiceId);

    private native void destroy(long handle);

}
