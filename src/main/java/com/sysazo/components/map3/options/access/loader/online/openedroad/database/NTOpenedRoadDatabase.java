/*
 * Creates and versions the SQLite file behind the opened-road cache. It has a meta table for one
 * serial with its JSON text, and a main table of blobs looked up by request-date and mesh strings.
 * Any version change, up or down, drops both tables and recreates them, so stored rows are
 * discarded rather than migrated. Meta and Main merge the column name constants with BaseColumns,
 * so callers can reach _ID through one name.
 */
package com.sysazo.components.map3.options.access.loader.online.openedroad.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class NTOpenedRoadDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "opened_road.db";
    /**
     * Changing this value makes the helper call onUpgrade or onDowngrade on the next open, and
     * both wipe all cached data.
     */
    private static final int DB_VERSION = 1;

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
        String REQUEST_DATE = "request_date";
        String MESH = "mesh";
        String DATA = "data";
    }

    public NTOpenedRoadDatabase(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.META + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + MetaColumns.SERIAL + " TEXT NOT NULL,"
                + MetaColumns.META_JSON + " TEXT"
                + ")");
        // The timestamp column defaults to the insert time, and the provider sorts by it when it
        // evicts old rows.
        db.execSQL("CREATE TABLE " + Tables.MAIN + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + MainColumns.TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                + MainColumns.REQUEST_DATE + " TEXT,"
                + MainColumns.MESH + " TEXT,"
                + MainColumns.DATA + " BLOB"
                + ")");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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

    public static class Meta implements MetaColumns, BaseColumns {

    }

    public static class Main implements MainColumns, BaseColumns {

    }
}
