/*
 * Wraps the bus route SQLite helper with cached reads and writes for one meta record and many mesh
 * data blobs. Every public method is synchronized on the provider, so calls through one instance
 * are serialized. Failures are swallowed: finders return null and writers do nothing. Reading main
 * data refreshes its timestamp. Inserting first evicts the oldest rows once the table holds 3000
 * or more, so the table behaves as a bounded least recently used cache.
 */
package com.sysazo.components.map3.options.access.loader.online.busroute.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.busroute.NTBusRouteKey;
import com.sysazo.components.map3.options.access.loader.online.busroute.database.NTBusRouteDatabase.MainColumns;
import com.sysazo.components.map3.options.access.loader.online.busroute.database.NTBusRouteDatabase.MetaColumns;
import com.sysazo.components.map3.options.access.loader.online.busroute.database.NTBusRouteDatabase.Tables;

public class NTBusRouteProvider {

    /**
     * The eviction threshold; at or above it, one fifth (600 rows) is removed before the next
     * insert.
     */
    private static final int MAIN_TABLE_RECORD_MAX = 3000;
    private NTBusRouteDatabase mOpenHelper;

    public NTBusRouteProvider(Context context) {
        mOpenHelper = new NTBusRouteDatabase(context);
    }

    /**
     * Returns meta_json from the first row of the meta table, or null when the table is empty or
     * the query fails.
     */
    public synchronized String findMetaData() {
        Cursor cursor = null;
        String result = null;
        try {
            cursor = mOpenHelper.getReadableDatabase().rawQuery(
                    "SELECT * FROM " + Tables.META, null);
            final int dataColumn = cursor.getColumnIndex(MetaColumns.META_JSON);
            if (cursor.moveToNext()) {
                result = cursor.getString(dataColumn);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Clears the meta table before inserting, so when meta rows are written only here the table
     * holds at most one row.
     */
    public synchronized void insertMetaData(String serial, String metaJson) {
        try {
            deleteMetaDataDatabase();
            final SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put(MetaColumns.SERIAL, serial);
            values.put(MetaColumns.META_JSON, metaJson);
            database.insert(Tables.META, null, values);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the blob for the key's course type value and the mesh; returns null if no row
     * matches or any step throws.
     */
    public synchronized byte[] findMainData(@NonNull NTBusRouteKey key, String mesh) {
        Cursor cursor = null;
        byte[] result = null;
        try {
            cursor = mOpenHelper.getReadableDatabase().rawQuery(
                    "SELECT * FROM " + Tables.MAIN + " WHERE "
                            + "(" + MainColumns.LINE_TYPE + "=? AND " + MainColumns.MESH + "=?" + ")",
                    new String[]{key.getCourseTypeValue(), mesh});
            final int dataColumn = cursor.getColumnIndex(MainColumns.DATA);
            if (cursor.moveToNext()) {
                result = cursor.getBlob(dataColumn);
            }
            // Refreshes the access time of the matching rows so recently read data survives
            // eviction; if no row matched, the update changes nothing.
            updateTimeStamp(key, mesh);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public synchronized void insertMainData(@NonNull NTBusRouteKey key, String mesh, byte[] array) {
        try {
            // Eviction runs before the insert. Example: with 3000 rows, 600 are deleted, leaving
            // 2400, and the new row makes 2401.
            checkMainTableRecordSize();
            final SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put(MainColumns.LINE_TYPE, key.getCourseTypeValue());
            values.put(MainColumns.MESH, mesh);
            values.put(MainColumns.DATA, array);
            database.insert(Tables.MAIN, null, values);
        } catch (Exception e) {
        }
    }

    /**
     * Not synchronized itself; it is only reached from the synchronized findMainData, so it runs
     * under the provider's lock.
     */
    private void updateTimeStamp(@NonNull NTBusRouteKey key, String mesh) {
        try {
            final SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            database.execSQL("UPDATE " + Tables.MAIN + " SET " + MainColumns.TIMESTAMP + "=CURRENT_TIMESTAMP WHERE "
                    + MainColumns.LINE_TYPE + "=? AND " + MainColumns.MESH + "=?",
                    new Object[]{key.getCourseTypeValue(), mesh});
        } catch (Exception e) {
        }
    }

    /**
     * Not wrapped in a try; an exception here propagates to insertMainData's catch, which then
     * skips the insert.
     */
    private void checkMainTableRecordSize() {
        final long size = DatabaseUtils.queryNumEntries(mOpenHelper.getReadableDatabase(), Tables.MAIN);
        if (size >= MAIN_TABLE_RECORD_MAX) {
            deleteMainData(MAIN_TABLE_RECORD_MAX / 5);
        }
    }

    private void deleteMainData(int limit) {
        try {
            // The subquery sorts ascending by timestamp, so the oldest or least recently read rows
            // go first; rows sharing the same second-resolution timestamp are removed in no
            // defined order.
            mOpenHelper.getWritableDatabase().delete(
                    Tables.MAIN,
                    "main._id IN (SELECT _id FROM main ORDER BY " + MainColumns.TIMESTAMP + " LIMIT ?);",
                    new String[]{limit + ""});
        } catch (Exception e) {
        }
    }

    public synchronized void deleteAllMainData() {
        try {
            mOpenHelper.getWritableDatabase().delete(Tables.MAIN, null, null);
        } catch (Exception e) {
        }
    }

    public synchronized void deleteAllMetaData() {
        try {
            mOpenHelper.getWritableDatabase().delete(Tables.META, null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the meta table only; the file and the main table are untouched.
     */
    public synchronized void deleteMetaDataDatabase() {
        deleteAllMetaData();
    }

    /**
     * Deletes every main row for this course type and mesh, so a later findMainData for the pair
     * returns null.
     */
    public synchronized void deleteMainDataDatabase(@NonNull NTBusRouteKey key, String mesh) {
        try {
            mOpenHelper.getWritableDatabase().delete(
                    Tables.MAIN,
                    MainColumns.LINE_TYPE + " = ? AND " + MainColumns.MESH + " = ?",
                    new String[]{key.getCourseTypeValue(), mesh});
        } catch (Exception e) {
        }
    }

    /**
     * After this, the helper reopens the database on the next get call.
     */
    public synchronized void destroy() {
        try {
            mOpenHelper.getWritableDatabase().close();
        } catch (Exception e) {
        }
    }
}
