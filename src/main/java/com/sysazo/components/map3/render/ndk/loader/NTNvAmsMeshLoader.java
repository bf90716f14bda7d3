/*
 * Wraps a native mesh loader built on a file accessor's native handle and copies each loaded
 * record into a new Java array. The handle lives in mInstance. init creates it, load and
 * getVformatVersion pass it to native code, and destroy releases it and sets it back to 0, which
 * is what isValid checks. load reads into one shared scratch buffer, so load and destroy are
 * synchronized on the loader.
 */
package com.sysazo.components.map3.render.ndk.loader;

import com.sysazo.components.common.fileaccessor.NTFileAccessor;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;

public class NTNvAmsMeshLoader implements INTNvMeshLoader {

    /**
     * 300 * 1024 = 307200 bytes. This is the size of mBuffer and the maxSize passed to every
     * ndkLoad call.
     */
    private static final int MAX_BUFFER_SIZE = 300 * 1024;

    static {
        // These libraries are loaded once, when the class is initialised, before any native method
        // here can run.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("sqlite3");
        System.loadLibrary("FileAccessor");
        System.loadLibrary("NvMeshLoaderUtil");
    }

    /**
     * Native handle. 0 means it was never created or has been destroyed.
     */
    private long mInstance = 0;
    private final byte[] mBuffer = new byte[MAX_BUFFER_SIZE];

    public NTNvAmsMeshLoader() {
        //Do Nothing.
    }

    public NTNvAmsMeshLoader(final NTFileAccessor accessor) {
        init(accessor);
    }

    /**
     * 初期化する.
     *
     * @param accessor アクセサ
     */
    public void init(final NTFileAccessor accessor) {
        mInstance = ndkCreate(accessor.getNativeHandle());
    }

    /**
     * 破棄.
     */
    @Override
    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * 有効フラグを取得.
     *
     * @return 有効な場合 true
     */
    public boolean isValid() {
        return mInstance != 0;
    }

    @Override
    public long getNative() {
        return mInstance;
    }

    /**
     * データを読み込む.
     *
     * @param key パス
     * @return データ
     */
    public synchronized byte[] load(final String key) {
        // ndkLoad fills mBuffer and returns the byte count. A count of 0 is treated as no data and
        // gives null.
        int length = ndkLoad(mInstance, key, mBuffer, MAX_BUFFER_SIZE);
        if (length == 0) {
            return null;
        }

        // Only the filled prefix is copied, so a length of 1200 gives a 1200-byte array that does
        // not share mBuffer.
        byte[] result = new byte[length];
        System.arraycopy(mBuffer, 0, result, 0, length);
        return result;
    }

    /**
     * バーション情報を取得.
     *
     * @param key パス
     * @return vformat バーション文字列
     */
    public String getVformatVersion(final String key) {
        return ndkGetVersion(mInstance, key);
    }

    private native long ndkCreate(long instance);

    private native boolean ndkDestroy(long instance);

    private native int ndkLoad(long instance, String key, byte[] content, int maxSize);

    private native String ndkGetVersion(long instance, String key);

}
