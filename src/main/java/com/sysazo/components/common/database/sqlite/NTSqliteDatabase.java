/*
 * Wraps a native SQLite database handle. rawQuery and close pass the stored handle to native code,
 * and close zeroes it, so getNativeInstance returns 0 afterwards.
 */
package com.sysazo.components.common.database.sqlite;

public class NTSqliteDatabase {

    /** データベースのJNIコール用インスタンス */
    private long mInstance;

    protected NTSqliteDatabase(long instance) {
        this.mInstance = instance;
    }

    /**
     * データベースを閉じる.
     */
    public void close() {
        close(mInstance);
        mInstance = 0;
    }

    /**
     * データベースインスタンスを取得する.
     */
    public long getNativeInstance() {
        return mInstance;
    }

    /**
     * Passes sql and args unchanged to the native query on this handle.
     */
    public NTSqliteCursor rawQuery(final String sql, final String[] args) {
        return rawQuery(mInstance, sql, args);
    }

    private native void close(long instance);
    private native NTSqliteCursor rawQuery(long instance, String sql, String[] args);
}
