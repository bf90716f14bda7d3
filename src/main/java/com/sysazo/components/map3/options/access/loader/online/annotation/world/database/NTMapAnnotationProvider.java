/*
 * Wraps the annotation database with a cache API keyed by the language from an NTMapAnnotationKey
 * plus a mesh or region string. Reading a mesh returns its first stored payload and then refreshes
 * the timestamps of that mesh's rows. Inserting first trims the annotation table by deleting the
 * rows with the oldest timestamps, so rows that are read recently are kept longest. Public methods
 * are synchronized on this instance, and the private helpers run only inside them. Every method
 * catches and discards any exception, so a failure shows up as no change, a null result or a short
 * list.
 */
package com.sysazo.components.map3.options.access.loader.online.annotation.world.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.options.access.loader.common.value.annotation.NTMapAnnotationKey;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;

import java.util.ArrayList;
import java.util.List;

public class NTMapAnnotationProvider {

    /**
     * タイルのデータを保存するテーブル内の最大レコード数
     */
    private static final int MAIN_TABLE_RECORD_MAX = 3000;

    private NTMapAnnotationDatabase mOpenHelper;

    public NTMapAnnotationProvider(@NonNull final Context context) {
        mOpenHelper = new NTMapAnnotationDatabase(context);
    }

    /**
     * Trims only once the count reaches the cap. At 3000 rows it deletes 3000 / 5 = 600 of the
     * oldest, leaving 2400, so the next trim comes only after 600 more inserts.
     */
    private void checkMainTableRecordSize() {
        long size = DatabaseUtils.queryNumEntries(mOpenHelper.getReadableDatabase(), NTMapAnnotationDatabase.Tables.MAIN);
        if (size >= MAIN_TABLE_RECORD_MAX) {
            deleteMainData(MAIN_TABLE_RECORD_MAX / 5);
        }
    }

