/*
 * Wraps NTMapDatabase to store meta JSON per region and vformat strings per mesh, with every
 * public method synchronized on the instance. The main table is limited by a row count derived
 * from a byte budget divided by 10 KiB. Before each insert, and after the limit changes, reaching
 * that count deletes the oldest 20% of rows by timestamp. Reads refresh a mesh's timestamp, so
 * recently read meshes survive eviction. Database errors are swallowed: writes become no-ops and
 * reads return null or an empty list.
 */
package com.sysazo.components.map3.options.access.loader.online.map.world.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.options.access.loader.online.map.world.database.NTMapDatabase.Main;
import com.sysazo.components.map3.options.access.loader.online.map.world.database.NTMapDatabase.Meta;

import java.util.ArrayList;
import java.util.List;

public class NTMapProvider {

    /**
     * This floor is applied only in setMaxCacheSize; the constructor's default of 1024 rows does
     * not go through it.
     */
    private static final int MIN_RECORD_SIZE = 1000;
    private static final int MAIN_TABLE_MAX_DATA_SIZE = 10 * 1024 * 1024;
    private static final int BASE_MESH_DATA_SIZE = 10 * 1024;

    private int mMaxCacheSize;
    private int mMaxMainTableRecordSize;
    private NTMapDatabase mOpenHelper;

    public NTMapProvider(Context context) {
        mOpenHelper = new NTMapDatabase(context);
        mMaxCacheSize = MAIN_TABLE_MAX_DATA_SIZE;
        // 10 MiB / 10 KiB gives 1024 rows.
        mMaxMainTableRecordSize = MAIN_TABLE_MAX_DATA_SIZE / BASE_MESH_DATA_SIZE;
    }

    private void checkMainTableRecordSize() {
        long count = DatabaseUtils.queryNumEntries(mOpenHelper.getReadableDatabase(), NTMapDatabase.Tables.MAIN);
        if (count >= mMaxMainTableRecordSize) {
            // The count is truncated toward zero, e.g. 1024 rows give 204 deletions and 1000 give
            // 200.
            int deleteCount = (int)(mMaxMainTableRecordSize * 0.2);
            deleteMainData(deleteCount);
        }
    }

    private void deleteMainData(int deleteCount) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // The subquery sorts by timestamp ascending, so the rows written or read least
            // recently are removed first.
            db.delete(NTMapDatabase.Tables.MAIN, NTMapDatabase.Tables.MAIN + "." + Main._ID + " IN (SELECT " + Main._ID + " FROM " + NTMapDatabase.Tables.MAIN + " ORDER BY " + NTMapDatabase.Main.TIMESTAMP + " LIMIT ?);", new String[]{String.valueOf(deleteCount)});
        } catch (Exception e) {
            // データベースエラー
        }
    }

    synchronized public void deleteAllMainData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(NTMapDatabase.Tables.MAIN, null, null);
        } catch (Exception e) {
            // データベースエラー
        }
    }

    synchronized public void deleteAllMetaData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(NTMapDatabase.Tables.META, null, null);
        } catch (Exception e) {
            // データベースエラー
        }
    }

    synchronized public void deleteMainDataByMesh(String mesh) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(NTMapDatabase.Tables.MAIN, NTMapDatabase.Main.MESH + " = ?", new String[]{mesh});
        } catch (Exception e) {
            // データベースエラー
        }
    }

    synchronized public void deleteMainDataByRegion(String region) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // The region is matched as a substring, so "jp" also deletes rows whose region
            // contains "jp"; % or _ in the argument act as wildcards.
            db.delete(NTMapDatabase.Tables.MAIN, Main.REGION + " LIKE '%' || ? || '%'", new String[]{region});
        } catch (Exception e) {
            // データベースエラー
        }
    }

    synchronized public void deleteMetaDataByRegion(@NonNull String region) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(NTMapDatabase.Tables.META, Meta.REGION + " LIKE '%' || ? || '%'", new String[]{region});
        } catch (Exception e) {
            // データベースエラー
        }
    }

    synchronized public void destroy() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Closes the writable database; a later call reopens it through the helper.
            db.close();
        } catch (Exception e) {
            // データベースエラー
        }
    }

    /**
     * Returns vformat from the first row for the mesh, or null when there is none or an error
     * occurs.
     */
    synchronized public String findMainData(String mesh) {
        String data = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + NTMapDatabase.Tables.MAIN + " WHERE (" + Main.MESH + "=?)", new String[]{mesh});
            int index = cursor.getColumnIndex(Main.VFORMAT);
            if (cursor.moveToNext()) {
                data = cursor.getString(index);
            }
            // The timestamp refresh runs even when no row matched, and it updates every row for
            // the mesh.
            updateTimeStamp(mesh);
        } catch (Exception e) {
            // データベースエラー
        } catch (Throwable e) {
            // その他のエラーも握りつぶす
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    synchronized public List<String> findMetaData() {
        Cursor cursor = null;
        List<String> dataList = new ArrayList<>();
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + NTMapDatabase.Tables.META, null);
            int index = cursor.getColumnIndex(Meta.META_JSON);
            while (cursor.moveToNext()) {
                dataList.add(cursor.getString(index));
            }
        } catch (Exception e) {
            // データベースエラー
        } catch (Throwable e) {
            // その他のエラーも握りつぶす
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataList;
    }

    synchronized public void insertMainData(String mesh, String region, String json) {
        try {
            // Eviction runs before the insert, so the table can hold at most one row more than the
            // limit.
            checkMainTableRecordSize();
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put(Main.MESH, mesh);
            values.put(Main.REGION, region);
            values.put(Main.VFORMAT, json);
            db.insert(NTMapDatabase.Tables.MAIN, null, values);
        } catch (Exception e) {
            // データベースエラー
        }
    }

    synchronized public void insertMetaData(@NonNull String region, String metaData) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put(Meta.REGION, region);
            values.put(Meta.META_JSON, metaData);
            db.insert(NTMapDatabase.Tables.META, null, values);
        } catch (Exception e) {
            // データーベースエラー
        }
    }

    /**
     * The byte size becomes a row limit with a floor of 1000, e.g. 5 MiB gives 512 and is raised
     * to 1000; rows over the new limit are trimmed at once.
     */
    synchronized public void setMaxCacheSize(int size) {
        mMaxCacheSize = size;
        mMaxMainTableRecordSize = mMaxCacheSize / BASE_MESH_DATA_SIZE;
        if (mMaxMainTableRecordSize < MIN_RECORD_SIZE) {
            mMaxMainTableRecordSize = MIN_RECORD_SIZE;
        }
        checkMainTableRecordSize();
    }

    private void updateTimeStamp(String mesh) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.execSQL("UPDATE " + NTMapDatabase.Tables.MAIN +
                    " SET " + NTMapDatabase.Main.TIMESTAMP + "=CURRENT_TIMESTAMP" +
                    " WHERE " + NTMapDatabase.Main.MESH + "=?", new Object[]{mesh});
        } catch (Exception e) {
            // データベースエラー
        }
    }

    synchronized public int getMaxCacheSize() {
        return mMaxCacheSize;
    }
}
