/*
 * Keeps a bounded history of traffic roads in a local content-provider table, keyed by the pair of
 * road name and area code, with a favorite flag that rows keep across saves. Reads and writes go
 * through the ContentResolver on the URI from getContentUri. Each private helper wraps one call in
 * a try and reports through a CursorUtils.ErrorInfo, which clearHistory and save map to
 * SaveResult. save checks both keys, looks the road up, and either updates it with its stored
 * favorite flag or inserts it. After an insert, it drops the oldest non-favourite row once more
 * than 20 rows exist.
 */
package com.sysazo.contents.db.local.accessor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.data.internal.traffic.RoadData;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.db.local.LocalDatabaseConsts;
import com.sysazo.contents.db.local.LocalDatabaseException;
import com.sysazo.contents.db.local.LocalDatabaseProvider;

import java.util.ArrayList;
import java.util.Date;

import app.localdb.ConvertingCursorLoader;
import app.localdb.CursorUtils;
import app.localdb.TableUriMatcher;
import app.localdb.TrafficRoadHistoryTable;

/**
 * 渋滞道路の履歴保存メソッドをまとめたクラス。
 */
public class TrafficRoadHistoryDBAccessor {

    /**
     * クリア処理の種別
     */
    private enum DeleteType {
        /** 履歴のみ */
        HISTORY,
        /** お気に入りのみ */
        FAVORITE,
        /** 全て */
        ALL,
    }

    /**
     * 履歴保存結果の列挙。
     */
    public enum SaveResult {
        /** 保存成功(insert) */
        SUCCESS_INSERT,
        /** 保存成功(insert) 最大件数を超えるため、古いものを削除 */
        SUCCESS_INSERT_AND_DELETE_OLD,
        /** 保存成功(update) */
        SUCCESS_UPDATE,
        /** 全件削除更新成功 */
        SUCCESS_DELETE,
        /** 保存エラー */
        ERROR_UNKNOWN,
    }

    /**
     * お気に入りに設定or解除に成功したかを表す列挙。
     */
    public enum FavoriteResult {
        /** 設定成功 */
        SUCCESS,
        /** 設定済みが超えているエラー */
        ERROR_MAX,
        /** 不明なエラー */
        ERROR_UNKNOWN,
    }

    /**
     * TrafficRoadデータをローカルDB用のContentValuesに変換する。
     *
     * @param trafficData　ContentValuesに変換するTrafficRoadデータオブジェクト。
     * @return TrafficRoadデータのContentValues。
     */
    private static ContentValues toContentValues(RoadData trafficData) {
        ContentValues cv = new ContentValues();
        cv.put("name", trafficData.getName());
        // The road type is stored through its value field and read back with RoadType.match in
        // fromCursor, so the two must stay in step. A null type or date throws here; insertRow and
        // updateRow call this inside their try, so that becomes an error result.
        cv.put("type", trafficData.getType().value);
        cv.put("area_code", trafficData.getAreaCode());
        cv.put("area_name", trafficData.getAreaName());
        cv.put("date", trafficData.getDate().getTime());
        cv.put("favorite", trafficData.isFavorite() ? 1 : 0);
        return cv;
    }

    /**
     * メインのDB用Cursorキーからデータオブジェクトに変換する。
     *
     * @param c 変換元のCursor。
     * @return 変換後のオブジェクト。
     */
    private static RoadData fromCursor(final Cursor c) {
        // Columns are read by position, so TrafficRoadHistoryTable.columns must list name, type,
        // area_code, area_name, date, favorite in this order.
        final RoadData data = new RoadData();
        data.setName(c.getString(0));
        data.setType(RoadType.match(c.getString(1)));
        data.setAreaCode(c.getString(2));
        data.setAreaName(c.getString(3));
        data.setDate(new Date(c.getLong(4)));
        // Only exactly 1 reads as favourite; any other value gives false.
        data.setFavorite(c.getInt(5) == 1);
        return data;
    }

    /**
     * レコードのキーが空でないことを検証する。
     *
     * @param roadName 道路名。
     * @param areaCode エリアコード。
     * @throws RuntimeException 空の場合はスローされる。
     */
    private static void validateKeys(final String roadName, final String areaCode) {
        // Both parts of the key must be non-empty, since every lookup, update and delete here
        // matches on name and area_code together.
        if (TextUtils.isEmpty(roadName)) {
            throw new RuntimeException("RoadName is null.");
        }

        if (TextUtils.isEmpty(areaCode)) {
            throw new RuntimeException("AreaCode is null.");
        }
    }

