/*
 * Exposes an SQLite database through the ContentProvider query, insert, update, delete and
 * bulkInsert calls. Each call first maps the incoming Uri to a table name through the UriMatcher
 * built from the authority, and throws IllegalArgumentException when no table name results. The
 * database helper is created on first use rather than in onCreate, so the first operation is the
 * one that opens the database. Write operations run inside a transaction that commits only when
 * marked successful. A SQLException becomes a null Uri, -1 or a partial count instead of
 * propagating.
 */
package com.sysazo.trafficmap.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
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

public class TrafficMapDatabaseProvider extends ContentProvider {

    /**
     * Static, so it is shared by all instances and each constructor call overwrites it; until a
     * provider has been constructed it is null and getContentUri returns null.
     */
    private static String AUTHORITY = null;

    private final UriMatcher mUriMatcher;

    private DatabaseHelper mOpenHelper = null;

    /**
     * The same authority string drives both the Uri matcher used by every operation and the static
     * base Uri returned by getContentUri.
     */
    public TrafficMapDatabaseProvider(final String authority) {
        super();
        AUTHORITY = authority;
        mUriMatcher = DatabaseUtils.createUriMatcher(authority);
    }

    public static Uri getContentUri() {
        if (AUTHORITY == null) {
            return null;
        }
        return Uri.parse("content://" + AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // ダミーメソッドであるので何も処理を実装する必要がない
        return false;
    }

    /**
     * Synchronized so that concurrent first calls create a single DatabaseHelper, which every
     * later operation reuses.
     */
    private synchronized SQLiteOpenHelper getSQLiteOpenHelper() {
        if (mOpenHelper == null) {
            mOpenHelper = new DatabaseHelper(getContext(), DatabaseDefine.DATABASE_VERSION);
        }
        return mOpenHelper;
    }

    /*
     * (非 Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(
            final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        // An empty or null name from DatabaseUtils means the Uri matched no table, which is why
        // each operation begins with this check.
        final String whereTableName = DatabaseUtils.getTableName(mUriMatcher, uri);
        if (TextUtils.isEmpty(whereTableName)) {
            throw new IllegalArgumentException("Table name is illegal.");
        }
        final SQLiteDatabase db = getSQLiteOpenHelper().getReadableDatabase();
        Cursor query = null;
        try {
            // Uris that DatabaseUtils marks as count queries ignore the caller's projection,
            // selection, arguments and sort order and run SqlStatementBuilder's count SQL against
            // the table with a null condition.
            if (DatabaseUtils.isTableForQueryCount(mUriMatcher, uri)) {
                query = db.rawQuery(SqlStatementBuilder.getCountSql(whereTableName, null), null);
            } else{
                final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables(whereTableName);
                // Group-by and having are passed as null, so only the caller's projection,
                // selection and sort order shape the result.
                query = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            }
        } catch (SQLException e) {
            // 失敗時はnullを返す
        }
        // Null when the query threw SQLException, so callers must be ready for a null cursor.
        return query;
    }

    @Override
    public String getType(final Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues value) {
        final String whereTableName = DatabaseUtils.getTableName(mUriMatcher, uri);
        if (TextUtils.isEmpty(whereTableName)) {
            throw new IllegalArgumentException("Table name is illegal.");
        }
        final SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
        Uri insertUri = null;
        try {
            // The transaction is ended in finally, so an insert that returned -1 or threw is
            // rolled back because setTransactionSuccessful was never reached.
            db.beginTransaction();
            try {
                final long rowId = db.insert(whereTableName, null, value);
                if (rowId != -1) {
                    db.setTransactionSuccessful();
                    // The request Uri with the new row id appended: a row id of 5 adds /5.
                    // Observers of that Uri are notified before the transaction is ended.
                    insertUri = ContentUris.withAppendedId(uri, rowId);
                    final ContentResolver resolver = getContext().getContentResolver();
                    resolver.notifyChange(insertUri, null);
                }
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            insertUri = null;
        }
        return insertUri;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        final String whereTableName = DatabaseUtils.getTableName(mUriMatcher, uri);
        if (TextUtils.isEmpty(whereTableName)) {
            throw new IllegalArgumentException("Table name is illegal.");
        }
        final SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
        // A delete that matches no rows returns 0; -1 is returned only when SQLException is
        // thrown.
        int deleteCount = -1;
        try {
            db.beginTransaction();
            try {
                deleteCount = db.delete(whereTableName, selection, selectionArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            deleteCount = -1;
        }
        return deleteCount;
    }

    @Override
    public int update(final Uri uri, final ContentValues value, final String selection, final String[] selectionArgs) {
        final String whereTableName = DatabaseUtils.getTableName(mUriMatcher, uri);
        if (TextUtils.isEmpty(whereTableName)) {
            throw new IllegalArgumentException("Table name is illegal.");
        }
        final SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
        // As in delete, 0 means no row matched and -1 means a SQLException occurred.
        int updateCount = -1;
        try {
            db.beginTransaction();
            try {
                updateCount = db.update(whereTableName, value, selection, selectionArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            updateCount = -1;
        }
        return updateCount;
    }

    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] values) {
        final String whereTableName = DatabaseUtils.getTableName(mUriMatcher, uri);
        if (TextUtils.isEmpty(whereTableName)) {
            throw new IllegalArgumentException("Table name is illegal.");
        }
        final SQLiteDatabase db = getSQLiteOpenHelper().getWritableDatabase();
        // Counts only successful rows. Null entries and rows whose insert throws are skipped
        // without stopping the loop.
        int insertCount = 0;
        try {
            db.beginTransaction();
            try {
                for (final ContentValues value : values) {
                    if (value != null) {
                        try {
                            // insert returns -1 on failure, so the greater-than-zero test excludes
                            // failed rows.
                            if (db.insert(whereTableName, null, value) > 0) {
                                ++insertCount;
                            }
                        } catch (SQLException e) {
                            // 失敗した行は無視して続行
                        }
                    }
                }
                // Commits only when at least one row went in; otherwise ending the transaction
                // rolls back. For three values of which one fails, the two good rows commit and 2
                // is returned.
                if (insertCount > 0) {
                    db.setTransactionSuccessful();
                }
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            // それまでの挿入件数を返す
        }
        return insertCount;
    }
}
