/*
 * Defines an SQLite cache file with two tables: a meta table holding one serial and JSON text per
 * data id, and a main table holding text data per data id and mesh code, stamped with a time. The
 * nested interfaces supply the table and column names that the provider's queries use, and Main
 * and Meta add the _id column name to them. On any version change, up or down, both tables are
 * dropped and recreated, so cached rows are discarded rather than migrated.
 */
package com.sysazo.components.map3.options.access.loader.online.quadetix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * Mesh Cluster取得用データベース
 */
public class NTQuadeTixDatabase extends SQLiteOpenHelper {

    /**
     * Changing this value makes the helper call onUpgrade or onDowngrade on the next open, and
     * both of those empty the cache.
     */
    private static final int DB_VERSION = 1;
    private static final String DATABASE_NAME = "mesh_cluster.db";

    interface Tables {
        String MAIN = "main";
        String META = "meta";
    }

    interface MainColumns {
        String TIMESTAMP = "timestamp";
        String DATA_ID = "data_id";
        String MESH = "mesh";
        String DATA = "data";
    }

    interface MetaColumns {
        String DATA_ID = "data_id";
        String SERIAL = "serial";
        String META_JSON = "meta_json";
    }

    public static class Meta implements MetaColumns, BaseColumns {
    }

    public static class Main implements MainColumns, BaseColumns {
    }

    public NTQuadeTixDatabase(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // data_id has no unique constraint; the provider keeps one meta row per id by deleting
        // before it inserts.
        db.execSQL("CREATE TABLE " + Tables.META + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + MetaColumns.DATA_ID + " TEXT NOT NULL,"
                + MetaColumns.SERIAL + " TEXT NOT NULL,"
                + MetaColumns.META_JSON + " TEXT"
                + ")");

        // timestamp defaults to CURRENT_TIMESTAMP, which has one-second resolution. The provider
        // orders by it to evict rows and refreshes it on reads. (data_id, mesh) is not unique, so
        // repeated inserts give duplicate rows.
        db.execSQL("CREATE TABLE " + Tables.MAIN + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + MainColumns.TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                + MainColumns.DATA_ID + " TEXT NOT NULL,"
                + MainColumns.MESH + " TEXT,"
                + MainColumns.DATA + " TEXT"
                + ")");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Tables.MAIN);
        db.execSQL("DROP TABLE IF EXISTS " + Tables.META);
        onCreate(db);
    }
}
