/*
 * Tracks one loader's pending request queue, its in-flight requests and a memory cache of results,
 * each guarded separately. createRequireRequestList filters the queue against the cache and the
 * in-flight list. A param marked with addAllRequestingList is therefore skipped until it is
 * removed from that list or its data is cached. The cache is either a map trimmed to keys still
 * queued (ONE_FRAME) or a size-bounded LRU whose capacity grows with the number of map codes
 * (ON_SCREEN).
 */
package com.sysazo.components.map3.options.access.loader.common.helper;

import androidx.collection.LruCache;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * リクエストを管理するHelperクラス.
 *
 * @param <PARAM> リクエストパラメータの型
 * @param <DATA>  キャッシュデータの型
 */
public class NTLoaderRequestHelper<PARAM extends NTBaseRequestParams, DATA> {
    /**
     * 最大サイズを設けない時の固定値.
     */
    public final static int NONE_MAX_QUEUE_SIZE = -1;

    /**
     * リクエストキュー.
     */
    private List<PARAM> mRequestQueue = Collections.synchronizedList(new ArrayList<PARAM>());

    /**
     * 処理中リクエスト一覧.
     */
    private List<PARAM> mRequestingList = new ArrayList<>();

    /**
     * Guards mRequestingList, which, unlike the queue, is a plain ArrayList.
     */
    private Lock mLockRequestingList = new ReentrantLock();

    /**
     * キューの最大サイズ.
     * NONE_MAX_QUEUE_SIZEの場合、無制限.
     */
    private int mMaxQueueSize = NONE_MAX_QUEUE_SIZE;

    /**
     * キャッシュ.
     */
    private RequestCache<PARAM, DATA> mCache;

    /**
     * キャッシュのタイプを設定.
     *
     * @param cacheType キャッシュタイプ
     */
    public NTLoaderRequestHelper(final CacheType cacheType) {
        // ONE_FRAME builds an inner instance because its reductionCache reads this helper's
        // mRequestQueue. ON_SCREEN is static and never looks at the queue.
        switch (cacheType) {
            case ONE_FRAME:
                mCache = new OneFrameCache<>();
                break;
            case ON_SCREEN:
                mCache = new OnScreenCache<>();
                break;
        }
    }

    /**
     * ONE_FRAMEのキャッシュタイプで生成.
     */
    public NTLoaderRequestHelper() {
        // With the default ONE_FRAME type, cached entries survive reductionCache only while their
        // params remain queued.
        this(CacheType.ONE_FRAME);
    }

    /**
     * キューの最大値を設定.
     */
    public void setMaxQueueSize(final int maxSize) {
        // NONE_MAX_QUEUE_SIZE (-1) removes the limit. Zero or any other negative value makes
        // withinMaxQueueSize false, so addRequestQueue refuses every param.
        mMaxQueueSize = maxSize;
    }

    /**
     * キューの最大値を取得.
     *
     * @return キューの最大値
     */
    public int getMaxQueueSize() {
        return mMaxQueueSize;
    }

    /**
     * キャッシュが存在するかの確認.
     *
     * @param key キャッシュキー
     * @return キャッシュが存在する場合に、その旨
     */
    private boolean containsCacheKey(final PARAM key) {
        return mCache.containsCacheKey(key);
    }

    /**
     * キャッシュの取得.
     *
     * @param key キャッシュキー
     * @return キャッシュデータ
     */
    private DATA getCache(final PARAM key) {
        return mCache.getCache(key);
    }

    /**
     * キューの最大値以内かの判定.
     *
     * @return 最大値以内の場合に、その旨
     */
    private boolean withinMaxQueueSize() {
        // Example: with a max of 3 and two queued params, 3 > 2 allows one more add. With three
        // queued it returns false.
        return (mMaxQueueSize == -1 || mMaxQueueSize > mRequestQueue.size());
    }

    /**
     * 処理中リクエストの存在確認
     *
     * @param param 確認対象
     * @return 存在する場合に、その旨
     */
    private boolean containsRequestingList(final PARAM param) {
        boolean contains = false;
        mLockRequestingList.lock();
        contains = mRequestingList.contains(param);
        mLockRequestingList.unlock();
        return contains;
    }

    /**
     * 処理中リクエストへの追加.
     *
     * @param list 対象
     */
    public void addAllRequestingList(final List<PARAM> list) {
        mLockRequestingList.lock();
        // Lists are matched by equals. addAll can store a param twice; removeRequestingList then
        // removes one occurrence, while removeAllRequestingList removes all of them.
        mRequestingList.addAll(list);
        mLockRequestingList.unlock();
    }

    /**
     * 処理中リクエストからの一括削除.
     *
     * @param list 削除対象
     */
    public void removeAllRequestingList(final List<PARAM> list) {
        mLockRequestingList.lock();
        mRequestingList.removeAll(list);
        mLockRequestingList.unlock();
    }

