/*
 * Defines the local SQLite store for bus route data, with a "meta" table for a serial and a JSON
 * string and a "main" table for binary data keyed by line type and mesh. Schema changes in either
 * direction drop both tables and rebuild them empty, so the store acts as a cache, not as durable
 * storage.
 */
package com.sysazo.components.map3.options.access.loader.online.busroute.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class NTBusRouteDatabase extends SQLiteOpenHelper {

    /**
     * Changing this value makes the helper call onUpgrade or onDowngrade on the next open, which
     * discards all cached rows.
     */
    private static final int DB_VERSION = 1;
    private static final String DATABASE_NAME = "bus_route.db";

    interface Tables {
        String META = "meta";
        String MAIN = "main";
    }

    interface MetaColumns {
        String SERIAL = "serial";
        String META_JSON = "meta_json";
    }

    interface MainColumns {
        String TIMESTAMP = "timestamp";
        String LINE_TYPE = "line_type";
        String MESH = "mesh";
        String DATA = "data";
    }

    public NTBusRouteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.META + " ("
                + Meta._ID + " INTEGER PRIMARY KEY,"
                + MetaColumns.SERIAL + " TEXT NOT NULL,"
                + MetaColumns.META_JSON + " TEXT"
                + ")");

        // TIMESTAMP defaults to the insert time and is what the provider sorts on to evict the
        // least recently used rows first.
        db.execSQL("CREATE TABLE " + Tables.MAIN + " ("
                + Main._ID + " INTEGER PRIMARY KEY,"
                + MainColumns.TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                + MainColumns.LINE_TYPE + " TEXT,"
                + MainColumns.MESH + " TEXT,"
                + MainColumns.DATA + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is attempted; existing data is dropped and onCreate recreates both tables
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Mirrors onUpgrade, so opening with a lower version does not fail but clears the cache.
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN);
        onCreate(db);
    }

    /**
     * The empty class gets the _ID column name from BaseColumns and the column names from the
     * columns interface.
     */
    public static class Meta implements MetaColumns, BaseColumns {
    }

    public static class Main implements MainColumns, BaseColumns {
    }
}
