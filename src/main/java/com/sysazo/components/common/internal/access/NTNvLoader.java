package com.sysazo.components.common.internal.access;

/**
 * Base for loaders backed by a native context. Subclasses set handle, and 0 means no context.
 */
public abstract class NTNvLoader {

    static {
        // Both native libraries load once, in this order, before any native method here can run.
        System.loadLibrary("FileAccessor");
        System.loadLibrary("Access");
    }

    protected long handle = 0;
    protected final int size;
    protected byte[] buffer = null;

    /**
     * Allocates a working buffer of size bytes. The handle stays 0 until a subclass sets it.
     */
    public NTNvLoader(final int size) {
        this.size = size;
        this.buffer = new byte[size];
    }

    public long getHandle() {
        return handle;
    }

    /**
     * データの格納に使用しているリソースの開放を行います。
     */
    public void release() {
        // Once this has run the handle is 0, so getVersion returns false from then on.
        buffer = null;
        ndkNvLoaderDestroy(handle);
        handle = 0;
    }

    /**
     * バージョン情報取得です。
     *
     * @param verBuffer バージョン情報を受け取ります。
     * @return true:取得成功  false:取得失敗
     */
    public boolean getVersion(byte verBuffer[]) {
        // A handle of 0 means there is no native context, so the native call is skipped.
        if (0 == handle) {
            return false;
        }
        return ndkNvLoaderGetVersion(handle, verBuffer);
    }

    /**
     * このオブジェクトが廃棄される際に実行されます。
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * ファイルが存在するかをチェック
     *
     * @param handle   ローダーコンテキストへのハンドル
     * @param filePath ファイルパス
     * @return true:ファイル有り false:ファイル無し
     */
    private native boolean ndkNvLoaderExists(long handle, String filePath);

    /**
     * データ読み込み
     *
     * @param handle       ローダーコンテキストへのハンドル
     * @param filePath     ファイルパス
     * @param data         データ
     * @param readPosition 読み込み位置
     * @param readSize     読み込みサイズ
     * @return 読み込めたサイズ
     */
    private native int ndkNvLoaderLoad(long handle, String filePath,
                                       byte data[], int readPosition, int readSize);

    /**
     * ローダーコンテキストのデストラクト
     *
     * @param handle ローダーコンテキストへのハンドル
     */
    private native boolean ndkNvLoaderDestroy(long handle);

    /**
     * バージョン情報取得
     *
     * @param handle ローダーコンテキストへのハンドル
     */
    private native boolean ndkNvLoaderGetVersion(long handle, byte[] versionStr);

}
