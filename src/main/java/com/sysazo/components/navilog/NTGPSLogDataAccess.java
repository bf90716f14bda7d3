/*
 * Stores, reads, counts, updates and deletes GPS log headers and per-point data rows through the
 * content resolver. Each table is addressed by appending a table id (h_default, d_default, or a
 * count or update variant) to the provider's base URI. Writes convert objects to ContentValues
 * keyed by column name, while reads convert cursor rows back by column position, so the column
 * arrays and the cursor conversion methods must stay in the same order. Every resolver path first
 * fetches the base URI and returns false, 0 or null when it is null. Inserting a header resets the
 * shared row id counter that each later data insert increments.
 */
package com.sysazo.components.navilog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.util.NTLog;

import java.util.ArrayList;
import java.util.List;

public class NTGPSLogDataAccess {

    /**
     * Log tag passed to NTLog when a count or list query catches an exception.
     */
    private static final String TAG = "c";

    /**
     * Projection for header queries; its order must match the indices 0 through 9 that
     * cursorToHeader reads.
     */
    private static final String[] headerColumns = new String[]{
            "version",
            "uniq_id",
            "interval_time",
            "interval_dis",
            "start_time_stamp",
            "datum",
            "device_type",
            "post_number",
            "log_type",
            "reserve"
    };

    /**
     * Projection for data queries; cursorToData reads by position starting at index 1
     * (start_time_stamp) and skips id at index 0, so reordering this array shifts every field it
     * reads.
     */
    private static final String[] dataColumns = new String[]{
            "id",
            "start_time_stamp",
            "time",
            "lon",
            "lat",
            "altitude",
            "route_match_type",
            "accuracy",
            "rssi",
            "sensor_lon",
            "sensor_lat",
            "position_type",
            "road_type",
            "distance",
            "direction",
            "position_error",
            "mf_provider",
            "mf_update_month",
            "mf_release_number",
            "mf_convert_number",
            "m_binary_mesh_code",
            "m_link_id",
            "route_uniq_id",
            "reroute_cause",
            "route_search_device",
            "unix_time"
    };

    /**
     * Row id source for data inserts, shared by all callers: toHeaderValues sets it to 0 and
     * toDataValues pre-increments it, so the first data row after a header gets id 1, the next
     * gets 2, and so on.
     */
    private static int idCounter = 0;

    /**
     * Builds the insert row for one data record by column name, so unlike the read path the key
     * order here does not matter.
     */
    private static ContentValues toDataValues(NTGPSLogData data) {
        ContentValues values = new ContentValues();
        values.put("id", ++idCounter);
        values.put("start_time_stamp", data.getStartTimeStamp());
        values.put("time", data.getTime());
        values.put("lon", data.getLon());
        values.put("lat", data.getLat());
        values.put("altitude", data.getAltitude());
        values.put("route_match_type", data.getRouteMatchType());
        values.put("accuracy", data.getAccuracy());
        values.put("rssi", data.getRssi());
        values.put("sensor_lon", data.getSensorLon());
        values.put("sensor_lat", data.getSensorLat());
        values.put("position_type", data.getPositioningType());
        values.put("road_type", data.getRoadType());
        values.put("distance", data.getDistance());
        values.put("direction", data.getDirection());
        values.put("position_error", data.getPositionError());
        values.put("mf_provider", data.getMFormatProvider());
        values.put("mf_update_month", data.getMFormatUpdateMonth());
        values.put("mf_release_number", data.getMFormatReleaseNumber());
        values.put("mf_convert_number", data.getMFormatConvertNumber());
        values.put("m_binary_mesh_code", data.getMBinaryMeshCode());
        values.put("m_link_id", data.getMLinkId());
        values.put("route_uniq_id", data.getRouteUniqId());
        values.put("reroute_cause", data.getRerouteCauseType());
        values.put("route_search_device", data.getRouteSearchDeviceType());
        values.put("unix_time", data.getUnixTime());

        return values;
    }

    /**
     * Resetting the counter here restarts data row ids at 1 for the log whose header is being
     * written; the reset happens before the insert runs, so it takes effect even if that insert
     * fails.
     */
    private static ContentValues toHeaderValues(NTGPSLogHeader header) {
        idCounter = 0;

        ContentValues values = new ContentValues();
        values.put("version", header.getVersion());
        values.put("uniq_id", header.getUniqId());
        values.put("interval_time", header.getIntervalTime());
        values.put("interval_dis", header.getIntervalDis());
        values.put("start_time_stamp", header.getStartTimeStamp());
        values.put("datum", header.getDatum());
        values.put("device_type", header.getDeviceType());
        values.put("post_number", header.getPostNumber());
        values.put("log_type", header.getLogType());
        values.put("reserve", header.getReserved());

        return values;
    }

