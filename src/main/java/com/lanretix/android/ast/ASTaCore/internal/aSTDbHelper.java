/*
 * Opens a SQLite database whose creation and schema upgrades are delegated to native methods, and
 * which deletes its own file when SQLite reports corruption.
 */
package com.lanretix.android.ast.ASTaCore.internal;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

class aSTDbHelper extends SQLiteOpenHelper {

    private aSTDbHelper(Context context, String dbName, int version) {
        // The null factory selects the default cursor factory. The handler logs and removes the
        // database file, so a later open can begin from an empty one.
        super(context, dbName, null, version, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase dbObj) {
                aLog.e("aST", "DB Corrupt");
                new File(dbObj.getPath()).delete();
            }
        });
    }

    private native void onCreateNative(SQLiteDatabase db);
    private native void onUpgradeNative(SQLiteDatabase db, int oldVersion, int newVersion);

    @Override
    public void onCreate(SQLiteDatabase db) {
        onCreateNative(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgradeNative(db, oldVersion, newVersion);
    }
}
