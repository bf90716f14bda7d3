/*
 * Creates and upgrades a SQLite database of six tables, each built from a column array in the
 * schema classes. onCreate calls one creator per table. Each creator turns its column array into a
 * CREATE TABLE statement with createTableSql and runs it through txnSql in its own transaction.
 * onUpgrade either adds only MY_OFFICE_T when the database is at version 7, or drops all six
 * tables and rebuilds them, which discards the stored rows.
 */
package app.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import db.schema.AreaTableColumns;
import db.schema.FolderTableColumns;
import db.schema.AreaCodeTableColumns;
import db.schema.SpotTableColumns;
import db.schema.NodeTableColumns;
import db.schema.ParameterTableColumns;

public class HistoryDbHelper extends SQLiteOpenHelper {

    private Context context;

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
     * database; under the rules there, any old version other than 7 loses its data.
     */
    private static final int DATABASE_VERSION = 9;
    private static final String DATABASE_NAME = "MySpotRouteHistoryDataBase.db";

    public HistoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Uses only each column's name and type, joined by a space and separated by commas; for MY_T
     * with (ID, INTEGER) and (NAME, TEXT) the result is "CREATE TABLE MY_T (ID INTEGER,NAME
     * TEXT);". The closing parenthesis is written with the last column, so the array needs at
     * least one entry.
     */
    private static String createTableSql(String tableName, TableColumn[] columns) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ")
                .append(tableName)
                .append(" (");

        for (int i = 0; i < columns.length; ++i) {
            sql.append(columns[i].name)
                    .append(" ")
                    .append(columns[i].type);
            if (i < columns.length - 1) {
                sql.append(",");
            } else {
                sql.append(");");
            }
        }
        return sql.toString();
    }

    /**
     * A failing statement leaves the transaction unmarked, so endTransaction rolls it back; the
     * SQLiteException is caught here and not passed on, so onCreate goes on to the next table.
     */
    private static final void txnSql(SQLiteDatabase db, String sql) {
        db.beginTransaction();
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSpotHistoryTable(db);
        createMySpotTable(db);
        createMyFolderTable(db);
        createMyAreaTable(db);
        createUserRouteTable(db);
        createMyOfficeTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            // Keeps the rows of the other tables; nothing else is created on this path, so a
            // version 7 database must already hold those five.
            if (oldVersion == 7) {
                createMyOfficeTable(db);
            } else {
                // IF EXISTS lets the drop run on databases where some of these tables were never
                // created.
                db.execSQL("DROP TABLE IF EXISTS SPOT_HISTORY_T");
                db.execSQL("DROP TABLE IF EXISTS MY_SPOT_T");
                db.execSQL("DROP TABLE IF EXISTS MY_FOLDER_T");
                db.execSQL("DROP TABLE IF EXISTS MY_AREA_T");
                db.execSQL("DROP TABLE IF EXISTS USERROUTE_T");
                db.execSQL("DROP TABLE IF EXISTS MY_OFFICE_T");
                onCreate(db);
            }
        }
    }

    private static void createMyAreaTable(SQLiteDatabase db) {
        txnSql(db, createTableSql("MY_AREA_T", AreaTableColumns.COLUMNS));
    }

    private static void createMyFolderTable(SQLiteDatabase db) {
        txnSql(db, createTableSql("MY_FOLDER_T", FolderTableColumns.COLUMNS));
    }

    private static void createMyOfficeTable(SQLiteDatabase db) {
        txnSql(db, createTableSql("MY_OFFICE_T", AreaCodeTableColumns.COLUMNS));
    }

    private static void createMySpotTable(SQLiteDatabase db) {
        txnSql(db, createTableSql("MY_SPOT_T", SpotTableColumns.COLUMNS));
    }

    private static void createSpotHistoryTable(SQLiteDatabase db) {
        txnSql(db, createTableSql("SPOT_HISTORY_T", NodeTableColumns.COLUMNS));
    }

    private static void createUserRouteTable(SQLiteDatabase db) {
        txnSql(db, createTableSql("USERROUTE_T", ParameterTableColumns.COLUMNS));
    }
}
