/*
 * Defines the SQLite schema for a local annotation cache. It has a meta table of JSON records
 * keyed by language and region, and an annotation table of per-language mesh rows with a data
 * payload and a timestamp. The nested interfaces hold the table and column names that the provider
 * uses to build queries, and Meta and Main add the _id column from BaseColumns. Any version change
 * drops both tables and rebuilds them empty, so cached rows never survive a schema change.
 */
package com.sysazo.components.map3.options.access.loader.online.annotation.world.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class NTMapAnnotationDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "annotation_v2.db";
    /**
     * Raising this value makes onUpgrade run, which discards every cached row.
     */
    private static final int DB_VERSION = 2;

    interface Tables {
        String META = "meta";
        String MAIN = "annotation";
    }

    interface MetaColumns {
        String LANGUAGE = "language";
        String REGION = "region";
        String IDENTIFIER = "identifier";
        String META_JSON = "meta_json";
    }

    interface MainColumns {
        String LANGUAGE = "language";
        String MESH = "mesh";
        String REGION = "region";
        String TIMESTAMP = "timestamp";
        String DATA = "data";
    }

    public static class Meta implements MetaColumns, BaseColumns {
    }

    public static class Main implements MainColumns, BaseColumns {
    }

    public NTMapAnnotationDatabase(final Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // language, region and identifier are NOT NULL here, so SQLite rejects a meta row that
        // lacks any of them.
        db.execSQL("CREATE TABLE " + Tables.META + " (" +
                Meta._ID + " INTEGER PRIMARY KEY," +
                MetaColumns.LANGUAGE + " TEXT NOT NULL," +
                MetaColumns.REGION + " TEXT NOT NULL," +
                MetaColumns.IDENTIFIER + " TEXT NOT NULL," +
                MetaColumns.META_JSON + " TEXT)");
        // timestamp defaults to the insert time; the provider evicts the rows with the oldest
        // values and refreshes them on reads.
        db.execSQL("CREATE TABLE " + Tables.MAIN + " (" +
                Main._ID + " INTEGER PRIMARY KEY," +
                MainColumns.TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL," +
                MainColumns.LANGUAGE + " TEXT," +
                MainColumns.MESH + " TEXT," +
                MainColumns.REGION + " TEXT," +
                MainColumns.DATA + " TEXT)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN);
        onCreate(db);
    }

    /**
     * Handled like an upgrade, so opening the file at a lower version rebuilds the tables instead
     * of failing with SQLiteOpenHelper's default downgrade error.
     */
    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN);
        onCreate(db);
    }
}
