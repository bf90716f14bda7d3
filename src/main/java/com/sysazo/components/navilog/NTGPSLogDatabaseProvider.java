/*
 * Exposes a SQLite database holding a GPS log header table and a GPS log data table through an
 * Android ContentProvider. The constructor stores an authority suffix in a static field. onCreate
 * prefixes that suffix with the package name, writes the result back to the same static field, and
 * registers path codes with the matcher. Insert, update and delete map the matched code to a table
 * by range and run inside a transaction, while query dispatches on the exact code. The nested
 * helper creates both tables, and on upgrade it rebuilds the data table from the current schema,
 * keeping old rows and setting their unix_time to 0.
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
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import common.Logger;
import app.common.SqlHelper;

/**
 * Because authority is static, every instance in the process shares the last value written by a
 * constructor or by onCreate.
 */
public class NTGPSLogDatabaseProvider extends ContentProvider {

    /**
     * Null until a constructor runs, then holds only the suffix until onCreate replaces it with
     * the package-qualified authority.
     */
    private static String authority = null;

    /**
     * パッケージ名に続くauthorityを指定してコンテンツプロバイダを作成します.
     *
     * @param authority パッケージ名に続くauthority
     */
    public NTGPSLogDatabaseProvider(String authority) {
        NTGPSLogDatabaseProvider.authority = authority;
    }

    /**
     * ログデータベースを扱うためのコンテンツプロバイダのURIを取得します.
     *
     * @return コンテンツプロバイダのURI
     */
    public static Uri getContentUri() {
        if (authority == null) {
            Logger.warn(NTGPSLogDatabaseProvider.class.getSimpleName(), "The content provider doesn't exist.");
            return null;
        } else {
            return Uri.parse("content://" + authority);
        }
    }

    /**
     * Opens a database file with a fixed name, at whatever version the caller passes.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, int version) {
            super(context, "navilog_components.db", null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Both tables are created in one transaction, so if the second CREATE throws, neither
            // table is kept.
            sqLiteDatabase.beginTransaction();
            try {
                sqLiteDatabase.execSQL(createGpsLogHeaderTableSql());
                sqLiteDatabase.execSQL(createGpsLogDataTableSql());
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (db == null) {
                return;
            }
            // A downgrade or an unchanged version returns without touching the schema.
            if (oldVersion >= newVersion) {
                return;
            }

            db.beginTransaction();
            try {
                String tmp = "tmp_";

                String recoverTableName = "gps_log_data_t";
                String temporaryTableName = tmp + "gps_log_data_t";
                // Lists every data-table column except unix_time. The copy below selects these
                // names from the renamed table, so a name belongs here only if the old schema
                // already had it, or the SELECT fails.
                String[] recoverColumns = new String[]{
                        "id",
                        "start_time_stamp",
                        "time",
                        "lon",
                        "lat",
                        "altitude",
                        "route_match_type",
                        "accuracy",
                        "rssi",
                        "sensor_lon",
                        "sensor_lat",
                        "position_type",
                        "road_type",
                        "distance",
                        "direction",
                        "position_error",
                        "mf_provider",
                        "mf_update_month",
                        "mf_release_number",
                        "mf_convert_number",
                        "m_binary_mesh_code",
                        "m_link_id",
                        "route_uniq_id",
                        "reroute_cause",
                        "route_search_device",
                };
                // 既存のテーブルをバックアップ
                String backupSql = "ALTER TABLE " + recoverTableName + " RENAME TO " + temporaryTableName + ";";
                // The rename runs first so that the name is free and the following CREATE builds
                // the table with the current column set.
                db.execSQL(backupSql);
                db.execSQL(createGpsLogDataTableSql());
                // Joins the names with commas and no spaces, e.g. id,start_time_stamp,time,... up
                // to route_search_device, for use in both the INSERT list and the SELECT list.
                StringBuilder recoverColumnStrings = new StringBuilder();
                {
                    boolean setColumn = false;
                    for (String column : recoverColumns) {
                        if (!setColumn) {
                            setColumn = true;
                        } else {
                            recoverColumnStrings.append(",");
                        }
                        recoverColumnStrings.append(column);
                    }
                }
                // データリカバリ
                db.execSQL(
                        "INSERT INTO " + recoverTableName + "(" + recoverColumnStrings.toString() + ")" +
                                " SELECT " + recoverColumnStrings.toString() + " FROM " + temporaryTableName + ";");

                // 移行したデータのUnix時間は0固定
                String updateSql = "UPDATE " + recoverTableName + " SET unix_time = '" + 0 + "';";
                // Every row carried over gets unix_time 0, because that column is not in the
                // copied list.
                db.execSQL(updateSql);
                db.execSQL("DROP TABLE " + temporaryTableName + ";");
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
            } finally {
                // If any statement threw SQLiteException, success was never marked, so ending the
                // transaction rolls back the rename, create and copy. The exception is swallowed
                // and the old table stays as it was.
                db.endTransaction();
            }
        }

    }

    /**
     * Created on first use by getDatabaseHelper, once the provider has a context.
     */
    private DatabaseHelper databaseHelper = null;

