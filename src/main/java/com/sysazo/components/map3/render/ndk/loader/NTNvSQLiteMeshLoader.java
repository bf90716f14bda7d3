/*
 * Wraps a native SQLite-backed mesh store, opened at a file path with a maximum database size.
 * Records are written with push, optionally between beginTransaction and commitTransaction, and
 * read back by load through a scratch buffer sized at construction. A version number and a map
 * spec string are stored next to the records through their own native setters and getters. Every
 * native call receives the handle in mInstance, which destroy sets to 0.
 */
package com.sysazo.components.map3.render.ndk.loader;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;

/**
 * ローダからメッシュを取得させるクラス
 */
public class NTNvSQLiteMeshLoader implements INTNvMeshLoader {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("sqlite3");
        System.loadLibrary("FileAccessor");
        System.loadLibrary("NvMeshLoaderUtil");
    }

    public long mInstance = 0;
    private final int mBufferSize;
    private final byte[] mBuffer;

    /**
     * bufferSize sets both the length of the scratch array and the maxSize passed to ndkLoad on
     * every later load.
     */
    public NTNvSQLiteMeshLoader(final String filePath, final int maxDbSize, final int bufferSize) {
        mInstance = ndkCreate(filePath, maxDbSize);
        mBufferSize = bufferSize;
        mBuffer = new byte[bufferSize];
    }

    @Override
    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * 指定キーに対応したバイト配列を取得する.
     *
     * @param key キー
     * @return キーに対応したバイト配列
     */
    public synchronized byte[] load(final String key) {
        // Synchronized because mBuffer is shared between calls. A returned length of 0 means there
        // is no data for the key and gives null.
        final int len = ndkLoad(mInstance, key, mBuffer, mBufferSize);
        if (len == 0) {
            return null;
        }

        // Only the first len bytes are copied, so len 512 with a 4096-byte buffer gives a 512-byte
        // array.
        final byte[] vMesh = new byte[len];
        System.arraycopy(mBuffer, 0, vMesh, 0, len);
        return vMesh;
    }

    public boolean push(final String key, final byte[] vMesh) {
        return ndkPush(mInstance, key, vMesh);
    }

    public synchronized void setVersion(final int version) {
        ndkSetVersion(mInstance, version);
    }

    public int getVersion() {
        return ndkGetVersion(mInstance);
    }

    public synchronized void setMapSpec(final String mapSpec) {
        ndkSetCopyright(mInstance, mapSpec);
    }

    public String getMapSpec() {
        return ndkGetCopyright(mInstance);
    }

    public int getMaxDBSize() {
        return ndkGetMaxFileSize(mInstance);
    }

    /**
     * DBの最大サイズの設定.
     *
     * @return true:正しく設定された false:設定に失敗した
     */
    public synchronized boolean setMaxDBSize(final int maxDbSize) {
        // Returns true when the native store accepted the new maximum size.
        return ndkSetMaxFileSize(mInstance, maxDbSize);
    }

    public synchronized void clear() {
        ndkClear(mInstance);
    }

    /**
     * Forwards to native code and returns whether a transaction was started; commitTransaction
     * reports the commit the same way.
     */
    public boolean beginTransaction() {
        return ndkBeginTransaction(mInstance);
    }

    public boolean commitTransaction() {
        return ndkCommitTransaction(mInstance);
    }

    @Override
    public long getNative() {
        return mInstance;
    }

    //  native

    private native long ndkCreate(final String filePath, final int maxDbSize);

    private native boolean ndkDestroy(final long instance);

    private native int ndkGetSize(final long instance, final String key);

    private native int ndkLoad(final long instance, final String key, final byte[] vMesh, final int maxSize);

    private native boolean ndkPush(final long instance, final String key, final byte[] vMesh);

    private native boolean ndkClear(final long instance);

    private native boolean ndkBeginTransaction(final long instance);

    private native boolean ndkCommitTransaction(final long instance);

    private native boolean ndkSetVersion(final long instance, final int version);

    private native int ndkGetVersion(final long instance);

    private native boolean ndkSetCopyright(final long instance, final String mapSpec);

    private native String ndkGetCopyright(final long instance);

    private native int ndkGetMaxFileSize(final long instance);

    private native boolean ndkSetMaxFileSize(final long instance, final int maxDbSize);

}
