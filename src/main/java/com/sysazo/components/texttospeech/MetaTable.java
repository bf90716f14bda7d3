/*
 * Reads and updates the settings row of tts_meta_t, addressed as id 1, holding the dynamic
 * database's version, engine and language. The row must already exist, because the setters only
 * update; DynamicDbHelper inserts it through the inherited save with getInsertSql and getBindArgs.
 */
package com.sysazo.components.texttospeech;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import database.CursorReader;
import database.EntityDao;

class MetaTable extends EntityDao<NTTtsMetaModel> {

    String getEngine() {
        return queryValue(String.format("SELECT %s FROM %s WHERE id=?", "engine", "tts_meta_t"), String.class, new String[]{"1"});
    }

    boolean setEngine(String engine) {
        ContentValues value = new ContentValues();
        value.put("engine", engine);
        // True only when exactly one row with id 1 changed, so a missing meta row gives false
        // instead of an insert.
        int rowNum = database.update("tts_meta_t", value, "id=1", null);
        return rowNum == 1;
    }

    String getLanguage() {
        return queryValue(String.format("SELECT %s FROM %s WHERE id=?", "language", "tts_meta_t"), String.class, new String[]{"1"});
    }

    int getVersion() {
        return queryValue(String.format("SELECT %s FROM %s WHERE id=?", "version", "tts_meta_t"), Integer.class, new String[]{"1"});
    }

    boolean setVersion(int version) {
        ContentValues value = new ContentValues();
        value.put("version", version);
        int rowNum = database.update("tts_meta_t", value, "id=1", null);
        return rowNum == 1;
    }

    void clearAll() {
        // Removes the meta row itself, after which the setters return false until a row is
        // inserted again.
        database.delete("tts_meta_t", null, null);
    }

    MetaTable(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected NTTtsMetaModel readRow(CursorReader reader) {
        return null;
    }

    @Override
    protected String getInsertSql() {
        return "INSERT INTO tts_meta_t (id,version,engine,type,language) VALUES(?, ?, ?, ?, ?)";
    }

    @Override
    protected Object[] getBindArgs(NTTtsMetaModel entity) {
        return new Object[]{entity.getKey(), entity.getVersion(), entity.getEngine(), entity.getType(), entity.getLanguage()};
    }
}
