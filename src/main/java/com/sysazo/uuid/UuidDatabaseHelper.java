/*
 * Opens the UUID database at schema version 1, named by the ServiceProvider's database name, and
 * creates its single table on first open.
 */
package com.sysazo.uuid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class UuidDatabaseHelper extends SQLiteOpenHelper {
    UuidDatabaseHelper(Context context, ServiceProvider provider) {
        super(context, provider.getDbName(), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs the create inside a transaction so a failure rolls back and leaves no partial
        // table.
        db.beginTransaction();
        try {
            db.execSQL(UuidTableProvider.CREATE_TABLE_SQL);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
