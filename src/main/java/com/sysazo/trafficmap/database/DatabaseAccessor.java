/*
 * Reads, writes and deletes traffic map shapes through the app's content provider, whose base URI
 * comes from TrafficMapDatabaseProvider and is extended per table with a UriMatchType. Each shape
 * gets one row in the info table, which holds its shape code, and one row in the table for its
 * shape type. Inserts fill both tables, and lookup by id first reads the code from the info table
 * to pick the type table. Reads go through the generic query and querySingle helpers, which turn
 * each cursor row into a value with a CursorConverter and close the cursor afterwards. Most public
 * methods report failure as null, DB_ACCESS_INVALIDITY or an error DatabaseOperation.
 */
package com.sysazo.trafficmap.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sysazo.trafficmap.data.TrafficMapShape;
import com.sysazo.trafficmap.data.shape.Shape;
import com.sysazo.trafficmap.database.DatabaseDefine.ShapeColumns;
import com.sysazo.trafficmap.database.DatabaseDefine.ShapeInfoTableColumns;
import com.sysazo.trafficmap.database.DatabaseDefine.UriMatchType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * SQLiteAccessor.
 */
public class DatabaseAccessor {

    /**
     * Bulk Insert.
     */
    private static final int BULK_INSERT_MAX = 500;

    /**
     * Result of one or more inserts: an error flag and an optional message. The results of paged
     * inserts are folded into one with add.
     */
    public static class DatabaseOperation {
        boolean mIsError;
        String mErrorMessage;

        DatabaseOperation(boolean isError, String message) {
            mIsError = isError;
            mErrorMessage = message;
        }

        void add(DatabaseOperation operation) {
            // The error flag is sticky: once either side is an error, the merged result stays an
            // error.
            mIsError = mIsError ? true : operation.mIsError;
            if (operation.mErrorMessage != null) {
                if (null == mErrorMessage) {
                    mErrorMessage = operation.mErrorMessage;
                } else {
                    // Messages are joined with " :: ", so merging "a" and then "b" into a null
                    // message gives "a :: b". A null incoming message leaves this one unchanged.
                    mErrorMessage += " :: " + operation.mErrorMessage;
                }
            }
        }

        public boolean isIsError() {
            return mIsError;
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }
    }

    /**
     * Shared result that insert returns when the provider URI is unavailable.
     */
    private static final DatabaseOperation DB_OPE_ERROR_URI = new DatabaseOperation(
            true, "Uri is illegal.");

    /**
     * Returned when the database cannot be accessed.
     */
    public static final int DB_ACCESS_INVALIDITY = -1;

    /**
     * Maps the cursor's current row to one value. It is called once per row, with the cursor
     * already positioned on that row.
     */
    private interface CursorConverter<T> {
        T convert(Cursor cursor);
    }

