/*
 * Wraps a native loader rooted at a directory path and returns each requested file as a new byte
 * array. load reads into a fixed 300 KiB scratch buffer, copies out only the filled prefix, and
 * turns a length of 0 into null. destroy releases the native handle and sets it to 0.
 */
package com.sysazo.components.map3.render.ndk.loader;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;

/**
 * ローダからメッシュを取得させるクラス
 */
public class NTNvVecMeshLoader implements INTNvMeshLoader {

    /**
     * 300 * 1024 = 307200 bytes. This is the size of mBuffer and the maxSize passed to ndkLoad.
     */
    private static final int MAX_BUFFER_SIZE = 300 * 1024;

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("sqlite3");
        System.loadLibrary("FileAccessor");
        System.loadLibrary("NvMeshLoaderUtil");
    }

    private long mInstance;
    private final byte[] mBuffer = new byte[MAX_BUFFER_SIZE];

    public NTNvVecMeshLoader(final String dirPath) {
        mInstance = ndkCreate(dirPath);
    }

    @Override
    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * データを読み込む
     * @param filePath パス
     * @return データ。無い場合は null
     */
    public byte[] load(final String filePath) {
        // The native side fills mBuffer and returns the byte count, capped at MAX_BUFFER_SIZE as
        // passed.
        final int length = ndkLoad(mInstance, filePath, mBuffer, MAX_BUFFER_SIZE);
        if(length == 0) {
            return null;
        }

        final byte[] result = new byte[length];
        // Copies result.length bytes, which is the same as length, so a 900-byte load gives a
        // 900-byte array.
        System.arraycopy(mBuffer, 0, result, 0, result.length);
        return result;
    }

    @Override
    public long getNative() {
        return mInstance;
    }

    private native long ndkCreate(final String dirPath);
    private native boolean ndkDestroy(final long instance);
    private native int ndkLoad(final long instance, final String filePath, final byte[] content, final int maxSize);

}
