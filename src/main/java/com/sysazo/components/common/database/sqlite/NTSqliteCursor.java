package com.sysazo.components.common.database.sqlite;

/**
 * Wraps one native query-result handle; every public method forwards mInstance to the matching
 * native call. After close the handle is 0, so the cursor must not be used again.
 */
public class NTSqliteCursor {

    /**
     * getType returns one of these codes; FIELD_TYPE_NULL marks a SQL NULL column.
     */
    public static final int FIELD_TYPE_NULL = 0;
    public static final int FIELD_TYPE_INTEGER = 1;
    public static final int FIELD_TYPE_FLOAT = 2;
    public static final int FIELD_TYPE_STRING = 3;
    public static final int FIELD_TYPE_BLOB = 4;

    /** クエリ結果のJNIコール用インスタンス */
    private long mInstance;

    /**
     * Instances come from NTSqliteDatabase.rawQuery; this object owns the handle until close.
     */
    protected NTSqliteCursor(long instance) {
        this.mInstance = instance;
    }

    /**
     * クエリ結果カーソルを閉じる.
     */
    public void close() {
        // Zeroing the field drops the released handle, so a second close passes 0 to the native
        // close rather than the old handle.
        close(mInstance);
        mInstance = 0;
    }

    /**
     * BLOBデータを取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return BLOBデータ
     */
    public byte[] getBlob(final int columnIndex) {
        return getBlob(mInstance, columnIndex);
    }

    /**
     * データ領域のカラム数を取得する.
     *
     * @return データ領域のカラム数
     */
    public int getColumnCount() {
        return getColumnCount(mInstance);
    }

    /**
     * カラムのインデックス値を取得する.
     *
     * @param columnName カラムの名前
     * @return カラムのインデックス値
     */
    public int getColumnIndex(final String columnName) {
        return getColumnIndex(mInstance, columnName);
    }

    /**
     * カラムの名前を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return カラム名
     */
    public String getColumnName(final int columnIndex) {
        return getColumnName(mInstance, columnIndex);
    }

    /**
     * double値を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return double値
     */
    public double getDouble(final int columnIndex) {
        return getDouble(mInstance, columnIndex);
    }

    /**
     * float値を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return float値
     */
    public float getFloat(final int columnIndex) {
        return getFloat(mInstance, columnIndex);
    }

    /**
     * int値を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return int値
     */
    public int getInt(final int columnIndex) {
        // A primitive cannot be null, so use isNull or getType to tell a SQL NULL apart from a
        // stored value.
        return getInt(mInstance, columnIndex);
    }

    /**
     * long値を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return long値
     */
    public long getLong(final int columnIndex) {
        return getLong(mInstance, columnIndex);
    }

    /**
     * short値を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return short値
     */
    public short getShort(final int columnIndex) {
        return getShort(mInstance, columnIndex);
    }

    /**
     * 文字列を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return 文字列
     */
    public String getString(final int columnIndex) {
        return getString(mInstance, columnIndex);
    }

    /**
     * データの型を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return データの型 {@link NTSqliteCursor} の FIELD_TYPE_XX の定数。
     */
    public int getType(final int columnIndex) {
        return getType(mInstance, columnIndex);
    }

    /**
     * 指定カラムが NULL かを確認する.
     *
     * @param columnIndex カラムのインデックス値
     * @return NULL の場合は true, NULL でない場合は false
     */
    public boolean isNull(final int columnIndex) {
        // Check this before the primitive getters when a column may hold NULL.
        return isNull(mInstance, columnIndex);
    }

    /**
     * 1行目に移動する.
     *
     * @return 移動できた場合は true
     */
    public boolean moveToFirst() {
        // Returns false when there is no row to move to, so it also works as an empty-result
        // check.
        return moveToFirst(mInstance);
    }

    /**
     * 次の行に移動する.
     *
     * @return 移動できた場合は true
     */
    public boolean moveToNext() {
        // Typical loop: read the first row after moveToFirst returns true, then continue while
        // moveToNext returns true.
        return moveToNext(mInstance);
    }

    /**
     * クエリ結果カーソルを閉じる.
     *
     * @param instance_ インスタンス
     */
    private native void close(long instance_);

    /**
     * BLOBデータを取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return BLOBデータ
     */
    private native byte[] getBlob(long instance_, int columnIndex);

    /**
     * データ領域のカラム数を取得する.
     *
     * @return データ領域のカラム数
     */
    private native int getColumnCount(long instance_);

    /**
     * カラムのインデックス値を取得する.
     *
     * @param columnName カラムの名前
     * @return カラムのインデックス値
     */
    private native int getColumnIndex(long instance_, String columnName);

    /**
     * カラムの名前を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return カラム名
     */
    private native String getColumnName(long instance_, int columnIndex);

    /**
     * double値を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return double値
     */
    private native double getDouble(long instance_, int columnIndex);

    /**
     * float値を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return float値
     */
    private native float getFloat(long instance_, int columnIndex);

    /**
     * int値を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return int値
     */
    private native int getInt(long instance_, int columnIndex);

    /**
     * long値を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return long値
     */
    private native long getLong(long instance_, int columnIndex);

    /**
     * short値を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return short値
     */
    private native short getShort(long instance_, int columnIndex);

    /**
     * 文字列を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return 文字列
     */
    private native String getString(long instance_, int columnIndex);

    /**
     * データの型を取得する.
     *
     * @param columnIndex カラムのインデックス値
     * @return データの型 ({@link NTSqliteCursor} の FIELD_TYPE_XX の定数)
     */
    private native int getType(long instance_, int columnIndex);

    /**
     * 指定カラムが NULL かを確認する.
     *
     * @param columnIndex カラムのインデックス値
     * @return NULL の場合は true, NULL でない場合は false
     */
    private native boolean isNull(long instance_, int columnIndex);

    /**
     * 1行目に移動する.
     *
     * @return 移動できた場合は true
     */
    private native boolean moveToFirst(long instance_);

    /**
     * 次の行に移動する.
     *
     * @return 移動できた場合は true
     */
    private native boolean moveToNext(long instance_);
}
