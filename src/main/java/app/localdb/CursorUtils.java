/*
 * Runs content-resolver queries and turns the returned cursor into a list or one value through a
 * per-row converter. The query methods hand the cursor to toList or toSingle, which close any
 * non-null cursor before returning and rethrow any exception from reading as
 * LocalDatabaseException. count reads the first column of a table's count URI. ErrorInfo holds an
 * error flag, a message and a code.
 */
package app.localdb;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sysazo.contents.db.local.LocalDatabaseConsts;
import com.sysazo.contents.db.local.LocalDatabaseException;
import com.sysazo.contents.db.local.LocalDatabaseProvider;

import java.util.ArrayList;

public class CursorUtils {

    public static class ErrorInfo {

        public ErrorInfo(boolean error, String message, long code) {
            this.error = error;
            this.message = message;
            this.code = code;
        }

        public boolean isError() {
            return error;
        }

        /** The result of a delete-all: true when it failed, as {@link #isError()}. */
        public boolean deleteAll() {
            return isError();
        }

        boolean error;

        String message;

        long code;
    }

    /**
     * Shared instance for an illegal URI: error true, code -1.
     */
    public static final ErrorInfo uriError = new ErrorInfo(true, "Uri is illegal.", -1);

    /**
     * Called with the cursor already on the row; toList advances it between calls.
     */
    public static interface CursorRowConverter<T> {
        public T convert(Cursor cursor);
    }
    
    /**
     * Converts every row of the cursor into a list and closes the cursor.
     * Returns null when the cursor is null or has no rows.
     */
    public static <T> ArrayList<T> toList(Cursor cursor, CursorRowConverter<T> converter) throws LocalDatabaseException {
        if (cursor != null) {
            try {
                // A cursor with no columns yields null without reading any row.
                if (cursor.getColumnCount() > 0) {
                    ArrayList<T> list = new ArrayList<T>();
                    while (cursor != null && cursor.moveToNext()) {
                        list.add(converter.convert(cursor));
                    }
                    // No rows gives null, not an empty list, so callers must check for null.
                    if (list.size() != 0) {
                        return list;
                    }
                }
            } catch (Exception e) {
                throw new LocalDatabaseException(e.toString());
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return null;
    }
    
    /**
     * Converts the first row of the cursor and closes the cursor.
     * Returns null when the cursor is null or has no rows.
     */
    public static <T> T toSingle(Cursor cursor, CursorRowConverter<T> converter) throws LocalDatabaseException {
        try {
            if (cursor != null && cursor.getColumnCount() > 0) {
                // Only the first row is converted; any further rows are ignored.
                if (cursor.moveToNext()) {
                    return converter.convert(cursor);
                }
            }
        } catch (Exception e) {
            throw new LocalDatabaseException(e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }
    
    public static <T> ArrayList<T> queryList(CursorRowConverter<T> converter, Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) throws LocalDatabaseException {
        // A null cursor from the resolver comes back as null.
        return toList(context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder), converter);
    }
    
    public static int count(Context context, LocalDatabaseConsts.Table table, String selection,
            String[] selectionArgs) throws LocalDatabaseException {
        // The URI is the content URI plus the table path and a count segment, which
        // TableUriMatcher matches as the table's umCode + 10000.
        Uri uri = TableUriMatcher.buildCountUri(LocalDatabaseProvider.getContentUri(), table);
        Integer count = querySingle(new CursorRowConverter<Integer>() {

            @Override
            public Integer convert(Cursor cursor) {
                // The count is read from the first column of the first row.
                return cursor.getInt(0);
            }
        }, context, uri, null, selection, selectionArgs, null);
        // No row, no columns or a null cursor are reported as 0.
        return (count != null) ? count : 0;
    }
    
    public static <T> T querySingle(CursorRowConverter<T> converter, Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) throws LocalDatabaseException {
        return toSingle(context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder), converter);
    }
}
