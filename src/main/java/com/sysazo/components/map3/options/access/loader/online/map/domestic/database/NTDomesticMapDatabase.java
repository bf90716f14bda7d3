/*
 * Defines the SQLite schema for a local map cache stored in map_vformat.db, with two tables. The
 * meta table holds a serial and a JSON text. The main table holds one binary vformat blob per mesh
 * code, along with a timestamp. The nested interfaces supply the table and column names that the
 * provider builds its SQL from, and Meta and Main add BaseColumns._ID to those names. A schema
 * version change in either direction drops both tables and recreates them empty.
 */
package com.sysazo.components.map3.options.access.loader.online.map.domestic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 地図データベースにアクセスするためのヘルパー。
 */
public class NTDomesticMapDatabase extends SQLiteOpenHelper {

    /** データベースバージョン。  */
    private static final int DB_VERSION = 1;

    /** データベース名。 */
    private static final String DATABASE_NAME = "map_vformat.db";

    public static class Meta implements MetaColumns, BaseColumns {

    }

    public static class Main implements MainColumns, BaseColumns {

    }

    interface MetaColumns {

        /**
         * ローカルDBの管理情報。
         */
        String SERIAL = "serial";

        /**
         * ローカルDBのバージョン情報。
         */
        String META_JSON = "meta_json";
    }

    interface MainColumns {
        /**
         * ローカルDBのタイムスタンプ。
         */
        String TIMESTAMP = "timestamp";

        /**
         * メッシュIDのカラム。
         */
        String MESH = "mesh";

        /**
         * ベクターフォーマットのカラム。
         */
        String VFORMAT = "vformat";
    }

    interface Tables {
        /**
         * メタ管理テーブル。
         */
        String META = "meta";

        /**
         * メイン地図データを格納するテーブル。
         */
        String MAIN = "main";
    }

    public NTDomesticMapDatabase(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + Tables.META + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + MetaColumns.SERIAL + " TEXT NOT NULL,"
                + MetaColumns.META_JSON + " TEXT)");
        // The timestamp column defaults to the insert time and is later reset on reads, so
        // ordering by it gives the least recently used rows first; mesh has no unique constraint.
        db.execSQL("CREATE TABLE " + Tables.MAIN + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY,"
                + MainColumns.TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,"
                + MainColumns.MESH + " TEXT,"
                + MainColumns.VFORMAT + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all cached tiles and metadata rather than migrating them.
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