    /**
     * Collects one converted value per row. Returns null, never an empty list, when the cursor is
     * null, has no columns or has no rows. Exceptions from the converter or cursor are rewrapped
     * as TrafficMapDatabaseException, but the resolver query call sits before the try, so anything
     * it throws is not rewrapped.
     */
    static <T> ArrayList<T> query(CursorConverter<T> converter, Context context, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder)
            throws TrafficMapDatabaseException {
        Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                selectionArgs, sortOrder);
        try {
            if (cursor != null && cursor.getColumnCount() != 0) {
                ArrayList<T> datas = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    datas.add(converter.convert(cursor));
                }
                if (datas.size() != 0) {
                    return datas;
                }
            }
        } catch (Exception e) {
            throw new TrafficMapDatabaseException(e.toString());
        } finally {
            // Runs on every path, including the early return and the rethrow, so the cursor is not
            // left open.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Converts only the first row and ignores any further rows. Returns null when there is no row.
     */
    static <T> T querySingle(CursorConverter<T> converter, Context context, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder)
            throws TrafficMapDatabaseException {
        Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                selectionArgs, sortOrder);
        try {
            if (cursor != null && cursor.getColumnCount() != 0 && cursor.moveToNext()) {
                return converter.convert(cursor);
            }
        } catch (Exception e) {
            throw new TrafficMapDatabaseException(e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Deletes from the table chosen by match and returns the deleted row count, or
     * DB_ACCESS_INVALIDITY when the provider URI is missing or the resolver throws.
     */
    static int delete(Context context, UriMatchType match, String where, String[] whereArgs) {
        Uri contentUri = TrafficMapDatabaseProvider.getContentUri();
        if (contentUri == null) {
            return DB_ACCESS_INVALIDITY;
        }
        try {
            return context.getContentResolver().delete(DatabaseUtils.addUri(contentUri, match), where, whereArgs);
        } catch (Exception e) {
            return DB_ACCESS_INVALIDITY;
        }
    }

    /**
     * Inserts shapes in pages of splitCount through the two-argument insert and merges the page
     * results. With deleteOnePageComplete, each shape is taken from the head of the caller's list
     * and removed, so that list empties as pages are built. Otherwise the list is read in place
     * and left intact.
     */
    public static DatabaseOperation insert(Context context, ArrayList<TrafficMapShape> shapes,
            int splitCount, boolean deleteOnePageComplete) {
        int maxSize = shapes.size();
        // Fewer shapes than one page, or a page size of zero or less, means a single insert of the
        // whole list. Equal sizes still take the paged path and make one full page.
        if (maxSize < splitCount || splitCount <= 0) {
            DatabaseOperation databaseOperation = insert(context, shapes);
            if (deleteOnePageComplete) {
                shapes.clear();
            }
            return databaseOperation;
        }
        DatabaseOperation result = new DatabaseOperation(false, null);
        int count = 0;
        ArrayList<TrafficMapShape> insertList = new ArrayList<TrafficMapShape>(splitCount);
        for (int i = 0; i < maxSize; i++) {
            // When removing, index 0 always holds the next unprocessed shape, so i only counts
            // iterations.
            insertList.add(shapes.get(deleteOnePageComplete ? 0 : i));
            if (deleteOnePageComplete) {
                shapes.remove(0);
            }
            count++;
            // Example: 1200 shapes with splitCount 500 give two pages of 500 here, and the
            // remaining 200 are inserted after the loop.
            if (count >= splitCount) {
                DatabaseOperation operation = insert(context, insertList);
                insertList.clear();
                result.add(operation);
                count = 0;
                System.gc();
            }
        }
        if (deleteOnePageComplete) {
            shapes.clear();
        }
        // Flushes the final partial page. count is zero when the size is an exact multiple of
        // splitCount, so no empty insert is made.
        if (count > 0) {
            insertList.trimToSize();
            DatabaseOperation operation = insert(context, insertList);
            result.add(operation);
            System.gc();
        }
        return result;
    }

    /**
     * Uses two lookups: the shape code stored in the info table for this id selects the
     * UriMatchType, then that type's table is read for the row with the same id. Returns null if
     * the URI is missing, the type cannot be resolved, or either query fails.
     */
    public static TrafficMapShape getShapeById(final Context context, int shapeId) {
        Uri contentUri = TrafficMapDatabaseProvider.getContentUri();
        if (contentUri == null) {
            return null;
        }
        int shapeCode;
        UriMatchType type;
        try {
            // A missing info row yields DB_ACCESS_INVALIDITY as the code, which is then passed to
            // getUriMatchType.
            shapeCode = queryShapeCode(context, DatabaseUtils.addUri(contentUri, UriMatchType.SHAPE_INFO), shapeId);
            type = DatabaseUtils.getUriMatchType(shapeCode);
            if (type == null) {
                return null;
            }
        } catch (TrafficMapDatabaseException e) {
            return null;
        }
        try {
            String[] selectionArgs = new String[]{String.valueOf(shapeId)};
            return queryShapeSingle(context, DatabaseUtils.addUri(contentUri, type),
                    ShapeColumns.ID + "=?", selectionArgs, DatabaseValueConverter.getSvgShapeClass(type));
        } catch (TrafficMapDatabaseException e) {
            return null;
        }
    }

    /**
     * Queries only the table that matches shapeClass. Returns null on a missing URI, a query
     * failure or no matching rows.
     */
    public static ArrayList<TrafficMapShape> getShapes(final Context context, String selection, String[] selectionArgs, Class<? extends Shape> shapeClass) {
        Uri contentUri = TrafficMapDatabaseProvider.getContentUri();
        if (contentUri == null) {
            return null;
        }
        UriMatchType type = DatabaseUtils.getUriMatchType(shapeClass);
        try {
            return queryShapes(context, DatabaseUtils.addUri(contentUri, type), selection, selectionArgs, shapeClass);
        } catch (TrafficMapDatabaseException e) {
            return null;
        }
    }

    /**
     * The area tag is used as a LIKE pattern, so wildcard characters in it widen the match.
     */
    public static ArrayList<TrafficMapShape> getShapesByAreaTag(final Context context, String areaTag, Class<? extends Shape> shapeClass) {
        return getShapes(context, ShapeColumns.AREA_TAG + " like ?", new String[]{areaTag}, shapeClass);
    }

    /**
     * Searches every shape table (each type except SHAPE_INFO) for the area tag and concatenates
     * the hits in enum order. Returns null when nothing matches, and also when any one table query
     * fails, which discards hits already gathered.
     */
    public static ArrayList<TrafficMapShape> getShapesByAreaTag(final Context context, String areaTag) {
        Uri contentUri = TrafficMapDatabaseProvider.getContentUri();
        if (contentUri == null) {
            return null;
        }
        UriMatchType[] types = UriMatchType.values();
        String selection = ShapeColumns.AREA_TAG + " like ?";
        String[] selectionArgs = new String[]{areaTag};
        ArrayList<TrafficMapShape> result = null;
        ArrayList<TrafficMapShape> processResult;
        for (UriMatchType type : types) {
            if (!type.isShape()) {
                continue;
            }
            try {
                processResult = queryShapes(context, DatabaseUtils.addUri(contentUri, type), selection, selectionArgs, DatabaseValueConverter.getSvgShapeClass(type));
            } catch (TrafficMapDatabaseException e) {
                return null;
            }
            if (processResult != null && processResult.size() > 0) {
                if (result == null) {
                    result = new ArrayList<TrafficMapShape>();
                }
                result.addAll(processResult);
            }
        }
        return result;
    }

    /**
     * Writes in two passes. The first sends one info row per shape into SHAPE_INFO; the second
     * sends, for each shape type, the type-specific rows built by DatabaseValueConverter. Each
     * pass uses bulkInsert in chunks of at most BULK_INSERT_MAX. The result is an error unless
     * both the info count and the total shape-row count across all types equal the number of input
     * shapes.
     */
    public static DatabaseOperation insert(final Context context, ArrayList<TrafficMapShape> shapes) {
        Uri contentUri = TrafficMapDatabaseProvider.getContentUri();
        if (contentUri == null) {
            return DB_OPE_ERROR_URI;
        }
        int trafficInsertCount = 0;
        int shapeInsertCount = 0;
        int allInsertCount = shapes.size();

        // ShapeInfo.
        int count = 0;
        ArrayList<ContentValues> infoValues = new ArrayList<ContentValues>();
        for (TrafficMapShape shape : shapes) {
            UriMatchType type = DatabaseUtils.getUriMatchType(shape.getShape());
            if (type != null) {
                try {
                    infoValues.add(DatabaseValueConverter.buildContentValuesFromShapeInfo(shape, type));
                } catch (Exception e) {
                    // A shape whose info row cannot be built is skipped without notice. Such a
                    // shape, like one whose type resolves to null, still counts in allInsertCount
                    // and toward the chunk.
                    ;
                }
            }
            count++;
            // count tracks input shapes, not built rows, so a chunk may hold fewer than
            // BULK_INSERT_MAX values when shapes were skipped.
            if (count == BULK_INSERT_MAX) {
                // Insert in chunks of BULK_INSERT_MAX.
                if (infoValues.size() > 0) {
                    trafficInsertCount += context.getContentResolver().bulkInsert(
                            DatabaseUtils.addUri(contentUri, UriMatchType.SHAPE_INFO),
                            infoValues.toArray(new ContentValues[infoValues.size()]));
                    infoValues.clear();
                }
                System.gc();
                count = 0;
            }
        }
        // Sends the rows left after the last full chunk.
        if (infoValues.size() > 0) {
            trafficInsertCount += context.getContentResolver().bulkInsert(
                    DatabaseUtils.addUri(contentUri, UriMatchType.SHAPE_INFO),
                    infoValues.toArray(new ContentValues[infoValues.size()]));
            infoValues.clear();
            System.gc();
        }

        // Shape data.
        UriMatchType[] types = UriMatchType.values();
        for (UriMatchType type : types) {
            if (!type.isShape()) {
                continue;
            }
            ContentValues[] shapeValues = DatabaseValueConverter.buildContentValuesArray(shapes, type);
            if (shapeValues == null || shapeValues.length == 0) {
                continue;
            }
            int insertLength = shapeValues.length;
            // Example: 1234 values give splitCount 2 and mod 234, so the loop sends 500, 500 and
            // 234. With exactly 1000 values, mod is 0 and the extra pass at i == splitCount breaks
            // without sending.
            int splitCount = insertLength / BULK_INSERT_MAX;
            int mod = insertLength % BULK_INSERT_MAX;
            ContentValues[] insertValues;
            int index = 0;
            int addSize;
            for (int i = 0; i <= splitCount; i++) {
                if (i == splitCount) {
                    if (mod == 0) {
                        break;
                    } else {
                        insertValues = new ContentValues[mod];
                    }
                } else {
                    insertValues = new ContentValues[BULK_INSERT_MAX];
                }
                // index advances by each chunk's length, so consecutive chunks cover the array
                // without overlap.
                System.arraycopy(shapeValues, index, insertValues, 0, insertValues.length);
                index += insertValues.length;
                shapeInsertCount += context.getContentResolver().bulkInsert(
                        DatabaseUtils.addUri(contentUri, type), insertValues);
                System.gc();
            }
        }

        // shapeInsertCount sums all shape types, so it matches allInsertCount only when the
        // inserted rows across the type tables total exactly one per input shape.
        boolean isError = (allInsertCount != trafficInsertCount
                || allInsertCount != shapeInsertCount);
        return new DatabaseOperation(isError, "insert=" + allInsertCount + " >> info="
                + trafficInsertCount + " shape=" + shapeInsertCount);
    }

    /**
     * Counts rows in the info table, one per stored shape, through the provider's count URI, and
     * reads the count from the first column. Any failure gives DB_ACCESS_INVALIDITY, including an
     * empty cursor, whose null result cannot be unboxed to int.
     */
    public static int getShapeCount(Context context) {
        Uri contentUri = TrafficMapDatabaseProvider.getContentUri();
        if (contentUri == null) {
            return DB_ACCESS_INVALIDITY;
        }
        try {
            int shapeCount = querySingle(new CursorConverter<Integer>() {
                @Override
                public Integer convert(Cursor cursor) {
                    return cursor.getInt(0);
                }
            }, context, DatabaseUtils.addUriForQueryCount(contentUri, UriMatchType.SHAPE_INFO), null, null, null, null);
            return shapeCount;
        } catch (Exception e) {
            return DB_ACCESS_INVALIDITY;
        }
    }

    /**
     * Delete all.
     */
    public static int deleteAll(Context context) {
        // Clears every table, info included. Deletions that return DB_ACCESS_INVALIDITY or zero
        // add nothing, so the sum counts only rows actually deleted and does not report a failed
        // table.
        int result = 0;
        UriMatchType[] types = UriMatchType.values();
        for (UriMatchType type : types) {
            int count = delete(context, type, null, null);
            if (count > 0) {
                result += count;
            }
        }
        return result;
    }

    /**
     * Delete by area tag.
     */
    public static int delete(Context context, String areaTag) {
        int result = 0;
        // The same area_tag column name exists in the info table and in every shape table, so one
        // filter applies to all four.
        String where = ShapeColumns.AREA_TAG + " like ?";
        String[] whereArgs = new String[]{areaTag};
        UriMatchType[] types = UriMatchType.values();
        for (UriMatchType type : types) {
            int count = delete(context, type, where, whereArgs);
            if (count > 0) {
                result += count;
            }
        }
        return result;
    }

    /**
     * Reads the shape_code column of the info row with the given id, or returns
     * DB_ACCESS_INVALIDITY when there is no such row.
     */
    private static int queryShapeCode(final Context context, Uri uri, int shapeId) throws TrafficMapDatabaseException {
        int result;
        String[] projection = new String[]{ShapeInfoTableColumns.SHAPE_CODE};
        String selection = ShapeInfoTableColumns.ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(shapeId)};
        Integer integer = querySingle(new CursorConverter<Integer>() {
            @Override
            public Integer convert(Cursor cursor) {
                return cursor.getInt(0);
            }
        }, context, uri, projection, selection, selectionArgs, null);
        if (integer == null) {
            result = DB_ACCESS_INVALIDITY;
        } else {
            result = integer;
        }
        return result;
    }

    private static TrafficMapShape queryShapeSingle(final Context context, Uri uri,
                                                    String selection, String[] selectionArgs, final Class<? extends Shape> shapeClass) throws TrafficMapDatabaseException {
        // The projection and the row conversion both come from shapeClass, so the columns and the
        // converter stay matched.
        String[] projection = DatabaseValueConverter.createProjection(shapeClass);
        TrafficMapShape shape = querySingle(new CursorConverter<TrafficMapShape>() {
            @Override
            public TrafficMapShape convert(Cursor cursor) {
                return DatabaseValueConverter.convertShape(cursor, shapeClass);
            }
        }, context, uri, projection, selection, selectionArgs, null);
        return shape;
    }

    private static ArrayList<TrafficMapShape> queryShapes(final Context context, Uri uri, String selection, String[] selectionArgs, final Class<? extends Shape> shapeClass) throws TrafficMapDatabaseException {
        // Multi-row counterpart of queryShapeSingle. Returns null when no row matches.
        String[] projection = DatabaseValueConverter.createProjection(shapeClass);
        ArrayList<TrafficMapShape> shape = query(new CursorConverter<TrafficMapShape>() {
            @Override
            public TrafficMapShape convert(Cursor cursor) {
                return DatabaseValueConverter.convertShape(cursor, shapeClass);
            }
        }, context, uri, projection, selection, selectionArgs, null);
        return shape;
    }
}
