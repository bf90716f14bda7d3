/*
 * Stores synthesized speech audio in the tts_cache_t table, keyed by engine plus the speech
 * parameters, on top of the EntityDao base that supplies save, queryList and executeUpdate.
 * saveCache builds a row and writes it with the REPLACE statement from getInsertSql, filled from
 * getBindArgs. findCache reads a row back through readRow and can stamp it with the current time,
 * and trimToCount drops the rows with the oldest timestamps. Timestamps are whole seconds since
 * the epoch, so a refreshed hit outlives rows that were not read again.
 */
package com.sysazo.components.texttospeech;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.util.NTLog;
import database.CursorReader;
import database.EntityDao;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * キャッシュ用テーブル.
 */
class CacheTable extends EntityDao<NTTtsCacheModel> {

    private static final String TAG = "a";

    /**
     * 指定の件数になるまで古いものから削除する。
     */
    void trimToCount(int count) {
        // Number of rows over the target; e.g. 10 rows with count 7 gives 3. A target at or above
        // the row count returns without deleting.
        int delCount = count() - count;
        if (delCount <= 0) {
            return;
        }
        // The inner query takes the delCount oldest timestamps, and the delete removes every row
        // at or before the largest of them, so rows sharing that timestamp also go and more than
        // delCount rows can be removed.
        database.delete("tts_cache_t", "timestamp <= (SELECT MAX(timestamp) FROM (SELECT timestamp FROM tts_cache_t ORDER BY timestamp ASC LIMIT ?))", new String[]{String.valueOf(delCount)});
    }

    /**
     * パラメータからキャッシュを削除する。
     */
    boolean deleteByParameter(NTTtsParameter parameter) {
        // The match uses every parameter field but not the engine, so matching rows of any engine
        // are deleted; the result is true when at least one row was removed.
        final String sql = String.format("DELETE FROM %s WHERE speaker = ? AND type = ? AND text = ? AND volume = ? AND speed = ? AND pitch = ? AND depth = ? AND latitude = ? AND longitude = ?", "tts_cache_t");
        return executeUpdate(sql, new String[]{
                String.valueOf(parameter.getSpeaker()),
                String.valueOf(parameter.getType()),
                parameter.getText(),
                String.valueOf(parameter.getVolume()),
                String.valueOf(parameter.getSpeed()),
                String.valueOf(parameter.getPitch()),
                String.valueOf(parameter.getDepth()),
                String.valueOf(parameter.getLocationWGS().getLatitudeMillSec()),
                String.valueOf(parameter.getLocationWGS().getLongitudeMillSec())
        }) > 0;
    }

    /**
     * パラメータからキャッシュを検索する。<br>
     */
    NTTtsCacheModel findCache(NTTtsParameter parameter, String engine, boolean fromDb) {
        // The WHERE binds every column of the table's UNIQUE key, so at most one row can match and
        // taking the first list entry loses nothing; data and codec are selected so readRow fills
        // them.
        final String sql = String.format("SELECT %s,%s,%s,%s,%s FROM %s WHERE engine = ? AND speaker = ? AND type = ? AND text = ?" +
                        " AND volume = ? AND speed = ? AND pitch = ? AND depth = ? AND latitude = ? AND longitude = ?",
                "id", "sys_ver", "speaker_rev", "data", "codec", "tts_cache_t");
        List<NTTtsCacheModel> list = queryList(sql,
                engine,
                String.valueOf(parameter.getSpeaker()),
                String.valueOf(parameter.getType()),
                parameter.getText(),
                String.valueOf(parameter.getVolume()),
                String.valueOf(parameter.getSpeed()),
                String.valueOf(parameter.getPitch()),
                String.valueOf(parameter.getDepth()),
                String.valueOf(parameter.getLocationWGS().getLatitudeMillSec()),
                String.valueOf(parameter.getLocationWGS().getLongitudeMillSec()));
        if (list.isEmpty()) {
            return null;
        } else {
            NTTtsCacheModel result = list.get(0);
            // Refreshing the timestamp marks the row as recently used, so trimToCount removes it
            // after rows that were not read since.
            if (fromDb) {
                // 今回のアクセス日時に更新
                ContentValues value = new ContentValues();
                // Same unit and int narrowing as saveCache, so both kinds of timestamp compare
                // correctly in trimToCount.
                long unix = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime());
                value.put("timestamp", (int) unix);
                database.update("tts_cache_t", value, "id=" + result.getKey(), null);
            }
            return result;
        }
    }

    /**
     * キャッシュの保存<br>
     * もし保存済みなら値を置き換える
     */
    boolean saveCache(NTTtsParameter parameter, int sysVer, String engine, int speakerRev, byte[] data, String codec) {
        NTTtsCacheModel model = new NTTtsCacheModel();
        model.setSystemVersion(sysVer);
        model.setEngine(engine);
        model.setSpeaker(parameter.getSpeaker());
        model.setSpeakerRevision(speakerRev);
        model.setType(parameter.getType());
        model.setText(parameter.getText());
        model.setVolume(parameter.getVolume());
        model.setSpeed(parameter.getSpeed());
        model.setPitch(parameter.getPitch());
        model.setDepth(parameter.getDepth());
        model.setLatitude(parameter.getLocationWGS().getLatitudeMillSec());
        model.setLongitude(parameter.getLocationWGS().getLongitudeMillSec());
        model.setData(data);
        model.setCodec(codec);
        long unix = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime());
        model.setTimeStamp((int) unix);
        // save runs the REPLACE statement, so an existing row with the same engine and parameters
        // is deleted and a new row inserted; a SQLite failure is logged and reported as false.
        try {
            save(model);
            return true;
        } catch (SQLiteException e) {
            NTLog.exception(TAG, e);
            return false;
        }
    }

    /**
     * テーブルをクリア
     */
    void clearAll() {
        database.delete("tts_cache_t", null, null);
    }

    CacheTable(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected NTTtsCacheModel readRow(CursorReader reader) {
        NTTtsCacheModel model = new NTTtsCacheModel();
        model.setKey(reader.getIntByName("id"));
        model.setSystemVersion(reader.getIntByName("sys_ver"));
        model.setSpeakerRevision(reader.getIntByName("speaker_rev"));
        // data and codec are read only when the query selected them, so a query for just the key
        // and version columns still maps.
        if (reader.hasColumn("data")) {
            model.setData(reader.getBlobByName("data"));
        }
        if (reader.hasColumn("codec")) {
            model.setCodec(reader.getStringByName("codec"));
        }
        return model;
    }

    @Override
    protected String getInsertSql() {
        // Column order must match getBindArgs.
        return "REPLACE INTO tts_cache_t (sys_ver,engine,speaker,speaker_rev,type,text,volume,speed,pitch,depth,latitude,longitude,data,codec,timestamp) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected Object[] getBindArgs(NTTtsCacheModel entity) {
        return new Object[]{
                entity.getSystemVersion(),
                entity.getEngine(),
                entity.getSpeaker(),
                entity.getSpeakerRevision(),
                entity.getType(),
                entity.getText(),
                entity.getVolume(),
                entity.getSpeed(),
                entity.getPitch(),
                entity.getDepth(),
                entity.getLatitude(),
                entity.getLongitude(),
                entity.getData(),
                entity.getCodec(),
                entity.getTimeStamp()
        };
    }

    int count() {
        // queryNumEntries returns a long, which the cast narrows to int.
        return (int) DatabaseUtils.queryNumEntries(database, "tts_cache_t");
    }
}
