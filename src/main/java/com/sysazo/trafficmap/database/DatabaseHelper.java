/*
 * Creates and upgrades the SQLite schema. On first open it builds the info table and the three
 * shape tables from DatabaseUtils SQL. On any version change it drops all four tables and
 * recreates them.
 */
package com.sysazo.trafficmap.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysazo.trafficmap.util.StorageUtils;

/**
 * DB Settings.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private final Context mContext;

    /**
     * Instances creation.
     *
     * @param context Context.
     */
    DatabaseHelper(Context context, int version) {
        super(context, DatabaseDefine.DATABASE_NAME, null, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All four CREATE statements commit together. If one fails, the transaction ends without
        // success and none of the tables is kept.
        db.beginTransaction();
        try {
            db.execSQL(DatabaseUtils.createInfoTableSql());
            db.execSQL(DatabaseUtils.createShapeLineTableSql());
            db.execSQL(DatabaseUtils.createShapePolylineTableSql());
            db.execSQL(DatabaseUtils.createShapeCircleTableSql());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            // The upgrade discards every stored shape instead of migrating rows.
            // StorageUtils.disableAllData is called first, before the drops.
            StorageUtils.disableAllData(mContext);
            db.execSQL("DROP TABLE IF EXISTS " + DatabaseUtils.getTableName(DatabaseDefine.UriMatchType.SHAPE_INFO));
            db.execSQL("DROP TABLE IF EXISTS " + DatabaseUtils.getTableName(DatabaseDefine.UriMatchType.SHAPE_LINE));
            db.execSQL("DROP TABLE IF EXISTS " + DatabaseUtils.getTableName(DatabaseDefine.UriMatchType.SHAPE_POLYLINE));
            db.execSQL("DROP TABLE IF EXISTS " + DatabaseUtils.getTableName(DatabaseDefine.UriMatchType.SHAPE_CIRCLE));
            // Rebuilds the empty schema inside onCreate's own transaction.
            onCreate(db);
        }
    }
}
