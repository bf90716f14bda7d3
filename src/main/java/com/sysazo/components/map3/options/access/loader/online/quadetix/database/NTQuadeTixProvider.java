/*
 * Caches text payloads on top of the helper, keyed by the key's data id: meta JSON per data id,
 * and main data per data id plus mesh code. Public methods are synchronized on the provider, so
 * calls through one instance run one at a time, and the private helpers run inside those locks.
 * insertMainData trims the main table first, and findMainData refreshes the timestamp of the rows
 * it matches, so eviction drops the least recently read or written rows. Failures are swallowed:
 * writes do nothing and finds return null.
 */
package com.sysazo.components.map3.options.access.loader.online.quadetix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.quadetix.NTQuadeTixKey;

/**
 * Mesh Cluster取得用データベースプロバイダ
 */
public class NTQuadeTixProvider {

    /** メインテーブルの最大数 */
    private static final int MAIN_TABLE_RECORD_MAX = 1000;

    /**
     * The helper opens the database on the first get call and reuses it; destroy closes it.
     */
    private NTQuadeTixDatabase mOpenHelper;

    public NTQuadeTixProvider(Context context) {
        mOpenHelper = new NTQuadeTixDatabase(context);
    }

    /**
     * メインデータの保存数をチェックする
     */
    private void checkMainTableRecordSize() {
        // There is no try here, so a failure propagates to the catch in insertMainData and the
        // insert is skipped.
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        long nbRows = DatabaseUtils.queryNumEntries(db, "main");
        // At 999 rows nothing is removed and the insert makes 1000. The next insert sees 1000,
        // removes 1000 / 5 = 200 of the oldest rows, and adds one, leaving 801.
        if (nbRows >= MAIN_TABLE_RECORD_MAX) {
            deleteMainData(MAIN_TABLE_RECORD_MAX / 5);
        }
    }

    /**
     * メインデータから指定のデータ数を削除する
     *
     * @param limit 削除するデータ数
     */
    private void deleteMainData(int limit) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // The subquery selects the limit rows with the earliest timestamps. Among rows with
            // equal timestamps, SQLite picks which ones fall inside the limit.
            String whereClause = "main._id IN (SELECT _id FROM main ORDER BY timestamp LIMIT ?);";
            String args = Integer.toString(limit);