    /**
     * 処理中リクエストの削除.
     *
     * @param param 削除対象
     */
    public void removeRequestingList(final PARAM param) {
        mLockRequestingList.lock();
        mRequestingList.remove(param);
        mLockRequestingList.unlock();
    }

    /**
     * メモリキャッシュの一括登録.
     *
     * @param dataMap リクエストキーとデータマップ
     */
    public void addAllCache(final Map<PARAM, DATA> dataMap) {
        mCache.addAllCache(dataMap);
    }

    /**
     * キャッシュの追加.
     *
     * @param key  キャッシュキー
     * @param data キャッシュデータ
     */
    public void addCache(final PARAM key, final DATA data) {
        mCache.addCache(key, data);
    }

    /**
     * 有効範囲外のキャッシュを削除.
     *
     * @param mapCodeList マップID
     */
    public void reductionCache(final String[] mapCodeList) {
        mCache.reductionCache(mapCodeList);
    }

    /**
     * キャッシュをクリア.
     */
    public void clearCache() {
        mCache.clearCache();
    }

    /**
     * リクエストキューのクリア.
     */
    public void clearRequestQueue() {
        // Only pending requests are emptied; the cache and the in-flight list stay. Under
        // ONE_FRAME the next reductionCache will then drop every cached entry, since no key
        // remains queued.
        mRequestQueue.clear();
    }

    /**
     * キャッシュのデータ取得.
     *
     * @param param キャッシュキー
     * @return キャッシュデータ
     */
    public DATA getCacheData(final PARAM param) {
        return getCache(param);
    }

    /**
     * キャッシュのサイズを取得.
     *
     * @return キャッシュサイズ
     */
    public int getCacheSize() {
        return mCache.size();
    }

    /**
     * キャッシュが空かを取得.
     *
     * @return キャッシュが空の場合に、その旨
     */
    public boolean isCacheEmpty() {
        return mCache.isEmpty();
    }

    /**
     * リクエストキューへの単体追加.
     *
     * @param param 追加対象
     * @return 追加した場合に、その旨
     */
    public boolean addRequestQueue(final PARAM param) {
        // A full queue or an equal param already queued returns false and leaves the queue
        // unchanged. The queue is drained only by clearRequestQueue, never by taking requests out.
        if (withinMaxQueueSize()) {
            if (!mRequestQueue.contains(param)) {
                mRequestQueue.add(param);
                return true;
            }
        }
        return false;
    }

    /**
     * リクエストキューの要素数取得.
     *
     * @return 要素数
     */
    public int getRequestQueueCount() {
        return mRequestQueue.size();
    }

    /**
     * キャッシュに存在しないリクエストキューの取得.
     * キャッシュが存在する場合除かれる
     *
     * @return リクエストキュー
     */
    public List<PARAM> createRequireRequestList() {
        // Works on a copy, so the shared queue is left intact and removing filtered items does not
        // touch it.
        List<PARAM> requestList = new ArrayList<PARAM>(mRequestQueue);
        for (final Iterator<PARAM> i = requestList.iterator(); i.hasNext(); ) {
            final PARAM param = i.next();
            // Example: queue [A, B, C] with A cached and B in flight yields [C]. The cache check
            // and the in-flight check each take their own lock per param.
            if (containsCacheKey(param) || containsRequestingList(param)) {
                i.remove();
            }
        }
        return requestList;
    }

    /**
     * キャッシュのタイプ列挙型.
     */
    public enum CacheType {
        /**
         * 1つのウィンドウで対象となるキャッシュ.
         */
        ONE_FRAME,

        /**
         * スクリーン内のキャッシュ.
         */
        ON_SCREEN
    }

    /**
     * キャッシュインターフェース.
     *
     * @param <P> params
     * @param <D> data
     */
    private interface RequestCache<P extends NTBaseRequestParams, D> {

        /**
         * キャッシュを全て追加.
         *
         * @param dataMap リクエストキーとデータマップ
         */
        void addAllCache(Map<P, D> dataMap);

        /**
         * 有効範囲外のキャッシュを削除.
         *
         * @param mapCodeList マップID
         */
        void reductionCache(String[] mapCodeList);

        /**
         * キャッシュを追加.
         *
         * @param param キャッシュキー
         * @param data  キャッシュデータ
         */
        void addCache(P param, D data);

        /**
         * キャッシュを削除.
         */
        void clearCache();

        /**
         * キャッシュが含まれるか確認.
         *
         * @param param キャッシュキー
         * @return キャッシュが存在する場合に、その旨
         */
        boolean containsCacheKey(P param);

        /**
         * キャッシュデータを取得.
         *
         * @param param キャッシュキー
         * @return キャッシュデータ
         */
        D getCache(P param);

        /**
         * キャッシュが空か確認.
         *
         * @return キャッシュが空の場合に、その旨
         */
        boolean isEmpty();

