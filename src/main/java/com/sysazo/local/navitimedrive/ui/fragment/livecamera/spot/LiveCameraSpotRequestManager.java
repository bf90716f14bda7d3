/*
 * Runs a spot search by id as a single Gson GET request and passes its outcome to a listener.
 * Starting a search cancels any request still held, and each outcome callback clears the held
 * request, so isRequest tells whether one is in flight. A cancelled request is cleared without
 * telling the listener.
 */
package com.sysazo.local.navitimedrive.ui.fragment.livecamera.spot;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.contents.data.gson.livecamera.LiveCameraAreaDataList;
import com.sysazo.contents.url.builder.LiveCameraSpotUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

import app.net.request.GsonRequest;

/**
 * Holds at most one spot search at a time. Each select-spot page makes its own instance.
 */
class LiveCameraSpotRequestManager {
    /**
     * The request in flight, or null when none has started or the last one finished, failed or was
     * cancelled.
     */
    private GsonRequest<LiveCameraAreaDataList> mSearcher = null;

    /**
     * 通信キャンセル
     */
    void cancelRequest() {
        if (mSearcher != null) {
            mSearcher.cancel();
            mSearcher = null;
        }
    }

    /**
     * スポットIDからスポットを検索
     *
     * @param spotId   スポットID
     * @param listener リスナ
     */
    boolean startSearchSpot(final Context context, final String spotId, final LiveCameraSpotRequestListener listener) {
        // A null or empty id starts nothing and returns false; any earlier search keeps running.
        if (spotId == null || TextUtils.isEmpty(spotId)) {
            return false;
        }
        // Any earlier request is cancelled before the new one replaces it, so the manager holds at
        // most one search.
        cancelRequest();
        mSearcher = GsonRequest.get(context, new LiveCameraSpotUrlBuilder(context, spotId).build(), LiveCameraAreaDataList.class);
        mSearcher.setListener(new GsonRequest.GsonListener<LiveCameraAreaDataList>() {
            @Override
            public void onStartRequest() {
                if (listener != null) {
                    listener.onStartRequest();
                }
            }

            @Override
            public void onComplete(LiveCameraAreaDataList body) {
                if (listener != null) {
                    listener.onComplete(body);
                }
                // Clearing after the listener returns marks the manager idle for isRequest.
                mSearcher = null;
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                if (listener != null) {
                    listener.onContentsFail(error);
                }
                mSearcher = null;
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                if (listener != null) {
                    listener.onHttpFail(error);
                }
                mSearcher = null;
            }

            @Override
            public void onCancel() {
                // No listener call is made here, so a cancelled search reports nothing to the
                // page.
                mSearcher = null;
            }
        });
        mSearcher.enqueue(context);

        // True means a request was queued, not that it succeeded.
        return true;
    }

    /**
     * Httpリクエスト
     *
     */
    public interface LiveCameraSpotRequestListener {
        /**
         * 通信開始
         */
        void onStartRequest();

        /**
         * 取得成功
         */
        void onComplete(LiveCameraAreaDataList body);

        /**
         * 取得失敗
         *
         * @param error エラー情報
         */
        void onContentsFail(ContentsErrorValue error);

        /**
         * ネットワークエラー
         *
         * @param error エラー情報
         */
        void onHttpFail(HttpErrorStatus error);
    }

    /**
     * リクエスト中かを判定
     *
     * @return true：リクエスト中
     */
    public boolean isRequest() {
        return (mSearcher != null);
    }
}
