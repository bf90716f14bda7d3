/*
 * Wraps the map cache database as a synchronized, size-bounded store of vector map data keyed by
 * mesh code, plus one metadata row. Reads go through findMainData, which also refreshes the row's
 * timestamp. Writes go through insertMainData, which first evicts the least recently used 20
 * percent of the record limit when the table is full. The record limit comes from a byte budget
 * divided by an assumed 10 KiB per mesh, with a floor of 1000 rows. Nearly every operation
 * swallows database exceptions and returns null or nothing instead of failing.
 */
package com.sysazo.components.map3.options.access.loader.online.map.domestic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * 国内地図のDBを操作するクラス
 */
public class NTDomesticMapProvider {

    /** メッシュデータ1枚あたりの推定サイズ。 単位：Byte. */
    private static final int BASE_MESH_DATA_SIZE = 10 * 1024;

    /** Mainテーブルに登録できるレコードの最小件数。 */
    private static final int MIN_RECORD_SIZE = 1000;

    /** MAINテーブルが保持する地図キャッシュのデフォルトの最大サイズ。単位： Byte。 */
    private static final int MAIN_TABLE_MAX_DATA_SIZE = 10 * 1024 * 1024;

    /**
     * The helper opens the database on demand, and every method gets its connection through it.
     */
    private NTDomesticMapDatabase mOpenHelper;

    /** DBのmainテーブルに登録するレコード数。 */
    private int mMaxMainTableRecordSize;

    /** DBのMainテーブルに格納できるサイズ。 */
    private int mMaxCacheSize;


    /**
     * コンテキストから本クラスを構築する。
     */
    public NTDomesticMapProvider(Context context) {
        mOpenHelper = new NTDomesticMapDatabase(context);
        mMaxCacheSize = MAIN_TABLE_MAX_DATA_SIZE;
        // This matches the default budget, since 10 MiB / 10 KiB = 1024 records, so eviction first
        // triggers once 1024 rows exist.
        mMaxMainTableRecordSize = 1024;
    }

    /**
     * データベースを破棄する。
     */
    public synchronized void destroy() {
        // Closing releases the helper's connection, and any error raised while closing is ignored.
        try {
            mOpenHelper.getWritableDatabase().close();
        } catch (Exception e) {
        }
    }

    /**
     * メインテーブルに登録できる最大サイズのキャッシュを登録する。
     *
     * @param maxCacheSize 最大サイズ(単位：バイト）。
     */
    public synchronized void setMaxCacheSize(int maxCacheSize) {
        // For example, 20 MiB gives 20971520 / 10240 = 2048 records, while 5 MiB gives 512, which
        // is raised to the 1000-row floor; the existing table is then trimmed at once if it
        // already holds that many rows.
        mMaxCacheSize = maxCacheSize;

        // 登録できる最大サイズを基準にMainテーブルに登録できる最大件数を算出する。
        mMaxMainTableRecordSize = mMaxCacheSize/BASE_MESH_DATA_SIZE;

        // 登録できる最小件数を下回らないようにする。
        if (mMaxMainTableRecordSize < MIN_RECORD_SIZE) {
            mMaxMainTableRecordSize = MIN_RECORD_SIZE;
        }
        // DBのキャッシュをチェックして、制限を満たすようにする。
        checkMainTableRecordSize();
    }

    /**
     * 登録できるキャッシュの最大サイズを返す。
     *
     * @return 最大サイズ(単位:バイト)
     */
    public synchronized int getMaxCacheSize() {
        return mMaxCacheSize;
    }

    /**
     * 指定したメッシュデータを検索する。
     *
     * @param meshCode メッシュコード。
     * @return データ。該当するメッシュコードがない場合はnull。
     */
    public synchronized byte[] findMainData(String meshCode) {
        byte[] data = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            // The mesh code is bound as a parameter; if several rows share a mesh code, only the
            // first returned row is read.
            cursor = db.rawQuery("SELECT * FROM " + NTDomesticMapDatabase.Tables.MAIN + " WHERE (" + NTDomesticMapDatabase.MainColumns.MESH + "=?)", new String[] { meshCode });

            int index = cursor.getColumnIndex(NTDomesticMapDatabase.MainColumns.VFORMAT);
            if (cursor.moveToNext()) {
                data = cursor.getBlob(index);
            }

            // Refreshing the timestamp marks the mesh as recently used so eviction removes it
            // later; this runs even when no row matched, in which case the update changes nothing.
            updateTimeStamp(meshCode);

        } catch (Exception e) {
            // 処理を抜ける。
        } catch (Throwable e) {
            // 処理を抜ける。
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The result is null when no row matches or when any exception or throwable occurred
        // during the query.
        return data;
    }

    /**
     * ローカルDBから地図データのバージョン情報を取得する。
     *
     * @return バージョン情報。
     */
    public synchronized String findMetaData() {
        String result = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + NTDomesticMapDatabase.Tables.META, null);

