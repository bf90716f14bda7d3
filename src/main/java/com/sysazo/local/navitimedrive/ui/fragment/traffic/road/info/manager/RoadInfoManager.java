/*
 * Fetches the whole traffic list for one road type, area and road name by requesting a page at a
 * time and starting the next request from each completion, until the cache holds the total or a
 * page comes back empty. Every page goes into one RoadInfoCache, whose item count sets each URL's
 * offset. The listener hears a start only for the first page and one completion with the filled
 * cache, and any HTTP or contents failure empties the cache before it is reported.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road.info.manager;

import android.content.Context;

import app.net.request.GsonRequest;

import com.sysazo.contents.data.gson.traffic.TrafficRoadInfo;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.url.builder.TrafficListUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

/**
 * 交通情報一覧取得を担うクラスです.
 */
@SuppressWarnings("WeakerAccess")
public class RoadInfoManager {

    private final Context mContext;
    private RoadType mRoadType;
    private String mAreaCode;
    private String mRoadName;
    private RoadInfoCache mCache = new RoadInfoCache();
    private RoadInfoListener mSearchListener;

    /**
     * A non-null saveData shares its cache object, so fetched items survive recreation and a later
     * searchInfo resumes from them.
     */
    public RoadInfoManager(Context context, RoadInfoManager saveData) {
        mContext = context;
        if (saveData != null) {
            mCache = saveData.mCache;
        }
    }

    /**
     * （キャッシュをクリアして）情報を取得します.
     */
    public void forceSearchInfo() {
        // Clearing resets the total to 0 and the offset to 0, so the fetch restarts from the first
        // page.
        mCache.clear();
        searchInfo();
    }

    /**
     * 情報取得をキャンセルします.
     */
    public void searchCancel() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * 該当する情報（全件）を取得します.
     */
    public void searchInfo() {
        // 検索しない場合は何もしない
        if (!mCache.isEnableSearch()) {
            // Returns with no callback when the cache already holds every item.
            return;
        }

        // 現在実行中のものはキャンセル
        if (mRequest != null) {
            // Only one request runs at a time; a pending one is cancelled before it is replaced.
            mRequest.cancel();
        }

        // URL生成
        int offset = mCache.getNextOffset();
        String url = new TrafficListUrlBuilder(mContext)
                .setRoadType(mRoadType)
                .setArea(mAreaCode)
                .setRoadName(mRoadName)
                .setOffset(offset)
                .build();

        mRequest = GsonRequest.get(mContext, url, TrafficRoadInfo.class);
        mRequest.setListener(new GsonRequest.GsonListener<TrafficRoadInfo>() {
            @Override
            public void onContentsFail(ContentsErrorValue error) {
                // Partial pages are dropped so a retry starts again from offset 0.
                mCache.clear();
                if (mSearchListener != null) {
                    mSearchListener.onSearchContentsFail(error);
                }
            }

            @Override
            public void onHttpFail(HttpErrorStatus error) {
                mCache.clear();
                if (mSearchListener != null) {
                    mSearchListener.onSearchHttpFail(error);
                }
            }

            @Override
            public void onCancel() {
                // nothing
            }

            @Override
            public void onStartRequest() {
                // Only the first page triggers onSearchStart; chained page requests start with
                // items already present.
                if (mCache.isEmpty() && mSearchListener != null) {
                    mSearchListener.onSearchStart();
                }
            }

            @Override
            public void onComplete(TrafficRoadInfo info) {
                mCache.add(info);
                // Stopping on an empty page as well as on a full cache ends the chain even when
                // the server returns fewer items than its total.
                if (info.isEmpty() || !mCache.isEnableSearch()) {
                    // 終了
                    if (mSearchListener != null) {
                        mSearchListener.onSearchComplete(mCache);
                    }
                } else {
                    // 続けて取得
                    searchInfo();
                }
            }
        });

        mRequest.enqueue(mContext);
    }

    /**
     * http request holder.
     */
    private GsonRequest<TrafficRoadInfo> mRequest;

    /**
     * 検索条件をセットします.
     *
     * @param roadType 道路種別
     * @param areaCode 該当エリアコード
     * @param roadName 道路名
     */
    public void setSearchParam(RoadType roadType, String areaCode, String roadName) {
        mRoadType = roadType;
        mAreaCode = areaCode;
        mRoadName = roadName;
    }

    public RoadInfoCache getCache() {
        return mCache;
    }

    public void setSearchListener(RoadInfoListener l) {
        mSearchListener = l;
    }
}