    /**
     * {@link LocalDatabaseConsts.Table#TrafficRoadHistory} の指定分の行削除を行う。
     *
     * @param context コンテキスト。
     * @param deleteType 削除するタイプ
     * @return DBエラーの場合のみエラーInfoを返す。
     */
    private static CursorUtils.ErrorInfo deleteRows(final Context context,
            final DeleteType deleteType) {
        StringBuilder msg = new StringBuilder();
        int affectRowCount = -1;
        try {
            String where = null;
            // ALL leaves where null, so the delete carries no selection and favourites go too;
            // HISTORY spares rows whose favorite is 1.
            switch (deleteType) {
                case HISTORY:
                    where = "favorite=0";
                    break;
                case FAVORITE:
                    where = "favorite=1";
                    break;
                case ALL:
                    break;
            }
            affectRowCount = context.getContentResolver()
                    .delete(getContentUri(), where, null);
            msg.append(LocalDatabaseConsts.Table.TrafficRoadHistory.name)
                    .append(" delete affectRowCount: ").append(affectRowCount);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.TrafficRoadHistory.name)
                    .append(" delete exception: ").append(e.toString());
        }
        // affectRowCount stays -1 only when the delete throws, so deleting zero rows is still
        // success.
        return new CursorUtils.ErrorInfo(affectRowCount < 0, msg.toString(), -1);
    }

    /**
     * {@link LocalDatabaseConsts.Table#TrafficRoadHistory} 指定のキーのトラフィック情報削除を行う。
     *
     * @param context コンテキスト。
     * @param roadName 渋滞道路の道路名。
     * @param areaCode エリアコード。
     * @return DBエラーの場合のみエラーInfoを返す。
     */
    private static CursorUtils.ErrorInfo deleteByNameAndAreaCode(final Context context,
            final String roadName, final String areaCode) {
        StringBuilder msg = new StringBuilder();
        int affectRowCount = -1;
        try {
            // Both keys are bound as arguments. A road with no row deletes nothing and is not an
            // error.
            final String where = "name=? and area_code=?";
            final String[] whereArgs = {roadName, areaCode};
            affectRowCount = context.getContentResolver()
                    .delete(getContentUri(), where, whereArgs);
            msg.append(LocalDatabaseConsts.Table.TrafficRoadHistory.name)
                    .append(" delete affectRowCount: ").append(affectRowCount);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.TrafficRoadHistory.name)
                    .append(" delete exception: ").append(e.toString());
        }
        return new CursorUtils.ErrorInfo(affectRowCount < 0, msg.toString(), -1);
    }

    /**
     * 履歴データをクリアする。
     *
     * @param context コンテキスト。
     * @param clearFavorite お気に入りに設定しているデータも削除する場合はtrue。
     * @return 更新結果。
     */
    public static SaveResult clearHistory(final Context context, final boolean clearFavorite) {
        final CursorUtils.ErrorInfo errorInfo;
        // true removes every row, favourites included; false removes only rows with favorite 0.
        if (clearFavorite) {
            errorInfo = deleteRows(context, DeleteType.ALL);
        } else {
            errorInfo = deleteRows(context, DeleteType.HISTORY);
        }
        return errorInfo.isError() ? SaveResult.ERROR_UNKNOWN : SaveResult.SUCCESS_DELETE;
    }

    /**
     * 指定のキーのレコードを検索する。
     *
     * @param context コンテキスト。
     * @param roadName 道路名。
     * @param areaCode エリアコード。
     * @return 検索結果が存在した場合はオブジェクト、存在しなかった場合はnull。
     */
    public static RoadData findRoad(final Context context, final String roadName,
            final String areaCode) {
        // Empty keys throw before any query. A LocalDatabaseException becomes null, the same value
        // returned for no match.
        validateKeys(roadName, areaCode);

        try {
            return queryByNameAndAreaCode(context, roadName, areaCode);
        } catch (final LocalDatabaseException e) {
            return null;
        }
    }

    /**
     * 新規行を挿入する。
     *
     * @param context コンテキスト。
     * @param roadData RoadData。
     * @return DBエラー情報とROWIDを返す。
     */
    private static CursorUtils.ErrorInfo insertRow(final Context context,
            final RoadData roadData) {
        StringBuilder msg = new StringBuilder();
        long rowId = -1;
        try {
            ContentValues cv = toContentValues(roadData);
            Uri addUri = context.getContentResolver().insert(getContentUri(), cv);
            // A null URI from insert leaves rowId at -1, the value that marks the ErrorInfo as an
            // error.
            rowId = addUri == null ? -1 : ContentUris.parseId(addUri);
            msg.append(LocalDatabaseConsts.Table.TrafficRoadHistory.name)
                    .append(" insert rowId: ").append(rowId);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.TrafficRoadHistory.name)
                    .append(" insert exception: ").append(e.toString());
        }
        return new CursorUtils.ErrorInfo(rowId == -1, msg.toString(), rowId);
    }

    /**
     * リスト表示用のローダーを作成する。
     *
     * @param context コンテキスト。
     * @param callback データ取得後の変換済みオブジェクトを返すコールバック。
     * @return ローダー。
     */
    public static ConvertingCursorLoader createListLoader(final Context context,
                                                          final ConvertingCursorLoader.ResultCallback callback) {
        ConvertingCursorLoader loader = new ConvertingCursorLoader(context) {
            @Override
            protected Object convertCursor(final Cursor cursor) {
                ArrayList<RoadData> dataList = null;
                try {
                    // A LocalDatabaseException during conversion is swallowed and the callback
                    // receives null instead of a list.
                    dataList = CursorUtils.toList(cursor, getCursorConverter());
                } catch (final LocalDatabaseException e) {
                }
                return dataList;
            }
        };
        loader.setUri(getContentUri());
        // fromCursor reads columns by position, so the projection must be
        // TrafficRoadHistoryTable.columns.
        loader.setProjection(TrafficRoadHistoryTable.columns);
        // Favourites (1) sort before history rows (0), and the newest date comes first within each
        // group.
        loader.setSortOrder("favorite desc,date desc");
        loader.setCallback(callback);
        return loader;
    }

    /**
     * 履歴を保存する。
     *
     * @param context コンテキスト。
     * @param roadData 履歴保存用の道路データ。
     * @return 保存結果。
     */
    public static SaveResult save(final Context context, final RoadData roadData) {
        validateKeys(roadData.getName(), roadData.getAreaCode());

        SaveResult result = SaveResult.ERROR_UNKNOWN;
        RoadData currentData = null;
        try {
            // A failed lookup is swallowed and treated as not found, sending the road down the
            // insert path.
            currentData = queryByNameAndAreaCode(context, roadData.getName(), roadData.getAreaCode());
        } catch (final LocalDatabaseException e) {
        }

        if (currentData != null) {
            // すでに保存済みなのでUPDATE
            RoadData updateRoadData = roadData.deepCopy();
            updateRoadData.setFavorite(currentData.isFavorite());
            // updateRow fails when no row matched, leaving the result at ERROR_UNKNOWN.
            CursorUtils.ErrorInfo errorInfo = updateRow(context, updateRoadData);
            if (!errorInfo.isError()) {
                result = SaveResult.SUCCESS_UPDATE;
            }
        } else {
            // そのままINSERT
            CursorUtils.ErrorInfo errorInfo = insertRow(context, roadData);
            if (errorInfo.isError()) {
                // INSERTエラー
            } else {
                // countAll gives 0 on failure, which skips the trim and reports SUCCESS_INSERT.
                int countHistory = countAll(context);
                // Counts every row, favourites included. Example: with 20 rows stored, this insert
                // makes 21, which is over 20, so one history row is deleted to leave 20; at
                // exactly 20 nothing is removed.
                if (countHistory > 20) {
                    // 最古のものを削除する
                    try {
                        // Only non-favourite rows come back, oldest date first, so index 0 is the
                        // road to drop. If none is found or the delete fails, the insert stands
                        // but the result stays ERROR_UNKNOWN.
                        ArrayList<RoadData> historyTrafficList = queryHistory(context);
                        if (historyTrafficList != null && !historyTrafficList.isEmpty()) {
                            RoadData road = historyTrafficList.get(0);
                            // The chosen road is deleted by its own name and area code, so every
                            // row with that pair is removed.
                            CursorUtils.ErrorInfo deleteInfo =
                                    deleteByNameAndAreaCode(context, road.getName(), road.getAreaCode());
                            if (!deleteInfo.isError()) {
                                result = SaveResult.SUCCESS_INSERT_AND_DELETE_OLD;
                            }
                        }
                    } catch (final LocalDatabaseException e) {
                    }
                } else {
                    result = SaveResult.SUCCESS_INSERT;
                }
            }
        }
        return result;
    }

    /**
     * 指定の行をUpdateする。
     *
     * @param context コンテキスト。
     * @param roadData RoadData。
     * @return DBエラー情報を返す。
     */
    private static CursorUtils.ErrorInfo updateRow(final Context context,
            final RoadData roadData) {
        StringBuilder msg = new StringBuilder();
        int affectRowCount = -1;
        try {
            final String where = "name=? and area_code=?";
            final String[] whereArgs = {roadData.getName(), roadData.getAreaCode()};
            ContentValues cv = toContentValues(roadData);
            affectRowCount = context.getContentResolver()
                    .update(getContentUri(), cv, where, whereArgs);
            msg.append(LocalDatabaseConsts.Table.TrafficRoadHistory.name)
                    .append(" update affectRowCount: ").append(affectRowCount);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.TrafficRoadHistory.name)
                    .append(" update exception: ").append(e.toString());
        }
        // Zero matched rows also counts as an error here, unlike the deletes.
        return new CursorUtils.ErrorInfo(affectRowCount <= 0, msg.toString(), -1);
    }

    /**
     * {@link LocalDatabaseConsts.Table#TrafficRoadHistory}の全件数を数える。
     *
     * @param context コンテキスト。
     * @return 全件数。
     */
    private static int countAll(final Context context) {
        try {
            // A null selection counts every row; a LocalDatabaseException reads as 0.
            return CursorUtils.count(context, LocalDatabaseConsts.Table.TrafficRoadHistory, null,
                    null);
        } catch (final LocalDatabaseException e) {
            return 0;
        }
    }

    /**
     * Cursorオブジェクトを本アプリ用の{@link RoadData}へ変換するコンバーター。
     *
     * @return オブジェクトに変換するコンバーター。
     */
    private static CursorUtils.CursorRowConverter<RoadData> getCursorConverter() {
        return new CursorUtils.CursorRowConverter<RoadData>() {
            @Override
            public RoadData convert(final Cursor cursor) {
                return fromCursor(cursor);
            }
        };
    }

    /**
     * {@link LocalDatabaseConsts.Table#TrafficRoadHistory}のURIを取得する。
     *
     * @return URI。
     */
    private static Uri getContentUri() {
        return TableUriMatcher.buildTableUri(LocalDatabaseProvider.getContentUri(),
                LocalDatabaseConsts.Table.TrafficRoadHistory);
    }

    /**
     * 履歴のリストを取得する。
     *
     * @param context コンテキスト。
     * @return 履歴一覧。
     * @throws LocalDatabaseException DBエラーが発生した場合にスローされる。
     */
    private static ArrayList<RoadData> queryHistory(final Context context)
            throws LocalDatabaseException {
        // favorite!=1 leaves favourites out, and "date" alone sorts ascending, so the oldest
        // history row is first.
        final String where = "favorite!=1";
        return CursorUtils
                .queryList(getCursorConverter(), context, getContentUri(),
                           TrafficRoadHistoryTable.columns, where, null, "date");
    }

    /**
     * 指定のキーのレコードを取得する。
     *
     * @param context コンテキスト。
     * @param roadName 道路名。
     * @param areaCode エリアコード。
     * @return 見つかったレコードのオブジェクト。
     * @throws LocalDatabaseException DBエラーが発生した場合にスローされる。
     */
    private static RoadData queryByNameAndAreaCode(final Context context, final String roadName,
            final String areaCode)
            throws LocalDatabaseException {
        final String where = "name=? and area_code=?";
        final String[] columns = TrafficRoadHistoryTable.columns;
        final String[] whereArgs = {roadName, areaCode};
        // This uses the same key pair and binding as updateRow and deleteByNameAndAreaCode, so a
        // road found here is the one they act on.
        return CursorUtils.querySingle(TrafficRoadHistoryDBAccessor.getCursorConverter(), context, getContentUri(), columns, where, whereArgs,
                null);
    }

}
