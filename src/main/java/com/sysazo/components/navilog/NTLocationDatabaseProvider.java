/*
 * Content provider over a single SQLite table of location rows that hold id, latitude, longitude
 * and timestamp as integers. Each operation resolves the URI through the matcher and acts only on
 * match code 1; any other code does nothing and returns the empty result, 0 or null. Writes run
 * inside a transaction and report SQL failures through their return value instead of throwing. The
 * database helper is built lazily on first use and creates the table when the database file is
 * first opened.
 */
package com.sysazo.components.navilog;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.common.SqlHelper;

/**
 * 位置情報保持用DBアクセスプロバイダ
 *
 */
public class NTLocationDatabaseProvider extends ContentProvider {

    /**
     * 位置情報保持用DBアクセス定数定義
     *
     */
    public interface Locations {

        /** スキーマ(定義記載) */
        public static final int CURRENT_VERSION = 1;

        /** DATABASE NAME */
        public static final String DATABASE_NAME = "sysazo_location.db";

        /** テーブル名 */
        public static final String TABLE_NAME = "location_t";

        /** カラム */
        public interface ColumnsLocation {
            /**
             * Column names used in the create statement and by callers that build selections and
             * ContentValues.
             */
            public static final String ID = "id";
            public static final String LAT = "lat";
            public static final String LON = "lon";
            public static final String TIME_STAMP = "time_stamp";
        }
    }

    private LocationDatabaseHelper dbHelper;
    private UriMatcher uriMatcher;

    /**
     * Builds the helper lazily. SQLiteOpenHelper opens the file, and runs onCreate for a new
     * database, only on the first getReadableDatabase or getWritableDatabase call.
     */
    private SQLiteOpenHelper getDbHelper() {

        if (null == dbHelper) {
            dbHelper = new LocationDatabaseHelper(getContext(), Locations.CURRENT_VERSION);
        }
        return dbHelper;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {

        // The writable database is opened before the URI is matched, so even a non-matching URI
        // opens or creates the file.
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        int count = 0;

        int code = uriMatcher.match(uri);

        switch (code) {
            case 1:
                try {
                    db.beginTransaction();

                    try {

                        count = db.delete(Locations.TABLE_NAME, where, selectionArgs);

                        db.setTransactionSuccessful();

                    } finally {

                        db.endTransaction();
                    }

                } catch (SQLException exSql) {
                    // A SQLException from the delete or from ending the transaction yields -1,
                    // which is distinct from 0 for no rows or an unmatched URI.
                    count = -1;
                }
                break;

            default:
                break;
        }

        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {

        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        int code = uriMatcher.match(uri);

        Uri newUri = null;
        switch(code) {
            case 1:

                try {
                    db.beginTransaction();
                    try {
                        long id = db.insert(Locations.TABLE_NAME, null, initialValues);
                        db.setTransactionSuccessful();

                        // SQLiteDatabase.insert returns -1 on failure. Only a real row id produces
                        // a result URI and a change notification; for row 5, that URI is the
                        // request URI with /5 appended.
                        if (id != -1) {
                            newUri = ContentUris.withAppendedId(uri, id);
                            getContext().getContentResolver().notifyChange(newUri, null);
                        }
                    } finally {
                        db.endTransaction();
                    }
                } catch (SQLException ex) {
                    return null;
                }

                break;

            default:
                break;
        }

        return newUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        int code = uriMatcher.match(uri);

        Cursor cursor = null;
        switch(code) {
            case 1:
                SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

                //アクセスするテーブルを設定
                sqlBuilder.setTables(Locations.TABLE_NAME);
                try {
                    // Projection, selection and sort order come straight from the caller. No
                    // grouping or having clause is applied, and the cursor gets no notification
                    // URI.
                    cursor = sqlBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

                } catch (SQLException ex) {
                    return null;
                }
                break;
            default:
                break;
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        int count = 0;

        int code = uriMatcher.match(uri);

        switch(code) {
            case 1:
                try {
                    db.beginTransaction();
                    try {
                        count = db.update(Locations.TABLE_NAME, values, where, selectionArgs);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } catch (SQLException ex) {
                    // Unlike delete, a failure here returns -1 immediately from inside the switch.
                    return -1;
                }
                break;

            default:
                break;
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public boolean onCreate() {

        // Only prepares the helper object; no database file is opened here.
        getDbHelper();
        return false;
    }

    /**
     * テーブル作成・スキーマ構築
     *
     */
    public class LocationDatabaseHelper extends SQLiteOpenHelper {

        /**
         * コンストラクタ
         */
        public LocationDatabaseHelper(final Context context, final int version) {
            super(context, Locations.DATABASE_NAME, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The create statement is committed only if execSQL returns normally.
            db.beginTransaction();

            try {
                // テーブル作成 ＊Version 1
                db.execSQL(buildCreateTableSql());
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * テーブル作成
     */
    private static final String buildCreateTableSql() {
        // id is the integer primary key and must not be null; the other three integer columns
        // carry no constraint here.
        return SqlHelper.createTable(
                Locations.TABLE_NAME, true,
                new SqlHelper.Column(Locations.ColumnsLocation.ID, Integer.class, "PRIMARY KEY NOT NULL"),
                new SqlHelper.Column(Locations.ColumnsLocation.LAT, Integer.class),
                new SqlHelper.Column(Locations.ColumnsLocation.LON, Integer.class),
                new SqlHelper.Column(Locations.ColumnsLocation.TIME_STAMP, Integer.class)
        );
    }
}
