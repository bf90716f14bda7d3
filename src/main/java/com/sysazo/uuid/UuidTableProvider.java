/*
 * Provides provider-style insert, query and delete operations on one SQLite table of autoincrement
 * ids and non-null uuid text, opened through UuidDatabaseHelper for the given ServiceProvider.
 * Only insert, query and delete touch the database; update and getType do nothing.
 */
package com.sysazo.uuid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * UUIDデータテーブルの定義
 */
final class UuidTableProvider {
    /* Table information for UUID Table */
    protected static String tableName = "uuid_table";
    /**
     * The SQL strings are built from tableName once, at class initialization, while delete reads
     * the field on each call.
     */
    final static String CREATE_TABLE_SQL = "create table " + tableName + "(" + "_id integer primary key autoincrement not null, "
            + "uuid" + " text not null" + ")";
    private final static String DROP_TABLE_SQL = "drop table " + tableName;
    private final static String INSERT_SQL = "insert into " + tableName + "(" + "uuid" + ") values ( ? )";
    private final static String UPDATE_SQL = "update " + tableName + " set " + "uuid" + " = ? " + "where " + "_id" + " = ?";
    private final static String DELETE_SQL = "delete from " + tableName;
    private final static String SELECT_SQL = "select * from " + tableName;

    private final UuidDatabaseHelper dbHelper;
    private final Context context;

    UuidTableProvider(Context context, ServiceProvider provider) {
        this.context = context;
        dbHelper = new UuidDatabaseHelper(context, provider);
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        String uuid = values.getAsString("uuid");

        // The value is bound as an argument, not spliced into the SQL. The returned Uri is always
        // null.
        db.execSQL(INSERT_SQL, new String[]{uuid});

        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * UUIDテーブルの全件を返す
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Ignores projection, selection and sort order and returns every row; the caller owns the
        // cursor and must close it.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        final Cursor cursor = db.rawQuery(SELECT_SQL, null);

        // Registers the cursor for change notifications on the given uri.
        cursor.setNotificationUri(context.getContentResolver(), uri);

        return cursor;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes all rows whatever the selection, yet always reports 0 deleted.
        db.delete(tableName, null, null);
        return 0;
    }
}
