package com.sysazo.components.texttospeech;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.NTLog;

/**
 * Opens a prebuilt voice cache database that lies in storage at an absolute path. The file is
 * only read, so the helper neither creates nor migrates tables.
 */
class StorageCacheDbHelper extends SQLiteOpenHelper {

    private static final String TAG = StorageCacheDbHelper.class.getSimpleName();

    /**
     * @param dbPath  データベースファイルの絶対パス
     * @param version データベースのバージョン
     */
    StorageCacheDbHelper(Context context, String dbPath, int version) {
        super(context, dbPath, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NTLog.debug(TAG, "onCreate() called with: db = [" + db + "]");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NTLog.debug(TAG, "onUpgrade() called with: db = [" + db + "], oldVersion = [" + oldVersion + "], newVersion = [" + newVersion + "]");
    }
}
