/*
 * Provides a TTS data file shipped in the app's assets by copying it into the app's database
 * directory as ttsstatic.db. prepareDatabase opens the file directly and compares its stored
 * version with the helper's constant; a missing file or a mismatch brings a fresh copy from the
 * constructor's asset directory, then the constant is stamped in. onCreate only removes a
 * same-named file under the files directory, and onUpgrade only logs.
 */
package com.sysazo.components.texttospeech;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.NTLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class StaticDbHelper extends SQLiteOpenHelper {

    private static final String TAG = StaticDbHelper.class.getSimpleName();

    private File dbFile;
    private String dbType;
    private Context context;

    private boolean isDatabaseCurrent() {
        String dbFileName = dbFile.getAbsolutePath();

        SQLiteDatabase database = null;
        try {
            // Opening directly, not through the helper, keeps a missing file from being created or
            // passed through onCreate.
            database = SQLiteDatabase.openDatabase(dbFileName, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException sqle) {
            // データベースはまだありません。
        }

        if (database != null) {
            // A file with another version is closed and deleted so a fresh copy follows; if
            // deletion fails, the copy still overwrites it.
            if (263936 != database.getVersion()) {
                database.close();

                File oldDb = new File(dbFileName);
                if (!oldDb.delete()) {
                    NTLog.warn(TAG, "checkDataBaseExists: oldDb.delete() failed.");
                }

                return false;
            }

            database.close();
            return true;

        } else {
            return false;
        }
    }

    /**
     * TTS DBヘルパ
     *
     * @param dbName assets内のコピー元ディレクトリ名
     */
    StaticDbHelper(Context context, String dbName) {
        super(context, "ttsstatic.db", null, 263936);
        NTLog.debug(TAG, "NTTtsStaticOpenHelper() called with: context = [" + context + "], dbType = [" + dbName + "]");
        this.context = context;
        dbType = dbName;
        dbFile = context.getDatabasePath("ttsstatic.db");
    }

    /**
     * assetsから静的データをコピー
     */
    private void copyFromAssets() throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KiB chunks until read returns -1; FileOutputStream truncates any file
            // already at dbFile.
            byte[] buffer = new byte[8192];
            int length;
            in = context.getAssets().open(dbType + "/ttsstatic.db");
            out = new FileOutputStream(dbFile);
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            // Flush and close errors are only logged, so just errors from opening, reading or
            // writing reach the caller.
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException e) {
                    NTLog.warnException(TAG, e);
                }
                try {
                    out.close();
                } catch (IOException e) {
                    NTLog.warnException(TAG, e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    NTLog.warnException(TAG, e);
                }
            }
        }
    }

    /**
     * 静的データを準備する
     */
    void prepareDatabase() throws IOException {
        if (!isDatabaseCurrent()) {
            // Opening through the helper creates the file and its directory before the copy writes
            // there; closing leaves no helper connection on the file being overwritten.
            SQLiteDatabase candidateDb = this.getReadableDatabase();
            if (candidateDb.isOpen()) {
                candidateDb.close();
            }
            try {
                copyFromAssets();
            } catch (IOException e) {
                throw new IOException("Error copying static database", e);
            }
            String dbFilePath = dbFile.getAbsolutePath();
            SQLiteDatabase database = null;
            try {
                database = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READWRITE);
            } catch(SQLiteException e) {
                NTLog.warnException(TAG, e);
            }

            if (database != null) {
                // The copied file carries the asset's own version, so stamping the constant makes
                // the next check pass and stops the helper from treating the file as new or old;
                // if opening fails, the next call copies again.
                database.setVersion(263936);

                database.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NTLog.debug(TAG, "onCreate() called with: db = [" + db + "]");
        String path = context.getFilesDir().getPath();
        File oldDb = new File(path + "/ttsstatic.db");
        if (oldDb.exists()) {
            if (!oldDb.delete()) {
                NTLog.warn(TAG, "onCreate: oldDb.delete() failed.");
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NTLog.debug(TAG, "onUpgrade() called with: db = [" + db + "], oldVersion = [" + oldVersion + "], newVersion = [" + newVersion + "]");
    }
}
