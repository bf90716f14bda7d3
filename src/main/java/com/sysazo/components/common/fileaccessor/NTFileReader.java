/*
 * Wraps a native reader handle. read fills a caller's buffer, readAll returns the array from the
 * native readFile, and close destroys the handle and sets it to 0.
 */
package com.sysazo.components.common.fileaccessor;

/**
 * ファイルの情報を単純に読み込むクラス
 */
public class NTFileReader {
    private long nativeHandle;

    protected NTFileReader(long handle) {
        nativeHandle = handle;
    }

    public int read(final byte[] buffer, int size) {
        // The int size widens to the native long parameter, and the result comes straight from
        // native code.
        return read(nativeHandle, buffer, size);
    }

    public byte[] readAll() {
        return readFile(nativeHandle);
    }

    public void close() {
        destroy(nativeHandle);
        nativeHandle = 0;
    }

    private native int read(long ptr, final byte[] buffer, long size);
    private native byte[] readFile(long ptr);
    private native boolean seek(long ptr, int offset, int origin);
    private native void destroy(long ptr);
}
