/*
 * Keeps recent spot-search words in a local content-provider table, one row per word, through the
 * ContentResolver on the URI from getContentUri. saveWord deletes any row with the same word and
 * inserts the word again, stamped with the current time. Once more than 10 rows exist, it deletes
 * the row or rows with the oldest date. Each private helper wraps one resolver call in a try and
 * reports through a CursorUtils.ErrorInfo, which the public methods return directly.
 * createListLoader lists words newest first, mapped to SpotSearchInputData by fromCursor.
 */
package com.sysazo.contents.db.local.accessor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.data.internal.spot.SpotSearchInputData;
import com.sysazo.contents.db.local.LocalDatabaseConsts;
import com.sysazo.contents.db.local.LocalDatabaseException;
import com.sysazo.contents.db.local.LocalDatabaseProvider;

import java.util.ArrayList;

import app.localdb.ConvertingCursorLoader;
import app.localdb.CursorUtils;
import app.localdb.SpotSearchHistoryTable;
import app.localdb.TableUriMatcher;

/**
 * スポット検索入力履歴保存メソッドをまとめたクラス。
 *
 */
public class SpotSearchInputHistoryDBAccessor {

    /**
     * 検索ワードをローカルDB用のContentValuesに変換する。
     *
     * @param inputData　ContentValuesに変換するスポット検索ワード。
     * @return SpotSearchデータのContentValues。
     */
    private static ContentValues toContentValues(final String inputData) {
        ContentValues cv = new ContentValues();
        cv.put("word", inputData);
        // The date is always the time of this call, not a caller value, so re-saving a word moves
        // it to the top of the date-descending list.
        cv.put("date", System.currentTimeMillis());
        return cv;
    }

    /**
     * メインのDB用Cursorキーからデータオブジェクトに変換する。
     *
     * @param c 変換元のCursor。
     * @return 変換後のオブジェクト。
     */
    private static SpotSearchInputData fromCursor(final Cursor c) {
        // Columns are read by position, so SpotSearchHistoryTable.columns must list word, then
        // date.
        final SpotSearchInputData data = new SpotSearchInputData();
        data.setWord(c.getString(0));
        // date stays the raw epoch milliseconds written by toContentValues.
        data.setDate(c.getLong(1));
        return data;
    }

