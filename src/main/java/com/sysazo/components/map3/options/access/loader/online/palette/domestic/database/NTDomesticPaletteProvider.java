/*
 * Keeps fetched palette bytes in a local SQLite table with one row per palette key, so a lookup
 * can return them without fetching again. The constructor sets up an open helper that creates a
 * two-column table with a text key as primary key and a blob of data. Lookup and insert both
 * flatten the key with toKeyText, so the rows they touch match. Insert replaces any row with the
 * same key text. All public methods are synchronized on the instance, so lookups, writes, clears
 * and close never interleave.
 */
package com.sysazo.components.map3.options.access.loader.online.palette.domestic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysazo.components.map3.options.access.loader.common.value.palette.NTPaletteKey;

/**
 * 取得したパレットを端末のデータベースに保存する. パレットはキー(密度・言語・名前・対応地域)ごとに1件.
 */
public class NTDomesticPaletteProvider {

    private static final String DATABASE_NAME = "palette.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "palette";
    private static final String COLUMN_KEY = "palette_key";
    private static final String COLUMN_DATA = "data";

    private final SQLiteOpenHelper mHelper;

    public NTDomesticPaletteProvider(Context context) {
        mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Making the key text the primary key allows at most one row per key, and that is
                // what lets insertMainData replace a row through a conflict.
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, " + COLUMN_DATA + " BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // A version change drops every stored palette and rebuilds an empty table instead
                // of migrating rows, so palettes must be fetched again.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
    }

    /**
     * 保存したパレット.
     *
     * @return パレットのデータ. 保存していない場合は null
     */
    public synchronized byte[] findMainData(NTPaletteKey key) {
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{COLUMN_DATA},
                COLUMN_KEY + " = ?", new String[]{toKeyText(key)}, null, null, null)) {
            // Only the first row is read, since the primary key allows at most one match; with no
            // matching row the result is null.
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        }
    }

    /**
     * パレットを保存する. 同じキーのパレットは置き換える.
     */
    public synchronized void insertMainData(NTPaletteKey key, byte[] data) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, toKeyText(key));
        values.put(COLUMN_DATA, data);
        // With CONFLICT_REPLACE, a row whose key text already exists is removed and the new row
        // takes its place.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteAllMainData() {
        // A null where clause deletes every row but keeps the table.
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    public synchronized void destroy() {
        mHelper.close();
    }

    private static String toKeyText(NTPaletteKey key) {
        // Example: density read as 2.0, lang "ja", name "night" and worldwide false give
        // "2.0/ja/night/false"; a null part shows as "null".
        return key.getDensity() + "/" + key.getLang() + "/" + key.getName() + "/" + key.isWorldwideEnable();
    }
}
