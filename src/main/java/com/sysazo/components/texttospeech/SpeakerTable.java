/*
 * Records one revision per speaker id in tts_speaker_t and returns them all as a map from speaker
 * to revision. saveSpeaker writes through the inherited save with the REPLACE statement, so the
 * UNIQUE(speaker) constraint makes a later save for the same speaker replace the earlier row.
 */
package com.sysazo.components.texttospeech;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.util.NTLog;
import database.CursorReader;
import database.EntityDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SpeakerTable extends EntityDao<NTTtsSpeakerModel> {

    private static final String TAG = "f";

    Map<Integer, Integer> getSpeakerRevisions() {
        Map<Integer, Integer> speakers = new HashMap<>();
        // Only speaker and revision are selected, which is all readRow reads; an empty table
        // yields an empty map.
        List<NTTtsSpeakerModel> sources = queryList("SELECT speaker,revision FROM tts_speaker_t");
        if (!sources.isEmpty()) {
            for (NTTtsSpeakerModel speaker : sources) {
                speakers.put(speaker.getSpeaker(), speaker.getRevision());
            }
        }
        return speakers;
    }

    /**
     * テーブルをクリア
     */
    void clearAll() {
        database.delete("tts_speaker_t", null, null);
    }

    /**
     * スピーカー情報の保存
     * もし保存済みなら値を置き換える
     */
    boolean saveSpeaker(int speakerId, int speakerRev) {
        NTTtsSpeakerModel model = new NTTtsSpeakerModel();
        model.setSpeaker(speakerId);
        model.setRevision(speakerRev);
        try {
            // A SQLite error while saving is logged and turned into false instead of propagating.
            save(model);
            return true;
        } catch (SQLiteException e) {
            NTLog.exception(TAG, e);
            return false;
        }
    }

    SpeakerTable(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected NTTtsSpeakerModel readRow(CursorReader reader) {
        NTTtsSpeakerModel model = new NTTtsSpeakerModel();
        model.setSpeaker(reader.getIntByName("speaker"));
        model.setRevision(reader.getIntByName("revision"));
        return model;
    }

    @Override
    protected String getInsertSql() {
        // On a speaker conflict, REPLACE deletes the old row and inserts a new one rather than
        // updating in place.
        return "REPLACE INTO tts_speaker_t (speaker,revision) VALUES(?, ?)";
    }

    @Override
    protected Object[] getBindArgs(NTTtsSpeakerModel entity) {
        return new Object[]{entity.getSpeaker(), entity.getRevision()};
    }
}
