/*
 * Wraps NTLandmarkDatabase as a small cache: main rows store a byte blob per landmark name, and
 * meta holds a serial/JSON pair. Public methods are synchronized on the provider, so reads,
 * inserts and evictions don't interleave. Each method swallows any exception, so a failure shows
 * up only as a null result or a missing row. Inserting into main first evicts the 20 oldest rows
 * once the table holds 100 or more. Reading a blob refreshes its timestamp, so eviction falls on
 * entries read least recently.
 */
package com.sysazo.components.map3.options.access.loader.online.landmark.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.common.value.landmark.NTLandmarkKey;
import com.sysazo.components.map3.options.access.loader.online.landmark.database.NTLandmarkDatabase.Main;
import com.sysazo.components.map3.options.access.loader.online.landmark.database.NTLandmarkDatabase.Meta;
import com.sysazo.components.map3.options.access.loader.online.landmark.database.NTLandmarkDatabase.Tables;

public class NTLandmarkProvider {

    private NTLandmarkDatabase mOpenHelper;

    /**
     * Cap checked before each main insert. For example, at 99 rows nothing is evicted and the
     * insert makes 100; the next insert sees 100, evicts 20 and adds one, leaving 81.
     */
    private static final int MAIN_TABLE_RECORD_MAX = 100;

    public NTLandmarkProvider(Context context) {
        mOpenHelper = new NTLandmarkDatabase(context);
    }

    private void checkMainTableRecordSize() {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        // Counts rows with a COUNT query instead of loading them.
        long table_lines = DatabaseUtils.queryNumEntries(db, Tables.MAIN);
        if (MAIN_TABLE_RECORD_MAX <= table_lines) {
            deleteMainData(20);
        }
    }

    private void deleteMainData(int records) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Deletes the given number of rows with the earliest timestamps. CURRENT_TIMESTAMP has
            // one-second resolution, so rows written in the same second tie, and the subquery
            // picks among them in no set order.
            db.delete(Tables.MAIN, Tables.MAIN + "." + Main._ID + " IN (SELECT " + Main._ID + " FROM " + Tables.MAIN + " ORDER BY " + Main.TIMESTAMP + " LIMIT ?);", new String[]{"" + records});
        } catch (Exception e) {
        }
    }

    public synchronized void deleteAllMainData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(Tables.MAIN, null, null);
        } catch (Exception e) {
        }
    }

    public synchronized void deleteAllMetaData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(Tables.META, null, null);
        } catch (Exception e) {
        }
    }

    public synchronized void deleteMainDataDatabase(@NonNull NTLandmarkKey landmarkKey, String landmarkName) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Removes every row with this name, however many inserts created them; a null name
            // deletes nothing.
            db.delete(Tables.MAIN, Main.LANDMARK_NAME + " = ?", new String[]{landmarkName});
        } catch (Exception e) {
        }
    }

    public synchronized void deleteMetaDataDatabase() {
        deleteAllMetaData();
    }

    public synchronized void destroy() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Closes the helper's shared database; a later call to any method reopens it through
            // the helper.
            db.close();
        } catch (Exception e) {
        }
    }

    public synchronized byte[] findMainData(@NonNull NTLandmarkKey landmarkKey, String landmarkName) {
        byte[] data = null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            // If several rows share the name, only the first row the query returns is read.
            cursor = db.rawQuery(
                    "SELECT * FROM " + Tables.MAIN + " WHERE (" + Main.LANDMARK_NAME + "=?)",
                    new String[]{landmarkName}
            );
            int columnData = cursor.getColumnIndex(Main.DATA);

            if (cursor.moveToNext()) {
                data = cursor.getBlob(columnData);
            }
            // Runs even when no row matched, and stamps every row with this name as just used,
            // which moves them to the back of the eviction order.
            updateTimeStamp(landmarkKey, landmarkName);
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }

        return data;
    }

    public synchronized String findMetaData() {
        String meta_json = null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            cursor = db.rawQuery(
                    "SELECT * FROM " + Tables.META,
                    null
            );
            int columnMetaJson = cursor.getColumnIndex(Meta.META_JSON);

            // Reads only the first row; insertMetaData clears the table before each insert to keep
            // it to one row.
            if (cursor.moveToNext()) {
                meta_json = cursor.getString(columnMetaJson);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }

        return meta_json;
    }

    public synchronized void insertMainData(@NonNull NTLandmarkKey landmarkKey, String landmarkname, byte[] database) {
        try {
            // Eviction runs before the insert, so the new row can't be among the rows removed.
            checkMainTableRecordSize();

            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(Main.LANDMARK_NAME, landmarkname);
            values.put(Main.DATA, database);

            // Nothing is replaced: inserting the same name twice leaves two rows.
            db.insert(Tables.MAIN, null, values);
        } catch (Exception e) {
        }
    }

    public synchronized void insertMetaData(String serial, String meta_json) {
        try {
            // Clearing first keeps at most one meta row, so findMetaData reads the latest pair.
            deleteMetaDataDatabase();

            SQLiteDatabase db = mOpenHelper.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put(Meta.SERIAL, serial);
            values.put(Meta.META_JSON, meta_json);

            db.insert(Tables.META, null, values);
        } catch (Exception e) {
        }
    }

    private void updateTimeStamp(@NonNull NTLandmarkKey landmarkKey, String landmarkName) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.execSQL("UPDATE " + Tables.MAIN + " SET " + Main.TIMESTAMP + "=CURRENT_TIMESTAMP WHERE " + Main.LANDMARK_NAME + "=?", new Object[]{landmarkName});
        } catch (Exception e) {
        }
    }
}