    /**
     * Reads one data row by position in dataColumns order; the id column is not copied back.
     * Narrow fields are read as short and cast to byte, which keeps only the low 8 bits, so a
     * stored 300 would come back as 44.
     */
    private static NTGPSLogData cursorToData(Cursor cursor) {
        NTGPSLogData data = new NTGPSLogData();
        data.setStartTimeStamp(cursor.getLong(1));
        data.setTime(cursor.getInt(2));
        data.setLon(cursor.getInt(3));
        data.setLat(cursor.getInt(4));
        data.setAltitude(cursor.getInt(5));
        data.setRouteMatchType(cursor.getShort(6));
        data.setAccuracy((byte) cursor.getShort(7));
        data.setRssi((byte) cursor.getShort(8));
        data.setSensorLon(cursor.getInt(9));
        data.setSensorLat(cursor.getInt(10));
        data.setPositioningType(cursor.getShort(11));
        data.setRoadType(cursor.getShort(12));
        data.setDistance(cursor.getShort(13));
        data.setDirection(cursor.getShort(14));
        data.setPositionError(cursor.getInt(15));
        data.setMFormatProvider(cursor.getBlob(16));
        data.setMFormatUpdateMonth(cursor.getShort(17));
        data.setMFormatReleaseNumber((byte) cursor.getShort(18));
        data.setMFormatConvertNumber((byte) cursor.getShort(19));
        data.setMBinaryMeshCode(cursor.getInt(20));
        data.setMLinkId(cursor.getInt(21));
        data.setRouteUniqId(cursor.getBlob(22));
        data.setRerouteCauseType((byte) cursor.getShort(23));
        data.setRouteSearchDeviceType((byte) cursor.getShort(24));
        data.setUnixTime(cursor.getInt(25));

        return data;
    }

    /**
     * Reads one header row by position in headerColumns order, with datum and device type narrowed
     * to byte the same way as in cursorToData.
     */
    private static NTGPSLogHeader cursorToHeader(Cursor cursor) {

        NTGPSLogHeader header = new NTGPSLogHeader();
        header.setVersion(cursor.getInt(0));
        header.setUniqId(cursor.getInt(1));
        header.setIntervalTime(cursor.getInt(2));
        header.setIntervalDis(cursor.getInt(3));
        header.setStartTimeStamp(cursor.getLong(4));
        header.setDatum((byte) cursor.getShort(5));
        header.setDeviceType((byte) cursor.getShort(6));
        header.setPostNumber(cursor.getInt(7));
        header.setLogType(cursor.getShort(8));
        header.setReserved(cursor.getBlob(9));

        return header;
    }

    /**
     * ログを削除する
     *
     * @param context        コンテキスト
     * @param startTimeStamp 削除対象のログのstart_time_stamp
     * @return 処理の成否
     */
    static boolean deleteLog(Context context, long startTimeStamp) {
        // Both deletes run before the results are combined, so a failed header delete does not
        // stop the data delete; the result is true only when each removed at least one row, so a
        // log with a header but no data rows reports false.
        boolean isHeaderDeleted = deleteHeaderByStartTime(context, startTimeStamp);
        boolean isDataDeleted = deleteDataByStartTime(context, startTimeStamp);
        return isHeaderDeleted && isDataDeleted;
    }

    /**
     * 全てのデータを削除する
     *
     * @param context コンテキスト
     * @return 処理の成否
     */
    protected static boolean deleteAll(Context context) {
        // Both tables are cleared independently; if either table was already empty this returns
        // false even though nothing is left afterwards.
        boolean isHeaderDeleted = deleteAllHeaders(context);
        boolean isDataDeleted = deleteAllData(context);
        return isHeaderDeleted && isDataDeleted;
    }

