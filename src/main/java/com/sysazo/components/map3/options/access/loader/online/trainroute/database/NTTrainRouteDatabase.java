/*
 * Sets up the SQLite file that caches train route data in two tables. The meta table holds a
 * required serial text and a JSON text column. The main table holds rows of mesh text and blob
 * data, with a timestamp that defaults to the insert time. Column names live in nested interfaces,
 * and the Meta and Main classes combine them with BaseColumns so that _ID sits next to them. Any
 * change of schema version, upward or downward, drops both tables and rebuilds them through
 * onCreate, so all cached rows are lost.
 */
package com.sysazo.components.map3.options.access.loader.online.trainroute.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class NTTrainRouteDatabase extends SQLiteOpenHelper {

    /**
     * Raising or lowering this value triggers onUpgrade or onDowngrade, and both wipe every stored
     * row.
     */
    private static final int DB_VERSION = 1;
    private static final String DATABASE_NAME = "train_route.db";

    interface Tables {
        String META = "meta";
        String MAIN = "main";
    }

    interface MetaColumns {
        String SERIAL = "serial";
        String META_JSON = "meta_json";
    }

    public static class Meta implements MetaColumns, BaseColumns {
    }

    interface MainColumns {
        String MESH = "mesh";
        String DATA = "data";
        String TIMESTAMP = "timestamp";
    }

    public static class Main implements MainColumns, BaseColumns {
    }

    public NTTrainRouteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_META_TABLE = "CREATE TABLE " + Tables.META + " (" +
                BaseColumns._ID + " INTEGER PRIMARY KEY," +
                Meta.SERIAL + " TEXT NOT NULL," +
                Meta.META_JSON + " TEXT" +
                ")";
        db.execSQL(CREATE_META_TABLE);

        // TIMESTAMP is filled by default when an insert omits it, and the provider's eviction
        // orders rows by this column.
        String CREATE_MAIN_TABLE = "CREATE TABLE " + Tables.MAIN + " (" +
                Main._ID + " INTEGER PRIMARY KEY," +
                Main.TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL," +
                Main.MESH + " TEXT," +
                Main.DATA + " BLOB" +
                ")";
        db.execSQL(CREATE_MAIN_TABLE);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done: both tables are dropped and rebuilt empty, the same as on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN);
        onCreate(db);
    }

}
