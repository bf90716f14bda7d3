/*
 * Stores opened-road blobs keyed by request date and mesh, plus one meta row of serial and JSON,
 * on top of NTOpenedRoadDatabase. Every public operation other than construction is synchronized
 * and catches any exception, so failures show up only as null results or missing rows. Reads
 * refresh a row's timestamp, and inserts trim the oldest-timestamp rows when the table is full, so
 * eviction follows last use. Insert, lookup and delete all turn the date into the same string
 * form, which is what makes their keys match.
 */
package com.sysazo.components.map3.options.access.loader.online.openedroad.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.openedroad.NTOpenedRoadKey;

import java.util.Date;

public class NTOpenedRoadProvider {

    /**
     * Once the main table holds this many rows or more, the next insert first removes the 600 rows
     * with the oldest timestamps. For example, 3000 rows drop to 2400, and the new insert makes
     * 2401.
     */
    private static final int MAIN_TABLE_RECORD_MAX = 3000;
    private NTOpenedRoadDatabase mOpenHelper;

    public NTOpenedRoadProvider(Context context) {
        mOpenHelper = new NTOpenedRoadDatabase(context);
    }

    /**
     * Getting the writable database opens the file if it is not open yet, then closes it; any
     * failure is swallowed.
     */
    public synchronized void destroy() {
        try {
            mOpenHelper.getWritableDatabase().close();
        } catch (Exception e) {
            return;
        }
    }

    public synchronized void deleteAllMainData() {
        try {
            mOpenHelper.getWritableDatabase().delete(NTOpenedRoadDatabase.Tables.MAIN, null, null);
        } catch (Exception e) {
            return;
        }
    }

    public synchronized void deleteAllMetaData() {
        try {
            mOpenHelper.getWritableDatabase().delete(NTOpenedRoadDatabase.Tables.META, null, null);
        } catch (Exception e) {
            return;
        }
    }

    public synchronized void deleteMetaDataDatabase() {
        deleteAllMetaData();
    }

    /**
     * The serial argument is matched against the mesh column, the same way insertMainData stores
     * it.
     */
    public synchronized void deleteMainDataDatabase(@NonNull NTOpenedRoadKey key, String serial) {
        try {
            mOpenHelper.getWritableDatabase().delete(NTOpenedRoadDatabase.Tables.MAIN,
                    NTOpenedRoadDatabase.Main.REQUEST_DATE + " = ? AND " + NTOpenedRoadDatabase.Main.MESH + " = ?",
                    new String[]{toStringOrEmpty(key.getRequestDate()), serial});
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Not synchronized itself; it runs only inside insertMainData, which holds the lock.
     */
    private void checkMainTableRecordSize() {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        long recordCount = DatabaseUtils.queryNumEntries(db, NTOpenedRoadDatabase.Tables.MAIN);
        if (recordCount >= MAIN_TABLE_RECORD_MAX) {
            deleteMainData(600);
        }
    }

    /**
     * Reads the first row matching the date and mesh and returns its blob, or null when none
     * matches or a step throws. The timestamp refresh runs even when no row matched, in which case
     * the update changes nothing.
     */
    @Nullable
    public synchronized byte[] findMainData(@NonNull NTOpenedRoadKey key, String serial) {
        Cursor cursor = null;
        byte[] data = null;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            String sql = "SELECT * FROM " + NTOpenedRoadDatabase.Tables.MAIN
                    + " WHERE (" + toMainKeySelectionParams() + ")";
            cursor = db.rawQuery(sql, toMainKeySelectionArgs(key, serial));
            int pos = cursor.getColumnIndex(NTOpenedRoadDatabase.Main.DATA);
            if (cursor.moveToNext()) {
                data = cursor.getBlob(pos);
            }
            updateTimeStamp(key, serial);
        } catch (Exception e) {
            // Returns whatever blob was read before the exception, possibly null.
            return data;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    private void updateTimeStamp(@NonNull NTOpenedRoadKey key, String serial) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String sql = "UPDATE " + NTOpenedRoadDatabase.Tables.MAIN + " SET "
                    + NTOpenedRoadDatabase.Main.TIMESTAMP + "=CURRENT_TIMESTAMP"
                    + " WHERE (" + toMainKeySelectionParams() + ")";
            db.execSQL(sql, toMainKeySelectionArgs(key, serial));
        } catch (Exception e) {
            return;
        }
    }

    /**
     * The subquery sorts by timestamp ascending, so the limit picks the oldest rows; the limit is
     * bound as a string argument. CURRENT_TIMESTAMP has one-second resolution, so rows sharing a
     * second are taken in no set order.
     */
    private void deleteMainData(int limit) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String sql = NTOpenedRoadDatabase.Tables.MAIN + "." + NTOpenedRoadDatabase.Main._ID
                    + " IN (SELECT " + NTOpenedRoadDatabase.Main._ID
                    + " FROM " + NTOpenedRoadDatabase.Tables.MAIN
                    + " ORDER BY " + NTOpenedRoadDatabase.Main.TIMESTAMP + " LIMIT ?);";
            db.delete(NTOpenedRoadDatabase.Tables.MAIN, sql, new String[]{"" + limit});
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Returns the JSON text of the first meta row, or null when the table is empty or a step
     * throws.
     */
    @Nullable
    public synchronized String findMetaData() {
        Cursor cursor = null;
        String jsonStr = null;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            String sql = "SELECT * FROM " + NTOpenedRoadDatabase.Tables.META;
            cursor = db.rawQuery(sql, null);
            int pos = cursor.getColumnIndex(NTOpenedRoadDatabase.Meta.META_JSON);
            if (cursor.moveToNext()) {
                jsonStr = cursor.getString(pos);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonStr;
    }

    public synchronized void insertMetaData(String serial, String metaJson) {
        try {
            // Clearing the table first keeps findMetaData, which reads only the first row, pointed
            // at this serial and JSON. A failed delete is swallowed and the insert still runs.
            deleteMetaDataDatabase();
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(NTOpenedRoadDatabase.Meta.SERIAL, serial);
            values.put(NTOpenedRoadDatabase.Meta.META_JSON, metaJson);
            db.insert(NTOpenedRoadDatabase.Tables.META, null, values);
        } catch (Exception e) {
            return;
        }
    }

    public synchronized void insertMainData(@NonNull NTOpenedRoadKey key, String serial, byte[] data) {
        try {
            // Eviction runs before the insert, so the count checked excludes the new row.
            checkMainTableRecordSize();
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(NTOpenedRoadDatabase.Main.REQUEST_DATE, toStringOrEmpty(key.getRequestDate()));
            values.put(NTOpenedRoadDatabase.Main.MESH, serial);
            values.put(NTOpenedRoadDatabase.Main.DATA, data);
            db.insert(NTOpenedRoadDatabase.Tables.MAIN, null, values);
        } catch (Exception e) {
            return;
        }
    }

    private String toMainKeySelectionParams() {
        return NTOpenedRoadDatabase.Main.REQUEST_DATE + "=?" + " AND "
                + NTOpenedRoadDatabase.Main.MESH + "=?";
    }

    /**
     * Date.toString renders in the default time zone, so a key written and later looked up must be
     * formed under the same zone. A null date becomes an empty string and matches other null
     * dates.
     */
    private String toStringOrEmpty(Date date) {
        if (date == null) {
            return "";
        }
        return date.toString();
    }

    private String[] toMainKeySelectionArgs(@NonNull NTOpenedRoadKey key, String serial) {
        return new String[]{toStringOrEmpty(key.getRequestDate()), serial};
    }
}
