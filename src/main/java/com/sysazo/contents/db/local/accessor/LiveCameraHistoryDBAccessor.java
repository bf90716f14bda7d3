/*
 * Keeps a bounded history of live cameras in a local content-provider table keyed by spot_id, with
 * rows that can be flagged as favourites (at most 5 through setFavorite). Every read and write
 * goes through the ContentResolver on the URI from getContentUri. The private helpers wrap each
 * resolver call in a try, log a message into a CursorUtils.ErrorInfo and set its error flag from
 * the affected-row count or row id; the public methods turn that into SaveResult or
 * FavoriteResult. save looks a row up by spot_id, then either updates it or inserts it, and after
 * an insert trims the oldest non-favourite row once the table holds more than 20 rows.
 */
package com.sysazo.contents.db.local.accessor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.data.internal.livecamera.LiveCameraData;
import com.sysazo.contents.db.local.LocalDatabaseConsts;
import com.sysazo.contents.db.local.LocalDatabaseException;
import com.sysazo.contents.db.local.LocalDatabaseProvider;

import java.util.ArrayList;
import java.util.Date;

import app.localdb.ConvertingCursorLoader;
import app.localdb.CursorUtils;
import app.localdb.LiveCameraHistoryTable;
import app.localdb.TableUriMatcher;

/**
 * ライブカメラの履歴保存メソッドをまとめたクラス。
 *
 */
public class LiveCameraHistoryDBAccessor {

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
     * LiveCameraデータをローカルDB用のContentValuesに変換する。
     *
     * @param cameraData　ContentValuesに変換するLiveCameraデータオブジェクト。
     * @return LiveCameraデータのContentValues。
     */
    private static ContentValues toContentValues(LiveCameraData cameraData) {
        // Keys here are the table's column names, and spot_id takes the data's id as the key that
        // every lookup, update and delete matches on. date is stored as epoch milliseconds and
        // favorite as 1 or 0, so the favorite filters and date sorts used elsewhere compare plain
        // numbers.
        ContentValues cv = new ContentValues();
        cv.put("name", cameraData.getName());
        cv.put("spot_id", cameraData.getId());
        cv.put("lat", cameraData.getLat());
        cv.put("lon", cameraData.getLon());
        cv.put("area", cameraData.getArea());
        cv.put("road", cameraData.getRoad());
        cv.put("address", cameraData.getAddress());
        // getDate must not be null or getTime throws; insertRow and updateRow call this inside
        // their try, so that ends as an error result rather than escaping.
        cv.put("date", cameraData.getDate().getTime());
        cv.put("favorite", cameraData.isFavorite() ? 1 : 0);
        return cv;
    }

    /**
     * メインのDB用Cursorキーからデータオブジェクトに変換する。
     *
     * @param c 変換元のCursor。
     * @return 変換後のオブジェクト。
     */
    private static LiveCameraData fromCursor(final Cursor c) {
        // Columns are read by position. LiveCameraHistoryTable.columns, which every query here
        // uses as the projection, must list name, spot_id, lat, lon, area, road, address, date,
        // favorite in this order.
        final LiveCameraData data = new LiveCameraData();
        data.setName(c.getString(0));
        data.setId(c.getString(1));
        // lat and lon are read back with getInt, so any fraction in the stored value is dropped.
        data.setLat(c.getInt(2));
        data.setLon(c.getInt(3));
        data.setArea(c.getString(4));
        data.setRoad(c.getString(5));
        data.setAddress(c.getString(6));
        // The stored milliseconds are turned back into a Date, the reverse of toContentValues.
        data.setDate(new Date(c.getLong(7)));
        // Only exactly 1 reads as favourite; any other value gives false.
        data.setFavorite(c.getInt(8) == 1);
        return data;
    }

