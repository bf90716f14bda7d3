/*
 * Opens the per-install TTS database through SQLiteOpenHelper and owns its schema: the meta,
 * speaker and cache tables plus a starting meta row. Both a fresh database and an upgrade to the
 * fixed version given to the constructor end with the three tables rebuilt empty.
 */
package com.sysazo.components.texttospeech;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.NTLog;

import java.io.File;

class DynamicDbHelper extends SQLiteOpenHelper {

    private static final String TAG = DynamicDbHelper.class.getSimpleName();

    private String dbPath;

    /**
     * TTS DBヘルパ。言語ごとのDB名は指定不要
     */
    DynamicDbHelper(Context context, String filesDir) {
        super(context, "ttsdynamic.db", null, 263936);
        NTLog.debug(TAG, "NTTtsDynamicOpenHelper() called with: context = [" + context + "], cacheDir = [" + filesDir + "]");
        // onCreate deletes a file at this path under the given files directory, apart from the
        // database file SQLiteOpenHelper opens by name.
        dbPath = filesDir + "/ttsdynamic.db";
    }

    /**
     * Creates the tables if absent, then inserts the meta row that MetaTable's accessors read and
     * update as id 1.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tts_meta_t (id INTEGER PRIMARY KEY,version INTEGER,engine TEXT,type TEXT,language TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tts_speaker_t (id INTEGER PRIMARY KEY,speaker INTEGER,revision INTEGER,UNIQUE(speaker))");
        db.execSQL("CREATE TABLE IF NOT EXISTS tts_cache_t (id INTEGER PRIMARY KEY,sys_ver INTEGER,engine TEXT,speaker INTEGER,speaker_rev INTEGER,type INTEGER,text TEXT NOT NULL,volume INTEGER,speed INTEGER,pitch INTEGER,depth INTEGER,latitude INTEGER,longitude INTEGER,data BLOB,codec TEXT NOT NULL,timestamp INTEGER, UNIQUE(engine,speaker,type,text,volume,speed,pitch,depth,latitude,longitude))");

        // メタの初期化
        new MetaTable(db).save(new NTTtsMetaModel());
    }

    /**
     * 既存DBファイルは削除して再作成
     * @param db DB
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        NTLog.debug(TAG, "onCreate() called with: db = [" + db + "]");
        if (dbPath != null) {
            File dbFile = new File(dbPath);
            if (dbFile.exists()) {
                if (!dbFile.delete()) {
                    NTLog.warn(TAG, "onCreate: dbFile.delete() failed.");
                }
            }
        }
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NTLog.debug(TAG, "onUpgrade() called with: db = [" + db + "], oldVersion = [" + oldVersion + "], newVersion = [" + newVersion + "]");
        // The drops have no IF EXISTS, so each table must already exist; createTables then
        // rebuilds them and reinserts the meta row.
        db.execSQL("DROP TABLE tts_meta_t");
        db.execSQL("DROP TABLE tts_speaker_t");
        db.execSQL("DROP TABLE tts_cache_t");
        createTables(db);
    }
}