    /**
     * Also called by onUpgrade to recreate the data table, so any change here must stay in step
     * with the recovery column list there.
     */
    private static String createGpsLogDataTableSql() {
        return SqlHelper.createTable("gps_log_data_t",
                true,
                new SqlHelper.Column(
                        "id", int.class, null, true),
                new SqlHelper.Column(
                        "start_time_stamp", long.class, null, true),
                new SqlHelper.Column(
                        "time", int.class, null, true),
                new SqlHelper.Column(
                        "lon", int.class),
                new SqlHelper.Column(
                        "lat", int.class),
                new SqlHelper.Column(
                        "altitude", int.class),
                new SqlHelper.Column(
                        "route_match_type", short.class),
                new SqlHelper.Column(
                        "accuracy", byte.class),
                new SqlHelper.Column(
                        "rssi", byte.class),
                new SqlHelper.Column(
                        "sensor_lon", int.class),
                new SqlHelper.Column(
                        "sensor_lat", int.class),
                new SqlHelper.Column(
                        "position_type", short.class),
                new SqlHelper.Column(
                        "road_type", short.class),
                new SqlHelper.Column(
                        "distance", short.class),
                new SqlHelper.Column(
                        "direction", short.class),
                new SqlHelper.Column(
                        "position_error", long.class),
                new SqlHelper.Column(
                        "mf_provider", byte[].class),
                new SqlHelper.Column(
                        "mf_update_month", short.class),
                new SqlHelper.Column(
                        "mf_release_number", byte.class),
                new SqlHelper.Column(
                        "mf_convert_number", byte.class),
                new SqlHelper.Column(
                        "m_binary_mesh_code", long.class),
                new SqlHelper.Column(
                        "m_link_id", long.class),
                new SqlHelper.Column(
                        "route_uniq_id", byte[].class),
                new SqlHelper.Column("reroute_cause", byte.class),
                new SqlHelper.Column("route_search_device", byte.class),
                new SqlHelper.Column("unix_time", int.class));
    }

    /**
     * Created only in onCreate of the helper; onUpgrade leaves this table unchanged.
     */
    private static String createGpsLogHeaderTableSql() {
        return SqlHelper.createTable("gps_log_header_t",
                true,
                new SqlHelper.Column(
                        "version", int.class),
                new SqlHelper.Column(
                        "uniq_id", int.class),
                new SqlHelper.Column(
                        "interval_time", int.class),
                new SqlHelper.Column(
                        "interval_dis", int.class),
                new SqlHelper.Column(
                        "start_time_stamp", long.class, null, true),
                new SqlHelper.Column(
                        "datum", byte.class),
                new SqlHelper.Column(
                        "device_type", byte.class),
                new SqlHelper.Column(
                        "post_number", int.class),
                new SqlHelper.Column(
                        "log_type", short.class),
                new SqlHelper.Column(
                        "reserve", byte[].class));
    }

