/*
 * Serves one SQLite table of cookie rows through ContentProvider calls. The constructor stores the
 * authority in a static field and registers three URI codes: 1 for the cookie rows, 2 for a row
 * count and 3 for the last inserted row id. Each of delete, insert, update and query first gets
 * the lazily created DatabaseHelper and then matches the URI. For code 1, each write runs inside a
 * transaction, and a caught SQLException leaves the caller with -1 or null. Only query also
 * answers codes 2 and 3, using raw SQL.
 */
package com.sysazo.cookie;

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
import android.util.Log;

public class CookieDatabaseProvider extends ContentProvider {

    /**
     * This field is static, so every instance shares it and getContentUri reads it. It stays null
     * until a constructor runs, and each later construction overwrites it.
     */
    private static String authority = null;
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected static class Paths {
        public static final String cookiePath = null;
    }

    /**
     * Created on first use by getDatabaseHelper, not in onCreate.
     */
    private DatabaseHelper dbHelper = null;

    /**
     * Opens sysazo_cookie.db at the version it is given. The empty onDowngrade replaces
     * SQLiteOpenHelper's default, which throws when the stored version is higher than the
     * requested one.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, int version) {
            super(context, "sysazo_cookie.db", null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.beginTransaction();

            try {
                final String sql = createTableSql();
                db.execSQL(sql);
                // endTransaction commits only after this mark, so if execSQL throws, the mark is
                // skipped and no table is created.
                db.setTransactionSuccessful();

            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Produces a single CREATE TABLE statement for nt_cookie_t: an autoincrement integer id,
     * integer version, expires and secure columns, and text domain, path, name and value columns.
     */
    private static final String createTableSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append("nt_cookie_t").append(" (")
            .append("id").append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
            .append("version").append(" INTEGER,")
            .append("domain").append(" TEXT,")
            .append("path").append(" TEXT,")
            .append("name").append(" TEXT,")
            .append("value").append(" TEXT,")
            .append("expires").append(" INTEGER,")
            .append("secure").append(" INTEGER")
            .append(" );");

        return sb.toString();
    }

    public CookieDatabaseProvider(String authority) {
        CookieDatabaseProvider.authority = authority;
        // Only code 1 is accepted by delete, insert and update; the two fixed paths registered
        // below are answered by query alone.
        this.uriMatcher.addURI(authority, Paths.cookiePath, 1);
        this.uriMatcher.addURI(authority, "query_count", 2);
        this.uriMatcher.addURI(authority, "last_row_id", 3);
    }

    public static Uri getContentUri() {
        if (authority == null) {
            Log.w(CookieDatabaseProvider.class.getSimpleName(), "The content provider doesn't exist.");
            return null;
        } else {
            String scheme = "content://";
            return Uri.parse(scheme + authority);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A result of -1 means the delete threw SQLException, while 0 means the URI did not match.
        int count =  -1;
        // The writable database is opened before the URI is checked, so a rejected URI still opens
        // it.
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            default:
                return 0;
        }

        try {
            db.beginTransaction();
            try {
                count = db.delete("nt_cookie_t", selection, selectionArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        } catch (SQLException e) {
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            default:
                return null;
        }

        try {
            db.beginTransaction();
            try {
                // db.insert reports failure as -1 rather than throwing, and resultUri then stays
                // null.
                long id = db.insert("nt_cookie_t", null, values);
                // Success is marked before the id check, so an insert that returns -1 still ends
                // the transaction as committed.
                db.setTransactionSuccessful();
                if (id != -1) {
                    resultUri = ContentUris.withAppendedId(uri, id);

                    getContext().getContentResolver().notifyChange(resultUri, null);
                }
            } finally {
                db.endTransaction();
            }

        } catch (SQLException e) {
        }

        return resultUri;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result = null;
        // A readable handle is enough, since no branch of query writes.
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            case 2:
                try {
                    // The cursor has one row with one column: the number of rows in nt_cookie_t.
                    return db.rawQuery("select count(*) from nt_cookie_t;", null);
                } catch (SQLException e) {
                    return null;
                }
            case 3:
                try {
                    // SQLite tracks last_insert_rowid per connection, so this gives the id from
                    // the latest insert on this helper's database, or 0 if there has been none.
                    return db.rawQuery("select last_insert_rowid();", null);
                } catch (SQLException e) {
                    return null;
                }
            default:
                return null;
        }


        // Only code 1 reaches this point: a plain select on nt_cookie_t with the caller's
        // projection, filter and order and no grouping. If it throws, result stays null.
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("nt_cookie_t");
        try {
            result = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLException e) {
        }

        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As in delete, -1 means SQLException and 0 means an unmatched URI.
        int count = -1;
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1:
                break;
            default:
                return 0;
        }

        try {
            db.beginTransaction();
            try {
                count = db.update("nt_cookie_t", values, selection, selectionArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        } catch (SQLException e) {
        }

        return count;
    }

    /**
     * Synchronized, so threads racing on the first call create only one helper. The helper is
     * always opened at version 1.
     */
    private synchronized SQLiteOpenHelper getDatabaseHelper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(getContext(), 1);
        }

        return dbHelper;
    }
}