    private void deleteMainData(final int count) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Selects the ids of the count rows with the earliest timestamps and deletes those
            // ids, so rows that findMainData has just refreshed sort last.
            String sql = NTMapAnnotationDatabase.Tables.MAIN + "." + NTMapAnnotationDatabase.Main._ID + " IN " +
                    "(SELECT " + NTMapAnnotationDatabase.Main._ID + " FROM " + NTMapAnnotationDatabase.Tables.MAIN +
                    " ORDER BY " + NTMapAnnotationDatabase.Main.TIMESTAMP + " LIMIT ?);";
            db.delete(NTMapAnnotationDatabase.Tables.MAIN, sql, new String[]{count + ""});
        } catch (Exception ignored) {
        }
    }

    public synchronized void deleteAllMainData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(NTMapAnnotationDatabase.Tables.MAIN, null, null);
        } catch (Exception ignored) {
        }
    }

    public synchronized void deleteAllMetaData() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.delete(NTMapAnnotationDatabase.Tables.META, null, null);
        } catch (Exception ignored) {
        }
    }

    public synchronized void deleteEmptyMainData(@NonNull final NTMapAnnotationKey key) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Removes this language's rows whose region exactly equals the region string of
            // NTMapRegion's empty region.
            String sql = NTMapAnnotationDatabase.Main.LANGUAGE + " = ? AND " + NTMapAnnotationDatabase.Main.REGION + " = ?";
            String region = NTMapRegion.createEmptyRegion().getRegion();
            String[] arg = new String[]{key.getLang(), region};
            db.delete(NTMapAnnotationDatabase.Tables.MAIN, sql, arg);
        } catch (Exception ignored) {
        }
    }

    public synchronized void deleteMainDataByMesh(@NonNull final NTMapAnnotationKey key, final String mesh) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Removes every row for this language and mesh, whatever its region.
            String sql = NTMapAnnotationDatabase.Main.LANGUAGE + " = ? AND " + NTMapAnnotationDatabase.Main.MESH + " = ?";
            String[] arg = new String[]{key.getLang(), mesh};
            db.delete(NTMapAnnotationDatabase.Tables.MAIN, sql, arg);
        } catch (Exception ignored) {
        }
    }

    public synchronized void deleteMainDataByRegion(@NonNull final NTMapAnnotationKey key, final String region) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // The '%' on both sides matches any region that contains the given text, so "ab" also
            // removes rows stored under "xaby". A '%' or '_' inside the argument acts as a
            // wildcard too.
            String sql = NTMapAnnotationDatabase.Main.REGION + " LIKE '%' || ? || '%' AND " + NTMapAnnotationDatabase.Main.LANGUAGE + " = ?";
            String[] arg = new String[]{region, key.getLang()};
            db.delete(NTMapAnnotationDatabase.Tables.MAIN, sql, arg);
        } catch (Exception ignored) {
        }
    }

    public synchronized void deleteMetaDataByRegion(@NonNull final NTMapAnnotationKey key, @NonNull final String region) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            // Uses the same substring match on the meta table; Main.LANGUAGE is the same
            // "language" text as the meta column name.
            String sql = NTMapAnnotationDatabase.Meta.REGION + " LIKE '%' || ? || '%' AND " + NTMapAnnotationDatabase.Main.LANGUAGE + " = ?";
            String[] arg = new String[]{region, key.getLang()};
            db.delete(NTMapAnnotationDatabase.Tables.META, sql, arg);
        } catch (Exception ignored) {
        }
    }

    public synchronized void destroy() {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            db.close();
        } catch (Exception ignored) {
        }
    }

    @Nullable
    public synchronized String findMainData(@NonNull final NTMapAnnotationKey key, final String mesh) {
        String mainData = null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            // Lookups match on language and mesh only; region plays no part.
            cursor = db.rawQuery("SELECT * FROM "
                    + NTMapAnnotationDatabase.Tables.MAIN + " WHERE ("
                    + NTMapAnnotationDatabase.MainColumns.LANGUAGE + "=? AND "
                    + NTMapAnnotationDatabase.MainColumns.MESH + "=?)", new String[]{key.getLang(), mesh});

            int dataIndex = cursor.getColumnIndex(NTMapAnnotationDatabase.MainColumns.DATA);
            // Reads only the first row and breaks, so when several rows share a language and mesh,
            // SQLite's row order decides which payload is returned.
            while (cursor.moveToNext()) {
                mainData = cursor.getString(dataIndex);
                break;
            }

            // Runs even on a miss, when it updates no rows. It is skipped if the query throws,
            // because control jumps to the catch.
            updateTimeStamp(key, mesh);

        } catch (Exception ignored) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return mainData;
    }

    @NonNull
    public synchronized List<String> findMetaData() {
        List<String> metaData = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM "
                    + NTMapAnnotationDatabase.Tables.META, null);
            // Every meta row is returned regardless of language or region, as its meta_json only;
            // a row without JSON adds a null entry.
            int dataIndex = cursor.getColumnIndex(NTMapAnnotationDatabase.MetaColumns.META_JSON);
            while (cursor.moveToNext()) {
                metaData.add(cursor.getString(dataIndex));
            }
        } catch (Exception ignored) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return metaData;
    }

    public synchronized void insertMainData(@NonNull final NTMapAnnotationKey key, final String mesh, final String region, final String data) {
        try {
            // The trim runs before the insert. With 2999 rows there is no trim and the insert
            // makes 3000, so the next insert trims first. If counting throws, the insert is
            // skipped.
            checkMainTableRecordSize();
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(NTMapAnnotationDatabase.MainColumns.LANGUAGE, key.getLang());
            values.put(NTMapAnnotationDatabase.MainColumns.MESH, mesh);
            values.put(NTMapAnnotationDatabase.MainColumns.REGION, region);
            values.put(NTMapAnnotationDatabase.MainColumns.DATA, data);
            // No timestamp is put, so the column default stamps the insert time. A repeated
            // language and mesh adds another row rather than replacing the old one.
            db.insert(NTMapAnnotationDatabase.Tables.MAIN, null, values);
        } catch (Exception ignored) {
        }
    }

    public synchronized void insertMetaData(@NonNull final NTMapAnnotationKey key, @NonNull final String region, final String identifier, final String metaJson) {
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(NTMapAnnotationDatabase.MetaColumns.LANGUAGE, key.getLang());
            values.put(NTMapAnnotationDatabase.MetaColumns.REGION, region);
            values.put(NTMapAnnotationDatabase.MetaColumns.IDENTIFIER, identifier);
            values.put(NTMapAnnotationDatabase.MetaColumns.META_JSON, metaJson);
            // With a null identifier the NOT NULL rule fails; SQLiteDatabase.insert then returns
            // -1 instead of throwing, so nothing is stored.
            db.insert(NTMapAnnotationDatabase.Tables.META, null, values);
        } catch (Exception ignored) {
        }
    }

    private void updateTimeStamp(@NonNull final NTMapAnnotationKey key, final String mesh) {
        // タイムスタンプ更新
        try {
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            String sql = "UPDATE " + NTMapAnnotationDatabase.Tables.MAIN +
                    " SET " + NTMapAnnotationDatabase.MainColumns.TIMESTAMP + "=CURRENT_TIMESTAMP " +
                    "WHERE " + NTMapAnnotationDatabase.MainColumns.LANGUAGE + "=? AND " +
                    NTMapAnnotationDatabase.MainColumns.MESH + "=?";
            // Uses the same language and mesh match as findMainData, so every row it could have
            // returned gets the current time.
            db.execSQL(sql, new Object[]{key.getLang(), mesh});
        } catch (Exception ignored) {
        }
    }
}