    /**
     * Synchronized so that concurrent first calls create a single helper. Version 2 here is what
     * triggers onUpgrade for databases created at an older version.
     */
    private synchronized SQLiteOpenHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(getContext(), 2);
        }
        return databaseHelper;
    }

    /**
     * Maps matcher codes to tables by range: 100 and above go to the data table, 0 to 99 to the
     * header table, and UriMatcher.NO_MATCH (-1) to null. The count paths map to tables too, so an
     * insert through h_q_count writes into the header table.
     */
    private static String getTableName(int param) {
        if (param >= 100) {
            return "gps_log_data_t";
        } else if (param >= 0) {
            return "gps_log_header_t";
        }
        return null;
    }

    /**
     * Runs a plain query with no grouping or having clause, passing selection arguments through
     * for binding.
     */
    private Cursor queryTable(SQLiteDatabase db, String table,
                              String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // The writable database is opened even when the URI matches no table.
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        String table = getTableName(uriMatcher.match(uri));
        // An unmatched URI returns 0 without deleting anything.
        if (table != null) {
            try {
                db.beginTransaction();
                try {
                    count = db.delete(table, selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (SQLException e) {
                // A failed delete returns -1, which callers can tell apart from 0 deleted rows.
                return -1;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * An instance field, unlike the static authority; each instance registers its own paths in
     * onCreate.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * 指定されたAuthorityでUriを登録します.
     * {@link #onCreate()}ではパッケージ名とコンストラクタで指定された値をつないだAuthorityが登録されます.
     *
     * @param authority 登録対象のAuthority
     */
    public void addUris(String authority) {
        /*
         * UriMatcherが用いるID(以下Uri-ID)
         * ヘッダ：gps_log_header_t
         * データ：gps_log_data_t
         * 0			ヘッダ、全件取得（default）
         * 1, 2			ヘッダ関係、カウント
         * 100			データ、全件取得
         * 101, 102		データ関係、カウント
         * 103			データ、更新
         */
        uriMatcher.addURI(authority, "h_default", 0);
        uriMatcher.addURI(authority, "h_q_count", 1);
        uriMatcher.addURI(authority, "h_q_distinct_count", 2);

        // The data paths use codes from 100 up, so getTableName's range test sends them to
        // gps_log_data_t.
        uriMatcher.addURI(authority, "d_default", 100);
        uriMatcher.addURI(authority, "d_q_count", 101);
        uriMatcher.addURI(authority, "d_q_distinct_count", 102);
        uriMatcher.addURI(authority, "d_u_default", 103);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri rowUri = null;
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        String tableName = getTableName(uriMatcher.match(uri));
        if (tableName != null) {
            try {
                db.beginTransaction();
                try {
                    // db.insert returns -1 on failure instead of throwing, which leaves rowUri
                    // null. The transaction is still marked successful in that case.
                    long id = db.insert(tableName, null, values);
                    db.setTransactionSuccessful();
                    if (id != -1) {
                        // Only successful inserts notify observers, on the URI with the new row id
                        // appended, e.g. .../d_default/42. Update and delete send no notification.
                        rowUri = ContentUris.withAppendedId(uri, id);
                        getContext().getContentResolver().notifyChange(rowUri, null);
                    }
                } finally {
                    db.endTransaction();
                }
            } catch (SQLException e) {
                return null;
            }
        }
        return rowUri;
    }

    @Override
    public boolean onCreate() {
        // Rewrites the static authority to the package name plus the suffix, so a package a.b with
        // suffix .log gives a.b.log, then registers every path under that authority.
        addUris(authority = getContext().getPackageName() + authority);
        // The database is not opened here; it is opened on the first request.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = getDatabaseHelper().getReadableDatabase();
        String distinctColumns = null;
        final int paramId = uriMatcher.match(uri);

        // Builds "distinct col1,col2" from the projection, so {version, uniq_id} gives distinct
        // version,uniq_id. Only code 2 uses it, and without a projection it stays null.
        if (projection != null && projection.length > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("distinct ");
            {
                boolean firstColumn = true;
                for (String column : projection) {
                    if (firstColumn) {
                        firstColumn = false;
                    } else {
                        builder.append(",");
                    }
                    builder.append(column);
                }
            }
            distinctColumns = builder.toString();
        }
        try {
            switch (paramId) {
                case 0:
                    return queryTable(database, "gps_log_header_t", projection, selection, selectionArgs, sortOrder);
                case 1:
                    // Codes 1 and 101 ignore selection and its arguments and count every row.
                    return database.rawQuery(SqlHelper.countWhere("gps_log_header_t", null), null);
                case 2:
                    return database.rawQuery(SqlHelper.countQuery("gps_log_header_t", distinctColumns, null), null);
                case 100:
                    return queryTable(database, "gps_log_data_t", projection, selection, selectionArgs, sortOrder);
                case 101:
                    return database.rawQuery(SqlHelper.countWhere("gps_log_data_t", null), null);
                case 102:
                    // Code 102 counts the data rows that match selection, binding selectionArgs,
                    // and does not use distinctColumns.
                    return database.rawQuery(SqlHelper.countWhere("gps_log_data_t", selection), selectionArgs);
            }
        } catch (SQLException e) {
            // SQL errors come back as a null cursor, the same result as an unmatched URI or code
            // 103.
            return null;
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        // Any matched code selects a table here, including the count paths, in the same way as
        // insert and delete.
        String table = getTableName(uriMatcher.match(uri));
        if (table != null) {
            try {
                db.beginTransaction();
                try {
                    count = db.update(table, values, selection, selectionArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (SQLException e) {
                // A failed update returns -1; an unmatched URI returns 0.
                return -1;
            }
        }
        return count;
    }
}
