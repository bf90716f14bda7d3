/*
 * Reads rows from an Android Cursor by column index or by column name. The name-to-index map is
 * built once, when wrap creates the reader, and is unmodifiable, so name lookups never query the
 * cursor again. Callers step with moveToNext, read values from the current row, then call close,
 * which closes the cursor itself.
 */
package database;

import android.database.Cursor;

import app.util.Containers;

import java.util.Collections;
import java.util.Map;

public class CursorReader {

    private final Cursor cursor;

    /**
     * Filled from getColumnNames at construction, so it covers exactly the columns the query
     * returned.
     */
    private final Map<String, Integer> columnIndexes;

    private CursorReader(Cursor cursor) {
        this.cursor = cursor;
        this.columnIndexes = buildColumnIndexMap(cursor);
    }

    private int getColumnIndex(String columnName) {
        Integer index = columnIndexes.get(columnName);
        // An unknown name yields -1, which getIntByName and getStringByName pass on to the cursor
        // as the index.
        if (index == null) {
            return -1;
        }
        return index.intValue();
    }

    private static Map<String, Integer> buildColumnIndexMap(Cursor cursor) {
        Map<String, Integer> columnIndexes = Containers.newMap();

        for (String columnName : cursor.getColumnNames()) {
            columnIndexes.put(columnName, cursor.getColumnIndex(columnName));
        }

        return Collections.unmodifiableMap(columnIndexes);
    }

    public byte[] getBlobByName(String columnName) {
        // Checking first means an unknown column gives null here instead of a read at index -1.
        if (!hasColumn(columnName)) {
            return null;
        }

        return getBlob(getColumnIndex(columnName));
    }

    protected static CursorReader wrap(Cursor cursor) {
        return new CursorReader(cursor);
    }

    /**
     * Closes the underlying cursor.
     */
    public void close() {
        cursor.close();
    }

    public byte[] getBlob(int columnIndex) {
        return cursor.getBlob(columnIndex);
    }

    public double getDouble(int columnIndex) {
        return cursor.getDouble(columnIndex);
    }

    public float getFloat(int columnIndex) {
        return cursor.getFloat(columnIndex);
    }

    public int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    public int getIntByName(String columnName) {
        return getInt(getColumnIndex(columnName));
    }

    public long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    public short getShort(int columnIndex) {
        return cursor.getShort(columnIndex);
    }

    public String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    public String getStringByName(String columnName) {
        return getString(getColumnIndex(columnName));
    }

    public boolean hasColumn(String columnName) {
        // A name is present only if the cursor listed it at construction; renamed or added columns
        // are not picked up later.
        return columnIndexes.get(columnName) != null;
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }
}
