/*
 * Fetches rest-area information for a list of ids. The ids are joined into one dot-separated
 * string that serves as both the request parameter and the cache key. execSearch first looks that
 * key up in a small insertion-ordered cache: a hit goes to the listener on a new thread with the
 * cache flag set. A miss starts a GsonRequest whose callbacks are forwarded to the listener, and
 * non-empty results are added to the cache. setListener must be called first, since both paths
 * call the listener without a null check.
 */
package com.sysazo.trafficmap.net;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.trafficmap.data.json.SapaInfoJson;

import app.net.request.GsonRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * サパ情報検索処理.
 *
 */
public class TrafficMapSapaInfoSearcher {

    /**
     * Largest number of keys held; adding a 16th entry evicts the oldest.
     */
    private static final int CACHE_MAX = 15;

    private final Context mContext;

    private final CacheMap mCache = new CacheMap();

    /**
     * Guards every access to mCache, because LinkedHashMap does no synchronization of its own.
     */
    private final Object mCacheSyncLock = new Object();

    /**
     * Only gates lookups and insertions; turning it off keeps existing entries, and they are
     * served again once it is turned back on.
     */
    private boolean mIsEnableCache = true;

    private GsonRequest<SapaInfoJson> mRequest;

    private TrafficMapSapaInfoSearchListener mListener;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public TrafficMapSapaInfoSearcher(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * サパ情報の検索を実行.
     *
     * @param idList サパID
     * @return true：実行成功、false：実行失敗
     */
    public boolean execSearch(ArrayList<String> idList) {
        // The joined string is also the cache key, so the same ids in a different order, such as
        // A.B and B.A, miss the cache.
        final String mapSapaIds = createSearchIdsString(idList);
        if (TextUtils.isEmpty(mapSapaIds)) {
            return false;
        }
        // キャッシュチェック
        SapaInfoJson cache = findCache(mapSapaIds);
        // A cache hit is answered even while a network request is in flight, because the
        // isSearching check comes after it.
        if (cache != null) {
            // キャッシュ有
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    mListener.onSearchFinish(cache, true);
                }
            });
            th.start();
            return true;
        }
        // A second network search is refused while one is in flight, rather than replacing
        // mRequest.
        if (isSearching()) {
            return false;
        }
        String url = TrafficMapSearchUrlBuilder.buildSapaInfoUrl(mContext, mapSapaIds);
        mRequest = GsonRequest.get(mContext, url, SapaInfoJson.class);
        mRequest.setListener(new GsonRequest.GsonListener<SapaInfoJson>() {
            @Override
            public void onStartRequest() {
                mListener.onSearchStart();
            }

            @Override
            public void onComplete(SapaInfoJson result) {
                // キャッシュに追加
                if (result != null && !result.isEmpty()) {
                    // Null or empty results still reach the listener but are never cached, so the
                    // same ids are fetched again next time.
                    addCache(mapSapaIds, result);
                }
                mListener.onSearchFinish(result, false);
            }

            @Override
            public void onCancel() {
                mListener.onSearchCancel();
            }

            @Override
            public void onContentsFail(ContentsErrorValue errorValue) {
                mListener.onSearchContentsError(errorValue);
            }

            @Override
            public void onHttpFail(HttpErrorStatus errorStatus) {
                mListener.onSearchFailure();
            }
        });
        mRequest.enqueue(mContext);
        return true;
    }

    /**
     * 検索中フラグの取得.
     *
     * @return true:検索中、false:検索中以外
     */
    public boolean isSearching() {
        // Uses the request's in-flight state, so a finished request left in mRequest does not
        // block new searches.
        return mRequest != null && mRequest.isInFlight();
    }

    /**
     * リスナの設定.
     *
     * @param listener リスナ
     */
    public void setListener(TrafficMapSapaInfoSearchListener listener) {
        mListener = listener;
    }

    /**
     * 検索処理のキャンセル.
     */
    public void cancelSearch() {
        if (isSearching()) {
            mRequest.cancel();
        }
    }

    /**
     * サパID一覧から問い合わせ用パラメータを生成.<br>
     * 各サパIDはドット区切りで連結.
     *
     * @param idList サパID
     * @return 問い合わせ用パラメータ
     */
    private static String createSearchIdsString(List<String> idList) {
        // Null for a null or empty list, which makes execSearch return false. Otherwise the ids
        // are joined with dots, so [A, B, C] becomes A.B.C.
        if (idList == null || idList.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String sapaId : idList) {
            if (sb.length() > 0) {
                sb.append(".");
            }
            sb.append(sapaId);
        }
        return sb.toString();
    }

    /**
     * キャッシュの有効無効設定.
     *
     * @param isEnable trueで有効にする。
     */
    public void setEnableCache(boolean isEnable) {
        mIsEnableCache = isEnable;
    }

    /**
     * キャッシュに追加.
     *
     * @param searchId サパID
     * @param data     サパ情報
     */
    private void addCache(String searchId, SapaInfoJson data) {
        if (!mIsEnableCache) {
            return;
        }
        synchronized (mCacheSyncLock) {
            mCache.put(searchId, data);
        }
    }

    /**
     * キャッシュから探す.
     *
     * @param searchId 実行パラメータ
     * @return 実行結果
     */
    private SapaInfoJson findCache(String searchId) {
        if (!mIsEnableCache) {
            return null;
        }
        synchronized (mCacheSyncLock) {
            return mCache.get(searchId);
        }
    }

    //--------------------------------------------------
    // キャッシュ
    //--------------------------------------------------

    /**
     * サパ情報のキャッシュ構築用マップ.
     *
     */
    private static class CacheMap extends LinkedHashMap<String, SapaInfoJson> {
        private static final long serialVersionUID = 1L;

        /**
         * The map keeps insertion order, so eviction removes the earliest-added key and a cache
         * hit does not refresh an entry.
         */
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SapaInfoJson> eldest) {
            return size() > CACHE_MAX;
        }
    }
}