    private static boolean deleteDataByStartTime(Context context, long startTimeStamp) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return false;
        }

        // Removes every data row of one log; true if at least one row was deleted.
        final String whereClause = "start_time_stamp=?";
        final String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(startTimeStamp);

        // 削除件数
        int ret = context.getContentResolver().delete(buildTableUri(uri, "d_default"), whereClause, whereArgs);
        return ret > 0;
    }

    private static boolean deleteDataByTime(Context context, long startTimeStamp, int targetTime, boolean deleteWithTargetTime) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return false;
        }

        // The clause is finished below with either <= or <. Example: startTimeStamp 1000,
        // targetTime 60 and deleteWithTargetTime true delete that log's rows with time up to and
        // including 60; false leaves the row at time 60 in place.
        String whereClause = "start_time_stamp=? and time";
        final String[] whereArgs = new String[2];
        whereArgs[0] = String.valueOf(startTimeStamp);
        whereArgs[1] = String.valueOf(targetTime);
        if (deleteWithTargetTime) {
            whereClause += "<=?";
        } else {
            whereClause += "<?";
        }

        // 削除件数
        int ret = context.getContentResolver().delete(buildTableUri(uri, "d_default"), whereClause, whereArgs);
        return ret > 0;
    }

    private static boolean deleteAllData(Context context) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return false;
        }

        // 削除件数
        int ret = context.getContentResolver().delete(buildTableUri(uri, "d_default"), null, null);
        return ret > 0;
    }

    private static boolean deleteHeaderByStartTime(Context context, long startTimeStamp) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return false;
        }

        // Same match as the data delete, applied to the header table.
        final String whereClause = "start_time_stamp=?";
        final String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(startTimeStamp);

        // 削除件数
        int ret = context.getContentResolver().delete(buildTableUri(uri, "h_default"), whereClause, whereArgs);
        return ret > 0;
    }

    private static boolean deleteAllHeaders(Context context) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return false;
        }

        // 削除件数
        int ret = context.getContentResolver().delete(buildTableUri(uri, "h_default"), null, null);
        return ret > 0;
    }

    /**
     * ログを取得する
     *
     * @param context        コンテキスト
     * @param startTimeStamp 開始時間
     * @return GPSログのリスト。該当するデータが無い場合はNULLを返す
     */
    protected static List<NTGPSLogData> queryDataByStartTime(Context context, long startTimeStamp) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return null;
        }

        final String whereClause = "start_time_stamp=?";
        final String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(startTimeStamp);

        // Rows come back ordered by time, and the result is null rather than an empty list when no
        // row matches or the query throws.
        return queryDataList(context, buildTableUri(uri, "d_default"),
                dataColumns, whereClause, whereArgs, "time");
    }

    /**
     * 保存しているログ数をカウントする
     *
     * @return 保存しているログ数
     */
    protected static int countData(Context context) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return 0;
        }

        // The provider computes the count for the d_q_count table id, and the value is taken from
        // the first column of the first row. It stays 0 when the cursor is null, has no columns or
        // rows, or throws.
        Cursor cursor = context.getContentResolver().query(
                buildTableUri(uri, "d_q_count"), null, null, null, null);

        int count = 0;
        if (cursor != null) {
            try {
                if (0 != cursor.getColumnCount() && cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                NTLog.warnException(TAG, e);
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * 指定した開始時間のログ数をカウントする
     *
     * @param startTimeStamp 開始時間
     * @return 保存しているログ数
     */
    protected static int countDataByStartTime(Context context, long startTimeStamp) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return 0;
        }

        // The selection text carries its own WHERE keyword and embeds the timestamp as a literal,
        // so no selection arguments are passed with it.
        final String whereClause = "WHERE start_time_stamp = " + String.valueOf(startTimeStamp);

        Cursor cursor = context.getContentResolver().query(buildTableUri(uri, "d_q_distinct_count"),
                dataColumns, whereClause, null, null);

        int count = 0;
        if (cursor != null) {
            try {
                // Same read as countData: first column of the first row, 0 otherwise.
                if (0 != cursor.getColumnCount() && cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                NTLog.warnException(TAG, e);
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * ログデータのヘッダー部を取得する
     *
     * @return ログデータのヘッダー部のリスト。該当データ無い場合はNULLを返す
     */
    protected static List<NTGPSLogHeader> queryHeaders(Context context) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return null;
        }

        // Headers are ordered by start_time_stamp, and by post_number among equal timestamps.
        return queryHeaderList(context, buildTableUri(uri, "h_default"), headerColumns, null, null, "start_time_stamp,post_number");
    }

    private static List<NTGPSLogData> queryDataList(Context context, Uri uri, String[] column, String where, String[] whereArgs, String order) {

        // The cursor is closed in finally on every path, including when a row conversion throws.
        // Any exception is logged and yields null, never a partial list.
        Cursor cursor = context.getContentResolver().query(uri, column, where, whereArgs, order);
        try {
            if (cursor != null) {
                if (0 != cursor.getColumnCount()) {
                    List<NTGPSLogData> dataList = new ArrayList<>();

                    while (cursor.moveToNext()) {
                        NTGPSLogData logData = cursorToData(cursor);
                        dataList.add(logData);
                    }

                    // An empty cursor yields null, not an empty list.
                    if (0 != dataList.size()) {
                        return dataList;
                    }
                }
            }
        } catch (Exception e) {
            NTLog.warnException(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static List<NTGPSLogHeader> queryHeaderList(Context context, Uri uri, String[] column, String where, String[] whereArgs, String order) {

        // Mirrors queryDataList for header rows, with the same close-in-finally and null-on-empty
        // or null-on-error behaviour.
        Cursor cursor = context.getContentResolver().query(uri, column, where, whereArgs, order);
        try {
            if (cursor != null) {
                if (0 != cursor.getColumnCount()) {
                    List<NTGPSLogHeader> headerList = new ArrayList<>();

                    while (cursor.moveToNext()) {
                        NTGPSLogHeader header = cursorToHeader(cursor);
                        headerList.add(header);
                    }

                    if (0 != headerList.size()) {
                        return headerList;
                    }
                }
            }
        } catch (Exception e) {
            NTLog.warnException(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * GPSログを保存する
     *
     * @param context コンテキスト
     * @param data    GPSログ情報
     * @return 保存に成功した場合はtrue,失敗した場合はfalseを返す
     */
    static boolean insertData(Context context, NTGPSLogData data) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return false;
        }

        try {
            ContentValues values = toDataValues(data);

            Uri result = context.getContentResolver().insert(buildTableUri(uri, "d_default"), values);
            // Success requires a non-null result URI whose trailing id is not -1. A null URI, or
            // any exception such as parseId failing on a non-numeric segment, ends in false.
            long itemId = result == null ? -1 : ContentUris.parseId(result);
            if (-1 != itemId) {
                return true;
            }
        } catch (Exception e) {
            // DBエラー
        }
        return false;
    }

    /**
     * ログデータのヘッダー部を保存する
     *
     * @param context コンテキスト
     * @param header  保存するログデータ
     * @return 保存に成功した場合はtrue,失敗した場合はfalseを返す
     */
    static boolean insertHeader(Context context, NTGPSLogHeader header) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return false;
        }

        try {
            // idCounter is reset in this call even when the insert below fails.
            ContentValues values = toHeaderValues(header);

            Uri result = context.getContentResolver().insert(buildTableUri(uri, "h_default"), values);
            long itemId = result == null ? -1 : ContentUris.parseId(result);
            if (-1 != itemId) {
                return true;
            }
        } catch (Exception e) {
            // DBエラー
        }
        return false;
    }

    static boolean updateRouteMatchType(Context context, long startTime, int lastGpsTimeSec) {
        Uri uri = NTGPSLogDatabaseProvider.getContentUri();
        if (uri == null) {
            return false;
        }

        // Bound in order to the start_time_stamp and time placeholders in the update below.
        final String[] whereParam = new String[]{
                String.valueOf(startTime),
                String.valueOf(lastGpsTimeSec)
        };

        ContentValues values = new ContentValues();
        // Writes 0xFFFF (65535) into route_match_type of the matched row.
        values.put("route_match_type", 0xFFFF);

        Uri updatedUri = buildTableUri(uri, "d_u_default");
        // Goes through the d_u_default table id rather than d_default. The result is true only
        // when exactly one row was updated, so both zero matches and several rows sharing the same
        // time report false.
        final int result = context.getContentResolver().update(updatedUri, values, "start_time_stamp=? and time=?", whereParam);
        return 1 == result;
    }

    private static Uri buildTableUri(Uri uri, String tableId) {
        // Appends the table id as one path segment, for example the base URI followed by
        // /d_default.
        return uri.buildUpon().appendPath(tableId).build();
    }

    /**
     * The insert flag picks the comparison: true deletes the log's rows with time up to and
     * including lastGpsTimeSec, false only those strictly earlier.
     */
    static boolean deleteData(Context context, long startTime, int lastGpsTimeSec, boolean insert) {
        return deleteDataByTime(context, startTime, lastGpsTimeSec, insert);
    }
}
