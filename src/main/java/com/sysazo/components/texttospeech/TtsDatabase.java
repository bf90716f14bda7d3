/*
 * Gives the TTS code one entry point to the meta, speaker and cache tables, all built on the
 * SQLiteDatabase passed to the constructor. Most methods delegate to a single table; close closes
 * that shared handle, after which none of the tables can be used.
 */
package com.sysazo.components.texttospeech;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

class TtsDatabase {

    private MetaTable metaTable;
    private SpeakerTable speakerTable;
    private CacheTable cacheTable;
    private SQLiteDatabase database;

    TtsDatabase(final SQLiteDatabase database) {
        metaTable = new MetaTable(database);
        speakerTable = new SpeakerTable(database);
        cacheTable = new CacheTable(database);
        this.database = database;
    }

    void close() {
        if (database != null) {
            database.close();
        }
    }

    void clearAll() {
        if (metaTable != null) {
            metaTable.clearAll();
        }
        if (speakerTable != null) {
            speakerTable.clearAll();
        }
        if (cacheTable != null) {
            cacheTable.clearAll();
        }
    }

    void trimCache(int threshold, int trimPoint) {
        // Trims only when the row count exceeds threshold, and then down to trimPoint; e.g.
        // threshold 100 and trimPoint 80 with 101 rows deletes the 21 oldest, while 100 rows
        // deletes nothing.
        if (threshold < cacheTable.count()) {
            cacheTable.trimToCount(trimPoint);
        }
    }

    boolean isReady() {
        return metaTable != null && speakerTable != null && cacheTable != null;
    }

    /**
     * saveDb true refreshes the hit's timestamp, which delays its removal by trimCache.
     */
    NTTtsCacheModel findCache(NTTtsParameter param, String engine, boolean saveDb) {
        return cacheTable.findCache(param, engine, saveDb);
    }

    boolean deleteCache(NTTtsParameter param) {
        return cacheTable.deleteByParameter(param);
    }

    boolean saveCache(NTTtsParameter param, int systemVersion, String engine, int speakerRevision, byte[] data, String codec) {
        return cacheTable.saveCache(param, systemVersion, engine, speakerRevision, data, codec);
    }

    boolean setVersion(int version) {
        return metaTable.setVersion(version);
    }

    boolean setEngine(String engine) {
        return metaTable.setEngine(engine);
    }

    boolean setSpeakerRevision(int speaker, int revision) {
        return speakerTable.saveSpeaker(speaker, revision);
    }

    int getVersion() {
        return metaTable.getVersion();
    }

    String getEngine() {
        return metaTable.getEngine();
    }

    String getLanguage() {
        return metaTable.getLanguage();
    }

    Map<Integer, Integer> getSpeakerRevisions() {
        return speakerTable.getSpeakerRevisions();
    }

}