        /**
         * キャッシュのサイズを取得.
         *
         * @return キャッシュのサイズ
         */
        int size();
    }

    /**
     * Non-static so reductionCache can read the enclosing helper's mRequestQueue. Reads and writes
     * of the map go through mCacheLock, while isEmpty and size read the map directly.
     */
    private class OneFrameCache<P extends NTBaseRequestParams, D> implements RequestCache<P, D> {
        /**
         * Cache.
         */
        private final Map<P, D> mCache = new HashMap<P, D>();

        /**
         * 一時的な保存用.
         */
        private final List<P> mRemoveCacheKeyList = new ArrayList<P>();

        /**
         * キャッシュのロック用オブジェクト.
         */
        private final Lock mCacheLock = new ReentrantLock();

        @Override
        public void addAllCache(Map<P, D> dataMap) {
            mCacheLock.lock();
            mCache.putAll(dataMap);
            mCacheLock.unlock();
        }

        @Override
        public void addCache(P param, D data) {
            mCacheLock.lock();
            mCache.put(param, data);
            mCacheLock.unlock();
        }

        @Override
        public void clearCache() {
            mCacheLock.lock();
            mCache.clear();
            mCacheLock.unlock();
        }

        @Override
        public boolean containsCacheKey(P param) {
            boolean contains;
            mCacheLock.lock();
            contains = mCache.containsKey(param);
            mCacheLock.unlock();
            return contains;
        }

        @Override
        public D getCache(P param) {
            D cache;
            mCacheLock.lock();
            cache = mCache.get(param);
            mCacheLock.unlock();
            return cache;
        }

        @Override
        public boolean isEmpty() {
            return mCache.isEmpty();
        }

        /**
         * mapCodeList is not used here. Each key no longer in the request queue is removed, so a
         * result stays cached only while its request remains queued.
         */
        @Override
        public void reductionCache(String[] mapCodeList) {
            // An empty map returns before taking the lock.
            if (mCache.size() == 0) {
                return;
            }
            mCacheLock.lock();
            // mRemoveCacheKeyList is reused scratch space. Keys are collected first and removed
            // after the loop, because removing from the keySet view while iterating it would throw
            // ConcurrentModificationException.
            mRemoveCacheKeyList.clear();
            Set<P> set = mCache.keySet();
            for (P requestParam : set) {
                if (!mRequestQueue.contains(requestParam)) {
                    mRemoveCacheKeyList.add(requestParam);
                }
            }

            for (P key : mRemoveCacheKeyList) {
                mCache.remove(key);
            }
            mCacheLock.unlock();
        }

        @Override
        public int size() {
            return mCache.size();
        }
    }

    /**
     * Starts at 30 entries and drops the least recently used entry once full. Only reductionCache
     * changes the capacity, raising it up to 100; nothing here shrinks it.
     */
    private static class OnScreenCache<P extends NTBaseRequestParams, D> implements RequestCache<P, D> {
        private final static int DEFAULT_MESH_SIZE = 30;

        private final static int CAPACITY_MARGIN = 3;

        private final static int CAPACITY_MAX = 100;

        private final LruCache<P, D> mCache;

        OnScreenCache() {
            mCache = new LruCache<>(DEFAULT_MESH_SIZE);
        }

        @Override
        public void addAllCache(Map<P, D> dataMap) {
            if (dataMap == null) {
                return;
            }
            for (Map.Entry<P, D> entry : dataMap.entrySet()) {
                mCache.put(entry.getKey(), entry.getValue());
            }
        }

        @Override
        public void reductionCache(String[] mapCodeList) {
            // Capacity is three entries per map code, capped at 100: 12 codes give 36, and 40
            // codes give 120, capped to 100. The resize happens only when this beats the current
            // max.
            final int recommendSize = Math.min(Math.round(mapCodeList.length * CAPACITY_MARGIN), CAPACITY_MAX);
            if (mCache.maxSize() < recommendSize) {
                mCache.resize(recommendSize);
            }
        }

        @Override
        public void addCache(P param, D data) {
            // LruCache rejects null keys, so a null param is dropped here. addAllCache skips only
            // a null map, not null keys inside it.
            if (param == null) {
                return;
            }
            mCache.put(param, data);
        }

        @Override
        public void clearCache() {
            // Removes every entry but keeps any capacity grown by reductionCache.
            mCache.evictAll();
        }

        @Override
        public boolean containsCacheKey(P param) {
            // Checks a snapshot copy rather than calling get, so the lookup does not mark the
            // entry as recently used. Each call copies the whole cache.
            return mCache.snapshot().containsKey(param);
        }

        @Override
        public D getCache(P param) {
            // LruCache.get returns null when the key is absent and moves a found entry to most
            // recently used.
            return mCache.get(param);
        }

        @Override
        public boolean isEmpty() {
            return mCache.size() == 0;
        }

        @Override
        public int size() {
            return mCache.size();
        }
    }
}