            db.delete(NTQuadeTixDatabase.Tables.MAIN, whereClause, new String[]{args});
        } catch (Exception e) {
        }
    }

    /**
     * すべてのメインデータを削除する
     */
    public synchronized void deleteAllMainData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(NTQuadeTixDatabase.Tables.MAIN, null, null);
        } catch (Exception e) {
        }
    }

    /**
     * すべてのメタデータを削除する
     */
    public synchronized void deleteAllMetaData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(NTQuadeTixDatabase.Tables.META, null, null);
        } catch (Exception e) {
        }
    }

    /**
     * 指定のメインデータを削除する
     *
     * @param key  クラスタ取得用キー
     * @param mesh メッシュコード
     */
    public synchronized void deleteMainDataDatabase(@NonNull NTQuadeTixKey key, String mesh) {
        // Removes every row for this data id and mesh pair, including duplicates.
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String whereClause = "data_id = ? AND mesh = ?";
            String[] whereArgs = new String[]{key.getDataId(), mesh};

            db.delete(NTQuadeTixDatabase.Tables.MAIN, whereClause, whereArgs);
        } catch (Exception e) {
        }
    }

    /**
     * 指定のメタデータを削除する
     *
     * @param key クラスタ取得用キー
     */
    public synchronized void deleteMetaDataDatabase(@NonNull NTQuadeTixKey key) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String whereClause = "data_id = ?";
            String[] whereArgs = new String[]{key.getDataId()};

            db.delete(NTQuadeTixDatabase.Tables.META, whereClause, whereArgs);
        } catch (Exception e) {
        }
    }

    /**
     * データベースのリソースを解放する
     */
    public synchronized void destroy() {
        try {
            // If the database is not open yet, this opens it only to close it.
            mOpenHelper.getWritableDatabase().close();
        } catch (Exception e) {
        }
    }

    /**
     * メインデータを検索する
     *
     * @param key  クラスタ取得用キー
     * @param mesh メッシュコード
     */
    public synchronized String findMainData(@NonNull NTQuadeTixKey key, String mesh) {
        Cursor cursor = null;
        String data = null;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            // If duplicate rows exist, only the first one the cursor returns is read, and the
            // query sets no order.
            cursor = db.rawQuery("SELECT * FROM " + NTQuadeTixDatabase.Tables.MAIN + " WHERE (" + NTQuadeTixDatabase.MainColumns.DATA_ID + "=? AND " + NTQuadeTixDatabase.MainColumns.MESH + "=?)", new String[]{key.getDataId(), mesh});
            int columnIndex = cursor.getColumnIndex(NTQuadeTixDatabase.MainColumns.DATA);
            // The cursor starts before the first row. When nothing matches, data stays null.
            if (cursor.moveToNext()) {
                data = cursor.getString(columnIndex);
            }
            // This runs even when no row matched, in which case the update changes nothing. It
            // keeps rows that are read from being evicted as old.
            updateTimeStamp(key, mesh);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * メタデータを検索する
     *
     * @param key クラスタ取得用キー
     */
    public synchronized String findMetaData(@NonNull NTQuadeTixKey key) {
        Cursor cursor = null;
        String data = null;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + NTQuadeTixDatabase.Tables.META + " WHERE (" + NTQuadeTixDatabase.MetaColumns.DATA_ID + "=?)", new String[]{key.getDataId()});
            int columnIndex = cursor.getColumnIndex(NTQuadeTixDatabase.MetaColumns.META_JSON);
            if (cursor.moveToNext()) {
                data = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            data = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * メインデータを保存する
     *
     * @param key  クラスタ取得用キー
     * @param mesh メッシュコード
     * @param json データ
     */
    public synchronized void insertMainData(@NonNull NTQuadeTixKey key, String mesh, String json) {
        try {
            // Eviction runs before the insert, so the count it checks does not include the new
            // row.
            checkMainTableRecordSize();
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(NTQuadeTixDatabase.MainColumns.DATA_ID, key.getDataId());
            values.put(NTQuadeTixDatabase.MainColumns.MESH, mesh);
            values.put(NTQuadeTixDatabase.MainColumns.DATA, json);
            // There is no check for an existing row with the same key and mesh, so a repeat insert
            // adds a second row.
            db.insert(NTQuadeTixDatabase.Tables.MAIN, null, values);
        } catch (Exception e) {
        }
    }

    /**
     * メタデータを保存する
     *
     * @param key    クラスタ取得用キー
     * @param serial シリアル
     * @param json   データ
     */
    public synchronized void insertMetaData(@NonNull NTQuadeTixKey key, String serial, String json) {
        try {
            // The delete and the insert are separate statements without a transaction, so if the
            // insert fails, the id is left with no meta row.
            deleteMetaDataDatabase(key);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(NTQuadeTixDatabase.MetaColumns.DATA_ID, key.getDataId());
            values.put(NTQuadeTixDatabase.MetaColumns.SERIAL, serial);
            values.put(NTQuadeTixDatabase.MetaColumns.META_JSON, json);

            db.insert(NTQuadeTixDatabase.Tables.META, null, values);
        } catch (Exception e) {
        }
    }

    /**
     * 指定のメインデータを削除する
     *
     * @param key クラスタ取得用キー
     */
    public synchronized void deleteMainDataDatabase(@NonNull NTQuadeTixKey key) {
        // Unlike the two-argument overload, this removes the id's rows for every mesh.
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String whereClause = "data_id = ?";
            String[] whereArgs = new String[]{key.getDataId()};

            db.delete(NTQuadeTixDatabase.Tables.MAIN, whereClause, whereArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the timestamp of every row matching the pair to the current time, which moves those
     * rows to the back of the eviction order.
     */
    private void updateTimeStamp(@NonNull NTQuadeTixKey key, String mesh) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.execSQL("UPDATE main SET timestamp=CURRENT_TIMESTAMP WHERE data_id=? AND mesh=?", new Object[]{
                    key.getDataId(),
                    mesh,
            });
        } catch (Exception e) {
        }
    }
}
