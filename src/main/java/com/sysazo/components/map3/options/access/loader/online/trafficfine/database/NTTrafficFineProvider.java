/*
 * Stores and reads cached traffic fine data through NTTrafficFineDatabase: one meta JSON entry and
 * many mesh-keyed data rows. Every public method is synchronized and catches every exception, so a
 * failure shows up only as a null result or a write that did not happen. Inserting into the main
 * table first checks the row count and removes the oldest fifth when the cap is reached. Reading a
 * mesh refreshes its timestamp, so recently read meshes last longest under that eviction.
 */
package com.sysazo.components.map3.options.access.loader.online.trafficfine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.sysazo.components.map3.options.access.loader.online.trafficfine.database.NTTrafficFineDatabase.MainColumns;
import com.sysazo.components.map3.options.access.loader.online.trafficfine.database.NTTrafficFineDatabase.MetaColumns;
import com.sysazo.components.map3.options.access.loader.online.trafficfine.database.NTTrafficFineDatabase.Tables;

/**
 * トラフィックファイン用のデータアクセスを担うクラス.
 */
public class NTTrafficFineProvider {

    private static final int MAIN_TABLE_MAX_DATA_SIZE = 10000;
    private static final int BASE_MESH_DATA_SIZE = 20;

    private final int mMaxMainTableRecordSize;

    private NTTrafficFineDatabase mOpenHelper;

    public NTTrafficFineProvider(Context context) {
        mOpenHelper = new NTTrafficFineDatabase(context);
        // Integer division gives 10000 / 20 = 500 before Math.ceil sees it, so the cap is 500
        // rows.
        mMaxMainTableRecordSize = (int) Math.ceil(MAIN_TABLE_MAX_DATA_SIZE / BASE_MESH_DATA_SIZE);
    }

    private void checkMainTableRecordSize() {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        long dataCount = DatabaseUtils.queryNumEntries(db, Tables.MAIN);
        if (dataCount >= mMaxMainTableRecordSize) {
            // With a cap of 500 this is 500 * 0.2 = 100, so a table at 500 rows drops to 400
            // before the new row is added.
            int deleteCount = (int) (mMaxMainTableRecordSize * 0.2);
            deleteMainData(deleteCount);
        }
    }

    private void deleteMainData(int numOfData) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // The subquery picks the ids of the n rows with the smallest timestamp, which is the
            // oldest written or read. CURRENT_TIMESTAMP has one-second resolution, so the order
            // among rows from the same second is not fixed.
            String where = Tables.MAIN + "." + BaseColumns._ID + " IN ("
                    + "SELECT " + BaseColumns._ID + " FROM " + Tables.MAIN
                    + " ORDER BY " + MainColumns.TIMESTAMP
                    + " LIMIT ?);";
            db.delete(Tables.MAIN, where, new String[]{numOfData + ""});
        } catch (Exception e) {
            // ignore.
        }
    }

    public synchronized void deleteAllMainData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(Tables.MAIN, null, null);
        } catch (Exception e) {
            // ignore.
        }
    }

    public synchronized void deleteAllMetaData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(Tables.META, null, null);
        } catch (Exception e) {
            // ignore.
        }
    }

    /**
     * Removes every main row whose mesh column equals the argument, including duplicate rows for
     * that mesh.
     */
    public synchronized void deleteMainDataDatabase(String path) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(Tables.MAIN, MainColumns.MESH + " = ?", new String[]{path});
        } catch (Exception e) {
            // ignore.
        }
    }

    public synchronized void deleteMetaDataDatabase() {
        deleteAllMetaData();
    }

    public synchronized void destroy() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.close();
        } catch (Exception e) {
            // ignore.
        }
    }

    /**
     * Returns DATA from the first row for the mesh, or null when there is none or the query fails.
     * A null mesh makes rawQuery throw, and this method then returns null.
     */
    public synchronized String findMainData(String mesh) {
        String ret = null;
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + Tables.MAIN + " WHERE (" + MainColumns.MESH + "=?)", new String[]{mesh});
            int index = cursor.getColumnIndex(MainColumns.DATA);
            if (cursor.moveToNext()) {
                ret = cursor.getString(index);
            }
            // Marks every row for this mesh as just used, so checkMainTableRecordSize evicts it
            // later. This has no effect when the mesh is absent.
            updateTimeStamp(mesh);
        } catch (Exception e) {
            // ignore.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public synchronized String findMetaData() {
        String ret = null;
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + Tables.META, null);
            int index = cursor.getColumnIndex(MetaColumns.META_JSON);
            // Reads only the first row; an empty table gives null.
            ret = cursor.moveToNext() ? cursor.getString(index) : null;
        } catch (Exception e) {
            // ignore.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public synchronized void insertMainData(String mesh, String data) {
        try {
            // Eviction runs before the insert, so with working deletes the table never holds more
            // than 500 rows. The insert does not replace an existing row for the same mesh.
            checkMainTableRecordSize();
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(MainColumns.MESH, mesh);
            values.put(MainColumns.DATA, data);
            db.insert(Tables.MAIN, null, values);
        } catch (Exception e) {
            // ignore.
        }
    }

    public synchronized void insertMetaData(String serial, String metaJson) {
        try {
            // Clears the old meta rows first, so the table normally holds only the newest serial
            // and JSON pair.
            deleteMetaDataDatabase();
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(MetaColumns.SERIAL, serial);
            values.put(MetaColumns.META_JSON, metaJson);
            db.insert(Tables.META, null, values);
        } catch (Exception e) {
            // ignore.
        }
    }

    /**
     * This no-argument overload empties the whole main table, while the String overload deletes
     * only one mesh.
     */
    public synchronized void deleteMainDataDatabase() {
        deleteAllMainData();
    }

    private void updateTimeStamp(String mesh) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.execSQL("UPDATE " + Tables.MAIN + " SET " + MainColumns.TIMESTAMP + "=CURRENT_TIMESTAMP WHERE " + MainColumns.MESH + "=?", new Object[]{mesh});
        } catch (Exception e) {
            // ignore.
        }
    }
}
