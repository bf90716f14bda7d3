/*
 * Provides a base for managers that load spot information for the map, keeping the context and a
 * provider of the current zoom and projection for subclasses to read. Listeners are told of start,
 * stop and updates. Subclasses also get a zoom-range check and an access-ordered LRU map for
 * filtering and caching spot data.
 */
package com.sysazo.components.map3.render.mapIcon;

import android.content.Context;

import app.map.overlay.OverlayLayer;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * スポットアイコンロード用抽象クラス
 * 
 * 各スポット情報はリスナにて更新通知を受け取る
 * 
 */
public abstract class NTAbstractMapInformationManager {

    protected final Context context;
    protected final MapStateProvider mapState;

    /**
     * スポット情報取得用リスナ
     */
    public interface MapInfoListener {
        void start();
        void stop();
        void onUpdate();
    }

    /**
     * 地図の状態を通知するプロバイダ
     */
    public interface MapStateProvider {
        float getZoomLevel();
        OverlayLayer getProjection();
    }

    /**
     * コンストラクタ
     * @param context      コンテキスト
     * @param mapState     地図の状態プロバイダ
     */
    public NTAbstractMapInformationManager(Context context, MapStateProvider mapState) {
        this.context = context;
        this.mapState = mapState;
    }

    /**
     * 指定のズーム範囲に含まれるか否か
     * @param zoomRange    比較対象のズーム範囲
     * @param zoom        比較元のズーム値
     * @return trueはズーム範囲内
     */
    protected final boolean isInZoomRange(NTZoomRange zoomRange, float zoom) {
        // A null range means the spot has no zoom limit, so it counts as in range at every zoom.
        if (zoomRange == null) {
            return true;
        }

        return zoomRange.contains(zoom);
    }
    
    /**
     * LRU方式のキャッシュクラス
     */
    protected static class LRUCache<K, V> extends LinkedHashMap<K, V> {

        /**
         * DEFAULT SERIAL VERSION(シリアル バージョンID)
         */
        private static final long serialVersionUID = 1L;

        
        // マップ容量 
        private int mMaxEntries;

        /**
         * [コンストラスタ]
         * @param maxEntries 最大保持数
         */
        public LRUCache(int maxEntries) {
            // Passing true puts the map in access order, so a get moves an entry to the end and
            // the eldest entry is the least recently used one.
            super(maxEntries, 0.75f, true);
            mMaxEntries = maxEntries;
        }

        /**
         * キャッシュ保持数を設定します。
         * @param maxEntries 最大保持数
         */
        public void setCapacity(int maxEntries) {
            // 容量を拡張しようとしたとき
            if (maxEntries >= mMaxEntries) {
                mMaxEntries = maxEntries;
            } else {
                // 容量を縮小しようとしたとき, クリア
                mMaxEntries = maxEntries;
                // Shrinking empties the cache because removeEldestEntry drops at most one entry
                // per put, so a smaller limit would not trim the surplus entries.
                clear();
            }
        }

        /**
         * キャッシュ保持数を取得
         * @return キャッシュ最大保持数
         */
        public int getCapacity() {
            return mMaxEntries;
        }
        
        
        /*
         *  LinkedHashMap
         */
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // Runs after each put; with a limit of 2, putting A and B, reading A and then putting
            // C evicts B.
            return size() > mMaxEntries;
        }
    }
    
}
