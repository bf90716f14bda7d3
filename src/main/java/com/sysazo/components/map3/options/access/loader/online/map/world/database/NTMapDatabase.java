/*
 * SQLite helper for the map cache file map_vformat.db, with a meta table holding region and meta
 * JSON, and a main table holding timestamp, mesh, region and vformat text. Both upgrade and
 * downgrade drop and recreate both tables, so any version change discards all cached data.
 */
package com.sysazo.components.map3.options.access.loader.online.map.world.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * データベースのクラス。
 */
public class NTMapDatabase extends SQLiteOpenHelper {

    /**
     * Changing this number wipes both tables on the next open through onUpgrade or onDowngrade.
     */
    private static final int DB_VERSION = 2;
    private static final String DATABASE_NAME = "map_vformat.db";

    public NTMapDatabase(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    interface Tables {
        String META = "meta";
        String MAIN = "main";
    }

    interface MetaColumns {
        String REGION = "region";
        String META_JSON = "meta_json";
    }

    interface MainColumns {
        String TIMESTAMP = "timestamp";
        String MESH = "mesh";
        String REGION = "region";
        String VFORMAT = "vformat";
    }

    /**
     * Main and Meta each join their column names with BaseColumns, so _ID can be reached through
     * them.
     */
    public static class Main implements MainColumns, BaseColumns {
    }

    public static class Meta implements MetaColumns, BaseColumns {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.META + " (_id INTEGER PRIMARY KEY," + MetaColumns.REGION + " TEXT," + MetaColumns.META_JSON + " TEXT)");
        // The timestamp defaults to insert time, and NTMapProvider orders on it when it evicts old
        // rows.
        db.execSQL("CREATE TABLE " + Tables.MAIN + " (_id INTEGER PRIMARY KEY," + MainColumns.TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL," + MainColumns.MESH + " TEXT," + MainColumns.REGION + " TEXT," + MainColumns.VFORMAT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN );
        // The drops above must come first, or CREATE TABLE would fail on tables that already
        // exist.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN);
        onCreate(db);
    }
}