    /**
     * {@link LocalDatabaseConsts.Table#LiveCameraHistory} の指定分の行削除を行う。
     *
     * @param context コンテキスト。
     * @param deleteType 削除するタイプ
     * @return DBエラーの場合のみエラーInfoを返す。
     */
    private static CursorUtils.ErrorInfo deleteRows(final Context context,
            final DeleteType deleteType) {
        // affectRowCount stays -1 only when the delete throws, so the ErrorInfo flags an error
        // just then; deleting zero rows counts as success.
        StringBuilder msg = new StringBuilder();
        int affectRowCount = -1;
        try {
            String where = null;
            // ALL has no case here, so where stays null and the delete carries no selection; that
            // is how clearHistory with clearFavorite true removes favourites as well.
            switch (deleteType) {
                case HISTORY:
                    where = "favorite=0";
                    break;
                case FAVORITE:
                    where = "favorite=1";
                    break;
            }
            affectRowCount = context.getContentResolver()
                    .delete(getContentUri(), where, null);
            msg.append(LocalDatabaseConsts.Table.LiveCameraHistory.name)
                    .append(" delete affectRowCount: ").append(affectRowCount);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.LiveCameraHistory.name)
                    .append(" delete exception: ").append(e.toString());
        }
        // The third argument is the row-id slot that insertRow fills; deletes have no row id and
        // pass -1.
        return new CursorUtils.ErrorInfo(affectRowCount < 0, msg.toString(), -1);
    }

    /**
     * {@link LocalDatabaseConsts.Table#LiveCameraHistory} 指定のIDのライブカメラ情報削除を行う。
     *
     * @param context コンテキスト。
     * @param spotId 交通カメラのスポットID。
     * @return DBエラーの場合のみエラーInfoを返す。
     */
    private static CursorUtils.ErrorInfo deleteBySpotId(final Context context,
            final String spotId) {
        StringBuilder msg = new StringBuilder();
        int affectRowCount = -1;
        try {
            // The spot id is bound as a selection argument rather than joined into the SQL. A spot
            // id with no row deletes nothing and still succeeds.
            final String where = "spot_id=?";
            final String[] whereArgs = {spotId};
            affectRowCount = context.getContentResolver()
                    .delete(getContentUri(), where, whereArgs);
            msg.append(LocalDatabaseConsts.Table.LiveCameraHistory.name)
                    .append(" delete affectRowCount: ").append(affectRowCount);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.LiveCameraHistory.name)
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
        // true deletes every row, favourites included; false deletes only rows whose favorite
        // column is 0.
        if (clearFavorite) {
            errorInfo = deleteRows(context, DeleteType.ALL);
        } else {
            errorInfo = deleteRows(context, DeleteType.HISTORY);
        }
        return errorInfo.isError() ? SaveResult.ERROR_UNKNOWN : SaveResult.SUCCESS_DELETE;
    }

    /**
     * 指定のIDの履歴情報を検索する。
     *
     * @param context コンテキスト。
     * @param spotId 交通カメラのスポットID。
     * @return 検索結果が存在した場合はオブジェクト、存在しなかった場合はnull。
     */
    public static LiveCameraData findById(final Context context, final String spotId) {
        // An empty or null id throws before any query. A LocalDatabaseException from the lookup
        // becomes null, the same value returned for no match, so a database error also reads as
        // not found.
        if (TextUtils.isEmpty(spotId)) {
            throw new RuntimeException("ID is null");
        }

        try {
            return queryById(context, spotId);
        } catch (final LocalDatabaseException e) {
            return null;
        }
    }

    /**
     * 新規行を挿入する。
     *
     * @param context コンテキスト。
     * @param cameraData LiveCameraData。
     * @return DBエラー情報とROWIDを返す。
     */
    private static CursorUtils.ErrorInfo insertRow(final Context context,
            final LiveCameraData cameraData) {
        StringBuilder msg = new StringBuilder();
        long rowId = -1;
        try {
            ContentValues cv = toContentValues(cameraData);
            Uri addUri = context.getContentResolver().insert(getContentUri(), cv);
            // A null URI from insert leaves rowId at -1, which is what marks the ErrorInfo as an
            // error; otherwise the row id is parsed from the returned URI.
            rowId = addUri == null ? -1 : ContentUris.parseId(addUri);
            msg.append(LocalDatabaseConsts.Table.LiveCameraHistory.name)
                    .append(" insert rowId: ").append(rowId);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.LiveCameraHistory.name)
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
        // convertCursor turns the whole cursor into a list of LiveCameraData; a
        // LocalDatabaseException during conversion is swallowed and the callback receives null
        // instead of a list.
        ConvertingCursorLoader loader = new ConvertingCursorLoader(context) {
            @Override
            protected Object convertCursor(final Cursor cursor) {
                ArrayList<LiveCameraData> dataList = null;
                try {
                    dataList = CursorUtils.toList(cursor, getCursorConverter());
                } catch (final LocalDatabaseException e) {
                }
                return dataList;
            }
        };
        loader.setUri(getContentUri());
        // fromCursor reads columns by position, so the projection must be
        // LiveCameraHistoryTable.columns.
        loader.setProjection(LiveCameraHistoryTable.columns);
        // Favourites (1) sort ahead of history rows (0), and within each group the newest date
        // comes first.
        loader.setSortOrder("favorite desc,date desc");
        loader.setCallback(callback);
        return loader;
    }

    /**
     * 履歴を保存する。
     *
     * @param context コンテキスト。
     * @param cameraData 履歴保存用のライブカメラデータ。
     * @return 保存結果。
     */
    public static SaveResult save(final Context context, final LiveCameraData cameraData) {
        // An empty id throws, because spot_id is the key for both the lookup and the update below.
        if (TextUtils.isEmpty(cameraData.getId())) {
            throw new RuntimeException("ID is null");
        }

        SaveResult result = SaveResult.ERROR_UNKNOWN;
        LiveCameraData currentData = null;
        // A failed lookup is swallowed and leaves currentData null, so the code takes the insert
        // path.
        try {
            currentData = queryById(context, cameraData.getId());
        } catch (final LocalDatabaseException e) {
        }

        if (currentData != null) {
            // すでに保存済みなのでUPDATE
            LiveCameraData updateCameraData = cameraData.deepCopy();
            updateCameraData.setFavorite(currentData.isFavorite());
            // updateRow reports an error when no row matched, which leaves the result at
            // ERROR_UNKNOWN.
            CursorUtils.ErrorInfo errorInfo = updateRow(context, updateCameraData);
            if (!errorInfo.isError()) {
                result = SaveResult.SUCCESS_UPDATE;
            }
        } else {
            // そのままINSERT
            CursorUtils.ErrorInfo errorInfo = insertRow(context, cameraData);
            if (errorInfo.isError()) {
                // INSERTエラー
            } else {
                // countAll returns 0 when counting fails, which skips the trim and reports
                // SUCCESS_INSERT.
                int countHistory = countAll(context);
                // The count covers all rows, favourites included. Example: with 20 rows stored,
                // this insert makes 21, which is over 20, so one row is removed to get back to 20;
                // at exactly 20 nothing is removed.
                if (countHistory > 20) {
                    // 最古のものを削除する
                    try {
                        // queryHistory returns only non-favourite rows in ascending date order, so
                        // index 0 is the oldest history row and favourites are never trimmed here.
                        ArrayList<LiveCameraData> historyCameraList = queryHistory(context);
                        // If no non-favourite row is found, or the query or delete fails, the
                        // insert has still happened but the result stays ERROR_UNKNOWN.
                        if (historyCameraList != null && !historyCameraList.isEmpty()) {
                            LiveCameraData deleteCamera = historyCameraList.get(0);
                            CursorUtils.ErrorInfo deleteInfo =
                                    deleteBySpotId(context, deleteCamera.getId());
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
     * @param cameraData　LiveCameraData。
     * @return DBエラー情報を返す。
     */
    private static CursorUtils.ErrorInfo updateRow(final Context context,
            final LiveCameraData cameraData) {
        StringBuilder msg = new StringBuilder();
        int affectRowCount = -1;
        try {
            final String where = "spot_id=?";
            final String[] whereArgs = {cameraData.getId()};
            ContentValues cv = toContentValues(cameraData);
            affectRowCount = context.getContentResolver()
                    .update(getContentUri(), cv, where, whereArgs);
            msg.append(LocalDatabaseConsts.Table.LiveCameraHistory.name)
                    .append(" update affectRowCount: ").append(affectRowCount);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.LiveCameraHistory.name)
                    .append(" update exception: ").append(e.toString());
        }
        // Unlike the deletes, zero affected rows also counts as an error here, so updating a spot
        // id with no row fails.
        return new CursorUtils.ErrorInfo(affectRowCount <= 0, msg.toString(), -1);
    }

    /**
     * 指定のキーのレコードのお気に入り設定を変更する。
     *
     * @param context コンテキスト。
     * @param spotId スポットID。
     * @param isFavorite お気に入りに設定する場合はtrue。
     * @return UPDATEするレコードが無かった場合は、エラーInfoを返す。
     */
    private static CursorUtils.ErrorInfo updateFavorite(final Context context,
            final String spotId, final boolean isFavorite) {
        StringBuilder msg = new StringBuilder();
        int affectRowCount = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("spot_id", spotId);
            cv.put("favorite", isFavorite ? 1 : 0);
            // Setting date to now moves the row to the top of its group in the loader order. Once
            // a favourite is removed, that row is also the newest history row and so the last one
            // that save would trim.
            cv.put("date", System.currentTimeMillis());
            final String where = "spot_id=?";
            final String[] whereArgs = {spotId};
            affectRowCount = context.getContentResolver()
                    .update(getContentUri(), cv, where, whereArgs);
            msg.append(LocalDatabaseConsts.Table.LiveCameraHistory.name)
                    .append(" update affectRowCount: ").append(affectRowCount);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.LiveCameraHistory.name)
                    .append(" update exception: ").append(e.toString());
        }
        // A spot id with no row gives zero affected rows and so an error.
        return new CursorUtils.ErrorInfo(affectRowCount <= 0, msg.toString(), -1);
    }

    /**
     * 指定のキーのレコードのお気に入り設定を変更する。
     *
     * @param context コンテキスト。
     * @param spotId スポットID。
     * @param isFavorite お気に入りに設定する場合はtrue。
     * @return 変更の結果。
     */
    public static FavoriteResult setFavorite(final Context context,
                                             final String spotId,
                                             final boolean isFavorite) {
        if (TextUtils.isEmpty(spotId)) {
            throw new RuntimeException("ID is null");
        }

        // Only adding is capped; removing a favourite skips the count. Example: with 4 favourites
        // the call goes on and makes 5, and with 5 it returns ERROR_MAX. The count includes the
        // target row, so flagging a row that is already a favourite while 5 exist is refused too.
        if (isFavorite) {
            // お気に入り追加
            final int favCount = countFavorites(context);
            if (favCount >= 5) {
                return FavoriteResult.ERROR_MAX;
            }
        }

        // ERROR_UNKNOWN covers both a database failure and a spot id that has no row.
        return updateFavorite(context, spotId, isFavorite).isError() ? FavoriteResult.ERROR_UNKNOWN : FavoriteResult.SUCCESS;
    }

    /**
     * {@link LocalDatabaseConsts.Table#LiveCameraHistory}の全件数を数える。
     *
     * @param context コンテキスト。
     * @return 全件数。
     */
    private static int countAll(final Context context) {
        try {
            // A null selection counts every row, favourites included.
            return CursorUtils.count(context, LocalDatabaseConsts.Table.LiveCameraHistory, null,
                    null);
        } catch (final LocalDatabaseException e) {
            return 0;
        }
    }

    /**
     * {@link LocalDatabaseConsts.Table#LiveCameraHistory}のお気に入りに設定しているライブカメラの件数を数える。
     *
     * @param context コンテキスト。
     * @return お気に入りのライブカメラの件数。
     */
    private static int countFavorites(final Context context) {
        try {
            return CursorUtils.count(context, LocalDatabaseConsts.Table.LiveCameraHistory,
                    "favorite=1", null);
        } catch (final LocalDatabaseException e) {
            return 0;
        }
    }

    /**
     * Cursorオブジェクトを本アプリ用の{@link LiveCameraData}へ変換するコンバーター。
     *
     * @return オブジェクトに変換するコンバーター。
     */
    private static CursorUtils.CursorRowConverter<LiveCameraData> getCursorConverter() {
        return new CursorUtils.CursorRowConverter<LiveCameraData>() {
            @Override
            public LiveCameraData convert(final Cursor cursor) {
                return fromCursor(cursor);
            }
        };
    }

    /**
     * {@link LocalDatabaseConsts.Table#LiveCameraHistory}のURIを取得する。
     *
     * @return URI。
     */
    private static Uri getContentUri() {
        // The URI is rebuilt on each call from the provider's base URI and the table constant.
        return TableUriMatcher.buildTableUri(LocalDatabaseProvider.getContentUri(),
                LocalDatabaseConsts.Table.LiveCameraHistory);
    }

    /**
     * 指定のIDのレコードを取得する。
     *
     * @param context コンテキスト。
     * @param spotId スポットID。
     * @return 見つかったレコードのオブジェクト。
     * @throws LocalDatabaseException DBエラーが発生した場合にスローされる。
     */
    private static LiveCameraData queryById(final Context context, final String spotId)
            throws LocalDatabaseException {
        final String where = "spot_id=?";
        final String[] whereArgs = {spotId};
        // This uses the same key and bound argument as updateRow and deleteBySpotId, so a row
        // found here is the one they act on.
        return CursorUtils.querySingle(LiveCameraHistoryDBAccessor.getCursorConverter(), context,
                getContentUri(), LiveCameraHistoryTable.columns, where, whereArgs, null);
    }

    /**
     * 履歴のリストを取得する。
     *
     * @param context コンテキスト。
     * @return 履歴一覧。
     * @throws LocalDatabaseException DBエラーが発生した場合にスローされる。
     */
    private static ArrayList<LiveCameraData> queryHistory(final Context context)
            throws LocalDatabaseException {
        // favorite!=1 keeps only history rows, and the bare "date" sort is ascending, which puts
        // the oldest row first for save.
        final String where = "favorite!=1";
        return CursorUtils
                .queryList(getCursorConverter(), context, getContentUri(),
                           LiveCameraHistoryTable.columns, where, null,
                           "date");
    }

}