            String value;
            int index = cursor.getColumnIndex(NTDomesticMapDatabase.MetaColumns.META_JSON);
            // Only the first meta row is read; insertMetaData clears the table before writing, so
            // normally there is just one.
            if (cursor.moveToNext()) {
                value = cursor.getString(index);
                result = value;
            }

        } catch (Exception e) {
            // 処理を抜ける。
        } catch (Throwable e) {
            // 処理を抜ける。
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 指定したメッシュデータをDBに格納する。
     *
     * @param meshCode メッシュコード。
     * @param vformat 地図データ。
     */
    public synchronized void insertMainData(String meshCode, byte[] vformat) {
        // Eviction runs before the insert, so with a 1024-row limit a table at 1024 rows drops 204
        // and ends at 821 after this insert, which keeps it at or under the limit.
        try {
            // キャッシュサイズが既定のサイズを超えていないかをチェックする。
            checkMainTableRecordSize();
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(NTDomesticMapDatabase.MainColumns.MESH, meshCode);
            contentValues.put(NTDomesticMapDatabase.MainColumns.VFORMAT, vformat);

            // A new row is added rather than replacing an existing row for the same mesh code, and
            // its timestamp takes the default of the current time.
            db.insert(NTDomesticMapDatabase.Tables.MAIN, null, contentValues);

        } catch (Exception e) {
            // 処理を抜ける。
            return;
        }
    }

    /**
     * ローカルDBに地図データのバージョン情報を格納する。
     *
     * @param serial ローカルDBの管理シリアル番号。
     * @param metaJson 地図データのバージョン。metaJsonに json 形式で保存される。
     */
    public synchronized void insertMetaData(String serial, String metaJson) {
        try {
            // Clearing the table first keeps a single metadata row, replacing any earlier serial
            // and JSON.
            deleteMetaDataDatabase();
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(NTDomesticMapDatabase.MetaColumns.SERIAL, serial);
            contentValues.put(NTDomesticMapDatabase.MetaColumns.META_JSON, metaJson);

            db.insert(NTDomesticMapDatabase.Tables.META, null, contentValues);

        } catch (Exception e) {
            // 処理を抜ける。
            return;
        }
    }

    /**
     * 地図データベースのmainテーブルを削除する。
     */
    public synchronized void deleteMainDataDatabase() {
        deleteAllMainData();
    }

    /**
     * 地図データベースのmainテーブルを削除する。
     */
    public synchronized void deleteAllMainData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // A null where clause deletes every row of the main table, but the table itself
            // remains.
            db.delete(NTDomesticMapDatabase.Tables.MAIN, null, null);

        } catch (Exception e) {
            // 処理を抜ける。
            return;
        }
    }

    /**
     * 地図データベースのmetaテーブルを削除する。
     */
    public synchronized void deleteMetaDataDatabase() {
        deleteAllMetaData();
    }

    /**
     * 地図データベースのmetaテーブルを削除する。
     */
    public synchronized void deleteAllMetaData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(NTDomesticMapDatabase.Tables.META, null, null);

        } catch (Exception e) {
            // 処理を抜ける。
            return;
        }
    }


    /**
     * 地図データベースのmainテーブルから指定したメッシュのデータを削除する。
     */
    @SuppressWarnings("unused")
    public synchronized void deleteMainDataDatabase(String meshCode) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Removes every row stored for this mesh code.
            db.delete(NTDomesticMapDatabase.Tables.MAIN, NTDomesticMapDatabase.MainColumns.MESH + " = ?", new String[]{meshCode});

        } catch (Exception e) {
            // 処理を抜ける。
            return;
        }
    }

    /**
     * TimeStampを更新する。
     */
    private void updateTimeStamp(String meshCode) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            // CURRENT_TIMESTAMP is in UTC with one-second resolution, so meshes read within the
            // same second tie in eviction order.
            db.execSQL(
                    "UPDATE " + NTDomesticMapDatabase.Tables.MAIN + " SET "
                            + NTDomesticMapDatabase.MainColumns.TIMESTAMP
                            + "=CURRENT_TIMESTAMP WHERE " + NTDomesticMapDatabase.MainColumns.MESH + "=?",
                    new Object[] {meshCode}
            );

        } catch (Exception e) {
            // 処理を抜ける。
            return;
        }
    }

    /**
     * キャッシュサイズのチェックを行う。
     * 指定した登録サイズを超えている場合、最終アクセス時間が古いものから削除する。
     */
    private void checkMainTableRecordSize() {

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        // DB内のレコード数を取得する。
        long dbMaxId = DatabaseUtils.queryNumEntries(db, NTDomesticMapDatabase.Tables.MAIN);
        // The limit counts rows, not bytes, so blobs larger than the 10 KiB estimate can push the
        // table past the byte budget.
        if (dbMaxId < mMaxMainTableRecordSize) {
            return;
        }

        // 削除対象となるレコード件数
        int localDeleteCount = (int) (mMaxMainTableRecordSize * 0.2);

        // The count is 20 percent of the limit, truncated: 1024 rows gives 204 and 1000 gives 200.
        deleteMainData(localDeleteCount);
    }

    /**
     * メインテーブルからデータを削除する。
     *
     * @param deleteRecordCount 削除するレコード数
     */
    private void deleteMainData(int deleteRecordCount) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            // Deletes the rows whose ids come first by ascending timestamp, up to
            // deleteRecordCount of them, which are the meshes inserted or read least recently.
            db.delete(NTDomesticMapDatabase.Tables.MAIN, NTDomesticMapDatabase.Tables.MAIN + "." + NTDomesticMapDatabase.Main._ID + " IN (SELECT " + NTDomesticMapDatabase.Main._ID
                    + " FROM " + NTDomesticMapDatabase.Tables.MAIN + " ORDER BY " + NTDomesticMapDatabase.MainColumns.TIMESTAMP
                    + " LIMIT ?);", new String[] { deleteRecordCount + "" });

        } catch (Exception e) {
            return;
        }
    }
}
