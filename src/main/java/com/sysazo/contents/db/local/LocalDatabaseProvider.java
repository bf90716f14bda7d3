/*
 * Base content provider over the local database. Each call maps its URI to a table through
 * TableUriMatcher and rejects unknown URIs with IllegalArgumentException. Insert, bulk insert,
 * update and delete each run in their own transaction on a lazily created open helper, while query
 * supports plain selects and a count form chosen by the URI. SQL errors are returned as null, -1
 * or the count reached so far rather than thrown. The constructor's authority is stored
 * statically, so getContentUri can build the base URI without an instance.
 */
package com.sysazo.contents.db.local;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.localdb.TableUriMatcher;

/**
 * ローカルデータベースアクセサ（継承必須）
 */
public abstract class LocalDatabaseProvider extends ContentProvider {

    /**
     * Static, so each constructed instance overwrites it. It stays null until an instance exists,
     * and getContentUri then returns null.
     */
    private static String authority;
    /**
     * Built from the same authority, so only URIs under that authority resolve to tables.
     */
    private final UriMatcher uriMatcher;

    /**
     * コンストラクタ.
     * <p>パッケージ名でコンテンツURIを一意化するためにパッケージ名を渡す</p>
     *
     * @param authority コンテントプロバイダと認識するためのパッケージ名
     */
    public LocalDatabaseProvider(String authority) {
        super();
        LocalDatabaseProvider.authority = authority;
        uriMatcher = TableUriMatcher.createMatcher(authority);
    }

    public static Uri getContentUri() {
        if (authority == null) {
            return null;
        }
        // Builds the root URI of the authority, without any table path.
        return Uri.parse("content://" + authority);
    }

    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] values) {
        // The same lookup guards every data operation, so a URI outside the matcher's patterns
        // fails before the database is opened.
        final LocalDatabaseConsts.Table table = TableUriMatcher.findTable(uriMatcher, uri);
        if (table == null) {
            throw new IllegalArgumentException("Table name is illegal.");
        }

        SQLiteDatabase db = getOpenHelper().getWritableDatabase();

        // Counts only the rows for which insert returned a positive row ID.
        int insertRowCount = 0;

        // This outer catch handles SQLException from beginning or ending the transaction and
        // returns whatever count was reached.
        try {
            db.beginTransaction();
            try {
                for (ContentValues value : values) {
                    // Null entries in the array are skipped and not counted.
                    if (value != null) {
                        try {
                            // A failed row either returns -1 or throws. A thrown error is caught,
                            // so the remaining values are still inserted.
                            if (db.insert(table.getName(), null, value) > 0) {
                                insertRowCount++;
                            }
                        } catch (SQLException e) {
                            // エラーから復帰のため、飛ばす
                        }
                    }
                }

                // Example: with three values, one null and one rejected, the count is 1 and that
                // one row is committed. With zero rows, the transaction ends without a commit and
                // 0 is returned.
                if (insertRowCount > 0) {
                    // エラーが起きてもそのまま内容をコミットする
                    db.setTransactionSuccessful();
                }
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            // エラーから復帰のため、挿入件数を返す
            return insertRowCount;
        }

        return insertRowCount;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final LocalDatabaseConsts.Table table = TableUriMatcher.findTable(uriMatcher, uri);
        if (table == null) {
            throw new IllegalArgumentException("Table name is illegal.");
        }

        final SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            int deletedCount;
            try {
                // Returns -1 when the delete or the transaction throws SQLException, and otherwise
                // the number of rows removed. Unlike insert, it sends no change notification.
                deletedCount = db.delete(table.getName(), selection, selectionArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return deletedCount;
        } catch (SQLException e) {
            return -1;
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final LocalDatabaseConsts.Table table = TableUriMatcher.findTable(uriMatcher, uri);
        if (table == null) {
            throw new IllegalArgumentException("Table name is illegal.");
        }

        final SQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            db.beginTransaction();
            Uri insertUri;
            try {
                long id = db.insert(table.getName(), null, values);
                // A return here still runs the finally block, which rolls back because the
                // transaction was never marked successful.
                if (id < 0) {
                    return null;
                }
                db.setTransactionSuccessful();
                // The new row's URI is the request URI with the row ID appended, so ID 5 adds a
                // final path segment of 5.
                insertUri = ContentUris.withAppendedId(uri, id);
                // The change is notified before endTransaction. If insert fails without throwing,
                // id is -1 and null is returned with nothing notified.
                getContext().getContentResolver().notifyChange(insertUri, null);
            } finally {
                db.endTransaction();
            }
            return insertUri;
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Created on first use by getOpenHelper and reused for every later call.
     */
    private LocalDatabaseOpenHelper openHelper = null;

    private SQLiteOpenHelper getOpenHelper() {
        if (openHelper == null) {
            openHelper = new LocalDatabaseOpenHelper(getContext());
        }
        return openHelper;
    }

    @Override
    public boolean onCreate() {
        SQLiteOpenHelper helper = getOpenHelper();
        // Opening the database writably at startup makes the helper create or upgrade the file now
        // rather than on the first request. The handle is closed right after.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.close();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        final LocalDatabaseConsts.Table table = TableUriMatcher.findTable(uriMatcher, uri);
        if (table == null) {
            throw new IllegalArgumentException("Table name is illegal.");
        }

        SQLiteDatabase db = getOpenHelper().getReadableDatabase();

        try {
            // A count URI builds a raw count query, appending the selection as a where clause and
            // binding its arguments. Projection and sortOrder are ignored in that case. Example:
            // the selection "area = ?" yields select count(*) from the table where area = ?.
            if (TableUriMatcher.isCountUri(uriMatcher, uri)) {
                String query = !TextUtils.isEmpty(selection) ? " where " + selection : "";
                String sql = "select count(*) from " + table.getName() + query + ";";
                return db.rawQuery(sql, selectionArgs);
            } else {
                // All other URIs go through SQLiteQueryBuilder with no group-by or having clause.
                SQLiteQueryBuilder sb = new SQLiteQueryBuilder();
                sb.setTables(table.getName());
                return sb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            }
        } catch (SQLException e) {
            // On a query error, callers get null instead of a cursor.
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final LocalDatabaseConsts.Table table = TableUriMatcher.findTable(uriMatcher, uri);
        if (table == null) {
            throw new IllegalArgumentException("Table name is illegal.");
        }

        final SQLiteDatabase db = getOpenHelper().getWritableDatabase();

        try {
            db.beginTransaction();
            int updateCount;
            try {
                // Returns -1 if the update throws SQLException, and otherwise the number of rows
                // changed. Like delete, it sends no change notification.
                updateCount = db.update(table.getName(), values, selection, selectionArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return updateCount;
        } catch (SQLException e) {
            return -1;
        }
    }
}
