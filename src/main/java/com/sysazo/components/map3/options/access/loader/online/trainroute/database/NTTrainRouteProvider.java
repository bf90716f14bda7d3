/*
 * Runs the train route database as a size-bounded cache of per-mesh blobs plus a meta record. The
 * public methods are synchronized on the instance and catch every exception, so a failure shows up
 * only as a no-op or a null return. insertMainData first counts the main rows and evicts those
 * with the oldest timestamps once the count reaches the cap. findMainData refreshes the timestamp
 * of the mesh it looks up, so recently read meshes are evicted last. insertMetaData clears the
 * meta table before inserting, so writes through this class leave one meta row.
 */
package com.sysazo.components.map3.options.access.loader.online.trainroute.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class NTTrainRouteProvider {

    /**
     * Row cap for the main table. When an insert finds 3000 rows, it first deletes 3000 / 5 = 600
     * of the oldest, so the count drops to 2400 and becomes 2401 after the insert.
     */
    private static final int MAIN_TABLE_RECORD_MAX = 3000;

    private NTTrainRouteDatabase mOpenHelper;

    public NTTrainRouteProvider(Context context) {
        mOpenHelper = new NTTrainRouteDatabase(context);
    }

    /**
     * Main テーブルレコード数チェック
     */
    private void checkMainTableRecordSize() {
        long count = DatabaseUtils.queryNumEntries(mOpenHelper.getReadableDatabase(), NTTrainRouteDatabase.Tables.MAIN);
        // At 2999 rows nothing is deleted, so the table can reach exactly 3000 before eviction
        // runs.
        if (count < MAIN_TABLE_RECORD_MAX) {
            return;
        }

        deleteMainData(MAIN_TABLE_RECORD_MAX / 5);
    }

    /**
     * 指定数分 Main データを削除
     * @param numData 削除したいデータ数
     */
    private void deleteMainData(int numData) {
        try {
            SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            // The subquery picks the _IDs of the numData rows with the earliest timestamps.
            // CURRENT_TIMESTAMP only has one-second resolution, so the order among rows written in
            // the same second is not fixed.
            String whereClause =
                    NTTrainRouteDatabase.Tables.MAIN + "." + BaseColumns._ID + " IN " +
                            "(SELECT " + BaseColumns._ID + " FROM " + NTTrainRouteDatabase.Tables.MAIN + " ORDER BY " + NTTrainRouteDatabase.MainColumns.TIMESTAMP + " LIMIT ?);";
            // The LIMIT value is bound as a string argument. Example: 600 binds as "600".
            database.delete(NTTrainRouteDatabase.Tables.MAIN, whereClause, new String[]{numData + ""});
        } catch (Exception e) {
            // 何もしない
        }
    }

    /**
     * Main データベースを全削除
     */
    public synchronized void deleteAllMainData() {
        try {
            SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            database.delete(NTTrainRouteDatabase.Tables.MAIN, null, null);
        } catch (Exception e) {
            // 何もしない
        }
    }

    /**
     * Meta データベースを全削除
     */
    public synchronized void deleteAllMetaData() {
        try {
            SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            database.delete(NTTrainRouteDatabase.Tables.META, null, null);
        } catch (Exception e) {
            // 何もしない
        }
    }

    /**
     * 指定した mesh の main データベースを削除する
     */
    public synchronized void deleteMainDataDatabase(String mesh) {
        try {
            SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            // Every row with this mesh is removed, since mesh is not unique and inserts never
            // replace existing rows.
            database.delete(NTTrainRouteDatabase.Tables.MAIN, NTTrainRouteDatabase.MainColumns.MESH + " = ?", new String[]{mesh});
        } catch (Exception e) {
            // 何もしない
        }
    }

    /**
     * Meta データベースを削除
     */
    public synchronized void deleteMetaDataDatabase() {
        // Delegates to deleteAllMetaData. insertMetaData uses it to keep a single meta row.
        deleteAllMetaData();
    }

    /**
     * データベースを閉じる
     */
    public synchronized void destroy() {
        try {
            // Getting a writable database may open the file just to close it.
            mOpenHelper.getWritableDatabase().close();
        } catch (Exception e) {
            // 何もしない
        }
    }

    /**
     * 指定した mesh の main データを検索する
     */
    public synchronized byte[] findMainData(String mesh) {
        byte[] data = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = mOpenHelper.getReadableDatabase();
            // A mesh can match several rows. With no ORDER BY, only the first row SQLite returns
            // is read.
            cursor = database.rawQuery("SELECT * FROM " + NTTrainRouteDatabase.Tables.MAIN + " WHERE (" +
                            NTTrainRouteDatabase.MainColumns.MESH + "=?)",
                    new String[]{mesh});
            int index = cursor.getColumnIndex(NTTrainRouteDatabase.MainColumns.DATA);
            if (cursor.moveToNext()) {
                data = cursor.getBlob(index);
            }

            // Runs even when no row matched, in which case the update changes nothing. When rows
            // did match, it marks all of them as recent. An exception during the query skips this
            // step.
            updateTimeStamp(mesh);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Meta データを検索する
     */
    public synchronized String findMetaData() {
        String metaJson = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = mOpenHelper.getReadableDatabase();
            // With no WHERE clause, only the first meta row is read. An empty table returns null.
            cursor = database.rawQuery("SELECT * FROM " + NTTrainRouteDatabase.Tables.META, null);
            int index = cursor.getColumnIndex(NTTrainRouteDatabase.MetaColumns.META_JSON);
            if (cursor.moveToNext()) {
                metaJson = cursor.getString(index);
            }
        } catch (Exception e) {
            metaJson = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return metaJson;
    }

    /**
     * Main データテーブルにデータ追加する
     */
    public synchronized void insertMainData(String mesh, byte[] data) {
        try {
            // Eviction has to run before the insert so that the new row is never among those
            // deleted.
            checkMainTableRecordSize();
            SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(NTTrainRouteDatabase.MainColumns.MESH, mesh);
            contentValues.put(NTTrainRouteDatabase.MainColumns.DATA, data);
            // The timestamp is left to the column default.
            database.insert(NTTrainRouteDatabase.Tables.MAIN, null, contentValues);
        } catch (Exception e) {
            // 何もしない
        }
    }

    /**
     * Meta データテーブルにデータを追加する
     */
    public synchronized void insertMetaData(String serial, String metaJson) {
        try {
            // Clearing first keeps a single meta row. If the insert below fails, the table is left
            // empty.
            deleteMetaDataDatabase();
            SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(NTTrainRouteDatabase.MetaColumns.SERIAL, serial);
            contentValues.put(NTTrainRouteDatabase.MetaColumns.META_JSON, metaJson);
            database.insert(NTTrainRouteDatabase.Tables.META, null, contentValues);
        } catch (Exception e) {
            // 何もしない
        }
    }

    /**
     * Main データのタイムスタンプを更新する
     */
    private void updateTimeStamp(String mesh) {
        try {
            SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            // Sets the current time on every row for this mesh, which moves them to the back of
            // the eviction order used by deleteMainData.
            String sql = "UPDATE " + NTTrainRouteDatabase.Tables.MAIN + " SET "
                    + NTTrainRouteDatabase.MainColumns.TIMESTAMP + "=CURRENT_TIMESTAMP"
                    + " WHERE " + NTTrainRouteDatabase.MainColumns.MESH + "=?";
            database.execSQL(sql, new Object[]{mesh});
        } catch (Exception e) {
            // 何もしない
        }
    }
}
