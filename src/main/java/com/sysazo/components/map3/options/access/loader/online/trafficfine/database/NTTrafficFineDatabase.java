/*
 * Creates and versions the SQLite file that caches traffic fine data in two tables. The meta table
 * holds a serial string and a JSON text. The main table holds text data keyed by a mesh string,
 * with a timestamp that defaults to the time of insert. On any version change, up or down, both
 * tables are dropped and rebuilt, so cached rows are thrown away instead of migrated.
 */
package com.sysazo.components.map3.options.access.loader.online.trafficfine.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * トラフィックファインデータベースの管理クラス.
 */
public class NTTrafficFineDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "traffic_fine.db";
    /**
     * Changing this number makes the next open run onUpgrade or onDowngrade, which erases every
     * cached row in both tables.
     */
    private static final int DB_VERSION = 1;

    interface Tables {
        String META = "meta";
        String MAIN = "main";
    }

    /**
     * Meta and Main combine their column names with BaseColumns._ID, so callers can name every
     * column of a table through one class.
     */
    public static class Meta implements MetaColumns, BaseColumns {
    }

    public static class Main implements MainColumns, BaseColumns {
    }

    interface MetaColumns {
        String SERIAL = "serial";
        String META_JSON = "meta_json";
    }

    interface MainColumns {
        String MESH = "mesh";
        String DATA = "data";
        String TIMESTAMP = "timestamp";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.META + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + MetaColumns.SERIAL + " TEXT NOT NULL,"
                + MetaColumns.META_JSON + " TEXT"
                + ")");

        db.execSQL("CREATE TABLE " + Tables.MAIN + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + MainColumns.TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                + MainColumns.MESH + " TEXT,"
                + MainColumns.DATA + " TEXT"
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

    public NTTrafficFineDatabase(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }
}
