/*
 * Base for data access over a SQLiteDatabase: subclasses supply a row mapper, the insert SQL and
 * the bind arguments for an entity, and this class runs queries and writes with them. Each query
 * wraps the raw cursor in a CursorReader and closes it in a finally block, even when mapping
 * throws. queryList maps every row with readRow, while queryValue reads only the first column of
 * the first row. Writes go through execSQL, and executeUpdate then asks SQLite how many rows that
 * statement changed.
 */
package database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.util.Containers;

import java.util.List;

public abstract class EntityDao<T> {

    private PinItem helper = null;

    protected final SQLiteDatabase database;

    public EntityDao(SQLiteDatabase database) {
        this.database = database;
    }

    protected abstract T readRow(CursorReader reader);

    protected abstract String getInsertSql();

    protected abstract Object[] getBindArgs(T entity);

    @SuppressWarnings("unchecked")
    private static <E> E readValue(CursorReader reader, Class<? extends E> returnType) {
        if (returnType.equals(String.class)) {
            return returnType.cast(reader.getString(0));
        }
        else if (returnType.equals(Short.class) || returnType.equals(short.class)) {
            return (E) Short.valueOf(reader.getShort(0));
        }
        else if (returnType.equals(Integer.class) || returnType.equals(int.class)) {
            return (E) Integer.valueOf(reader.getInt(0));
        }
        else if (returnType.equals(Long.class) || returnType.equals(long.class)) {
            return (E) Long.valueOf(reader.getLong(0));
        }
        else if (returnType.equals(Float.class) || returnType.equals(float.class)) {
            return (E) Float.valueOf(reader.getFloat(0));
        }
        else if (returnType.equals(Double.class) || returnType.equals(double.class)) {
            return (E) Double.valueOf(reader.getDouble(0));
        }
        else if (returnType.equals(byte[].class)) {
            return returnType.cast(reader.getBlob(0));
        }

        return null;
    }

    protected int executeUpdate(String sql, Object... bindArgs) {
        database.execSQL(sql, bindArgs);
        return countChanges();
    }

    public int countChanges() {
        // SQLite's changes() counts rows modified by the most recent INSERT, UPDATE or DELETE on
        // this connection, so it must run right after the write it reports on.
        SQLiteStatement stmt = database.compileStatement("select changes() as cnt");
        try {
            // The long count is narrowed to int.
            return Long.valueOf(stmt.simpleQueryForLong()).intValue();
        } finally {
            stmt.close();
        }
    }

    protected List<T> queryList(String sql, String... selectionArgs) {
        CursorReader reader = CursorReader.wrap(database.rawQuery(sql, selectionArgs));
        try {
            List<T> result = Containers.newList();
            while (reader.moveToNext()) {
                result.add(readRow(reader));
            }
            return result;
        } finally {
            reader.close();
        }
    }


    protected <E> E queryValue(String sql, Class<? extends E> returnType, String... selectionArgs) {
        CursorReader reader = CursorReader.wrap(database.rawQuery(sql, selectionArgs));
        try {
            // An empty result gives null, not a zero or default value.
            if (!reader.moveToNext()) {
                return null;
            }
            return readValue(reader, returnType);
        } finally {
            reader.close();
        }
    }

    private void bindAndExecute(T entity){
        // Runs the subclass's insert SQL with the entity's arguments; unlike executeUpdate, no
        // change count is returned.
        database.execSQL(getInsertSql(), getBindArgs(entity));
    }

    public void save(T entity) {
        bindAndExecute(entity);
    }
}
