/*
 * Defines and creates the SQLite schema for the landmark cache. A meta table holds a serial and a
 * JSON text, and a main table holds named binary blobs stamped with the time they were written. A
 * version change in either direction drops both tables and rebuilds them empty.
 */
package com.sysazo.components.map3.options.access.loader.online.landmark.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class NTLandmarkDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "landmark.db";

    /**
     * Raising this number makes onUpgrade run on the next open, which discards every cached row.
     */
    private static final int DB_VERSION = 1;

    public static class Meta implements MetaColumns, BaseColumns {
    }

    interface Tables {
        String META = "meta";
        String MAIN = "main";
    }

    interface MetaColumns {
        String SERIAL = "serial";
        String META_JSON = "meta_json";
    }

    public static class Main implements MainColumns, BaseColumns {
    }

    interface MainColumns {
        String TIMESTAMP = "timestamp";
        String LANDMARK_NAME = "landmark_name";
        String DATA = "data";
    }

    public NTLandmarkDatabase(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema puts no limit on meta rows; NTLandmarkProvider keeps one by clearing the
        // table before each insert.
        db.execSQL("CREATE TABLE " + Tables.META + " ("
                + Meta._ID + " INTEGER PRIMARY KEY,"
                + Meta.SERIAL + " TEXT NOT NULL,"
                + Meta.META_JSON + " TEXT"
                + ")"
        );
        // The timestamp column fills itself on insert, and the provider orders by it to choose the
        // oldest rows to evict.
        db.execSQL("CREATE TABLE " + Tables.MAIN + " ("
                + Main._ID + " INTEGER PRIMARY KEY,"
                + Main.TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                + Main.LANDMARK_NAME + " TEXT,"
                + Main.DATA + " BLOB"
                + ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN);
        onCreate(db);
    }

}