    /**
     * 指定のワードのレコードを削除する。
     *
     * @param context コンテキスト。
     * @param word スポット検索ワード。
     * @return DBエラーの場合のみエラーInfoを返す。
     */
    private static CursorUtils.ErrorInfo deleteByWord(final Context context, final String word) {
        StringBuilder msg = new StringBuilder();
        int affectRowCount = -1;
        try {
            // The word is bound as an argument, so its text never becomes part of the SQL. Only an
            // exception gives an error; a word with no row deletes nothing and succeeds.
            final String where = "word=?";
            final String[] whereArgs = {word};
            affectRowCount = context.getContentResolver()
                    .delete(getContentUri(), where, whereArgs);
            msg.append(LocalDatabaseConsts.Table.SpotSearchInputHistory.name)
                    .append(" delete affectRowCount: ").append(affectRowCount);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.SpotSearchInputHistory.name)
                    .append(" delete exception: ").append(e.toString());
        }
        return new CursorUtils.ErrorInfo(affectRowCount < 0, msg.toString(), -1);
    }

    /**
     * {@link LocalDatabaseConsts.Table#SpotSearchInputHistory}を全削除する。
     *
     * @param context コンテキスト。
     * @return DBエラーの場合のみエラーInfoを返す。
     */
    private static CursorUtils.ErrorInfo deleteAll(final Context context) {
        StringBuilder msg = new StringBuilder();
        int affectRowCount = -1;
        try {
            // A null selection applies no row filter, so every word is removed.
            affectRowCount = context.getContentResolver().delete(getContentUri(), null, null);
            msg.append(LocalDatabaseConsts.Table.SpotSearchInputHistory.name)
                    .append(" delete affectRowCount: ").append(affectRowCount);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.SpotSearchInputHistory.name)
                    .append(" delete exception: ").append(e.toString());
        }
        return new CursorUtils.ErrorInfo(affectRowCount < 0, msg.toString(), -1);
    }

    /**
     * 検索日が一番古い履歴を削除する。
     *
     * @param context コンテキスト。
     * @return DBエラーの場合のみエラーInfoを返す。
     */
    private static CursorUtils.ErrorInfo deleteOldest(final Context context) {
        StringBuilder msg = new StringBuilder();
        int affectRowCount = -1;
        try {
            // min()で一番数が少ないdateを指定している
            final String where = "date=(select min(date) from "
                                 + LocalDatabaseConsts.Table.SpotSearchInputHistory.name + ")";
            affectRowCount = context.getContentResolver().delete(getContentUri(), where, null);
            msg.append(LocalDatabaseConsts.Table.SpotSearchInputHistory.name)
                    .append(" delete affectRowCount: ").append(affectRowCount);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.SpotSearchInputHistory.name)
                    .append(" delete exception: ").append(e.toString());
        }
        return new CursorUtils.ErrorInfo(affectRowCount < 0, msg.toString(), -1);
    }

    /**
     * 新規行を挿入する。
     *
     * @param context コンテキスト。
     * @param word スポット検索ワード。
     * @return DBエラー情報とROWIDを返す。
     */
    private static CursorUtils.ErrorInfo insertWord(final Context context, final String word) {
        StringBuilder msg = new StringBuilder();
        long rowId = -1;
        try {
            ContentValues cv = toContentValues(word);
            Uri addUri = context.getContentResolver().insert(getContentUri(), cv);
            // A null URI from insert leaves rowId at -1, which marks the ErrorInfo as an error;
            // otherwise the id is parsed from the URI.
            rowId = addUri == null ? -1 : ContentUris.parseId(addUri);
            msg.append(LocalDatabaseConsts.Table.SpotSearchInputHistory.name)
                    .append(" insert rowId: ").append(rowId);
        } catch (final Exception e) {
            msg.append(LocalDatabaseConsts.Table.SpotSearchInputHistory.name)
                    .append(" insert exception: ").append(e.toString());
        }
        return new CursorUtils.ErrorInfo(rowId == -1, msg.toString(), rowId);
    }

    /**
     * 履歴のリスト取得用のローダーを作成する。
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
                // A LocalDatabaseException during conversion is swallowed and the callback
                // receives null instead of a list.
                ArrayList<SpotSearchInputData> dataList = null;
                try {
                    dataList = CursorUtils.toList(cursor, getCursorConverter());
                } catch (final LocalDatabaseException e) {
                }
                return dataList;
            }
        };
        loader.setUri(getContentUri());
        // fromCursor reads by position, so this projection must be SpotSearchHistoryTable.columns.
        loader.setProjection(SpotSearchHistoryTable.columns);
        // Newest searches come first, so a re-saved word tops the list.
        loader.setSortOrder("date desc");
        loader.setCallback(callback);
        return loader;
    }

    /**
     * 指定のキーのレコードを削除する。
     *
     * @param context コンテキスト。
     * @param word スポット検索ワード。空は許されない。
     * @return DBエラー情報を返す。
     * @throws IllegalArgumentException 検索ワードが空の場合にスローされる。
     */
    public static CursorUtils.ErrorInfo removeWord(final Context context, final String word) {

        // Empty or null words are rejected before any database call.
        if (TextUtils.isEmpty(word)) {
            throw new IllegalArgumentException("The word is null.");
        }

        CursorUtils.ErrorInfo errorInfo = deleteByWord(context, word);
        return errorInfo;
    }

    /**
     * 履歴を保存する。
     *
     * @param context コンテキスト。
     * @param word スポット検索ワード。空は許されない。
     * @return DBエラー情報を返す。
     * @throws IllegalArgumentException 検索ワードが空の場合にスローされる。
     */
    public static CursorUtils.ErrorInfo saveWord(final Context context, final String word) {
        if (TextUtils.isEmpty(word)) {
            throw new IllegalArgumentException("The word is null.");
        }

        // 同じワードの既存レコードを一旦削除してから追加し直す。
        CursorUtils.ErrorInfo errorInfo = deleteByWord(context, word);
        // Returning on a failed delete keeps the insert from adding a second row beside the old
        // one.
        if (errorInfo.isError()) {
            return errorInfo;
        }

        // 上のDELETEでエラーが起きていなければINSERT処理を実行する
        errorInfo = insertWord(context, word);
        if (errorInfo.isError()) {
            return errorInfo;
        }

        // Example: 10 words stored plus a new one makes 11, over 10, so the oldest is deleted to
        // get back to 10. Re-saving an existing word keeps the count, since its old row went
        // first. countRows gives 0 on failure, which skips the trim.
        int rowCount = countRows(context);
        if (rowCount > 10) {
            // The result is then deleteOldest's ErrorInfo, whose row-id slot is -1 rather than the
            // inserted row id.
            return deleteOldest(context);
        }
        return errorInfo;
    }

    /**
     * 履歴を全削除する。
     *
     * @param context コンテキスト。
     * @return DBエラー情報を返す。
     */
    public static CursorUtils.ErrorInfo clearHistory(final Context context) {
        // deleteAll reports an error only on an exception, so clearing an empty table succeeds.
        return deleteAll(context);
    }

    /**
     * 履歴の行数を数える。
     *
     * @param context コンテキスト。
     * @return 行数。
     */
    private static int countRows(final Context context) {
        try {
            return CursorUtils.count(context, LocalDatabaseConsts.Table.SpotSearchInputHistory,
                    null, null);
        } catch (final LocalDatabaseException e) {
            return 0;
        }
    }

    /**
     * Cursorオブジェクトを本アプリ用の{@link SpotSearchInputData}へ変換するコンバーター。
     *
     * @return オブジェクトに変換するコンバーター。
     */
    private static CursorUtils.CursorRowConverter<SpotSearchInputData> getCursorConverter() {
        return new CursorUtils.CursorRowConverter<SpotSearchInputData>() {
            @Override
            public SpotSearchInputData convert(final Cursor cursor) {
                return fromCursor(cursor);
            }
        };
    }

    /**
     * {@link LocalDatabaseConsts.Table#SpotSearchInputHistory}のURIを取得する。
     *
     * @return URI。
     */
    private static Uri getContentUri() {
        return TableUriMatcher.buildTableUri(LocalDatabaseProvider.getContentUri(),
                LocalDatabaseConsts.Table.SpotSearchInputHistory);
    }

}
