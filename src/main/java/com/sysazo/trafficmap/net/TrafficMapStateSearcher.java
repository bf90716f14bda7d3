/*
 * Runs traffic state searches one at a time. execSearch builds a search parameter from the map
 * parameter list and a Calendar, requests the state URL through a GsonRequest and relays its
 * callbacks to the listener. mRequest serves as the busy flag: it is set at enqueue and cleared in
 * each terminal callback. The listener must be set before searching, because execSearchForCurrent
 * asks it for map parameters and every callback calls it without a null check.
 */
package com.sysazo.trafficmap.net;

import android.content.Context;

import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.trafficmap.data.json.StateDataJson;
import com.sysazo.trafficmap.param.TrafficMapParameter;

import app.net.request.GsonRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 渋滞状況の検索クラス
 *
 */
public class TrafficMapStateSearcher {

    private final Context mContext;

    /**
     * One instance is kept for the searcher's lifetime, and each accepted search copies its list
     * and calendar references into it. getLastSearchParam therefore reflects the newest request
     * even before that request completes.
     */
    private final TrafficMapStateParameter mLastSearchParam = new TrafficMapStateParameter();

    private GsonRequest<StateDataJson> mRequest;

    private TrafficMapStateSearchListener mListener;

    private boolean mIsEnableSearch = true;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public TrafficMapStateSearcher(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * リスナーをセット.
     *
     * @param listener リスナー
     */
    public void setSearcherListener(final TrafficMapStateSearchListener listener) {
        mListener = listener;
    }

    /**
     * 渋滞状況検索中の判定.
     *
     * @return trueの時、検索中.
     */
    public boolean isSearching() {
        // Stays true from enqueue until a terminal callback clears mRequest, including while a
        // cancel is pending.
        return mRequest != null;
    }

    /**
     * 渋滞状況の検索を現在の地図パラメータで実行.
     *
     * @param date 日付
     * @return 実行に成功した時true
     */
    public boolean execSearchForCurrent(Date date) {
        if (isSearching()) {
            return false;
        }
        // The listener supplies the list; a null or empty result makes execSearch return false.
        ArrayList<TrafficMapParameter> parameterList = mListener.findMapParameter();
        return execSearch(parameterList, date);
    }

    /**
     * 渋滞状況の検索を実行.
     *
     * @param parameterList 地図のパラメータリスト
     * @param date          日付
     * @return 実行に成功した時true．
     */
    public boolean execSearch(final ArrayList<TrafficMapParameter> parameterList,
                              final Date date) {
        // Refused while busy or after setEnableSearch(false); the listener hears nothing in either
        // case.
        if (isSearching() || !mIsEnableSearch) {
            return false;
        }
        if (parameterList == null || parameterList.isEmpty()) {
            return false;
        }
        final TrafficMapStateParameter searchParam = new TrafficMapStateParameter();

        // 指定日時が無い場合は現在時刻
        Calendar calendar = Calendar.getInstance();
        // With no date, the calendar holds the current time but the URL has no predicted-time.
        // With a date, both carry it.
        if (date == null) {
            searchParam.set(parameterList, calendar);
        } else {
            // カレンダーにセット
            calendar.setTime(date);
            searchParam.set(parameterList, calendar);
        }
        final String url = TrafficMapSearchUrlBuilder.buildStateUrl(mContext, parameterList, date);
        GsonRequest<StateDataJson> request = GsonRequest.get(mContext, url, StateDataJson.class);
        request.setListener(new GsonRequest.GsonListener<StateDataJson>() {
            @Override
            public void onStartRequest() {
                mListener.onSearchStart();
            }

            @Override
            public void onCancel() {
                mRequest = null;
                mListener.onSearchCancel();
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                mRequest = null;
                mListener.onSearchContentsError(errorValue);
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                mRequest = null;
                mListener.onSearchFailure();
            }

            @Override
            public void onComplete(StateDataJson result) {
                // Cleared before notifying, so the listener may start a new search from its finish
                // handler.
                mRequest = null;
                // Only the finish notification runs on a new thread; the other callbacks call the
                // listener directly.
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // リスナー通知は新規スレッドで実行
                        mListener.onSearchFinish(result, searchParam);
                    }
                });
                th.start();
            }
        });
        // Recorded before enqueue, so the last search parameter changes even if the request later
        // fails or is cancelled.
        mLastSearchParam.set(searchParam);
        mRequest = request;
        mRequest.enqueue(mContext);
        return true;
    }

    /**
     * 検索処理のキャンセル.
     */
    public void cancelSearch() {
        if (isSearching()) {
            // mRequest is not cleared here; it is cleared only when one of the request callbacks
            // runs.
            mRequest.cancel();
        }
    }

    /**
     * 検索パラメータの取得.
     *
     * @return 検索パラメータ
     */
    public TrafficMapStateParameter getLastSearchParam() {
        return mLastSearchParam;
    }

    /**
     * 渋滞状況の検索を行うか設定する。
     *
     * @param isEnable 検索を行う場合はtrue
     */
    public void setEnableSearch(boolean isEnable) {
        // Disabling only blocks new searches; a request already in flight carries on.
        mIsEnableSearch = isEnable;
    }
}
