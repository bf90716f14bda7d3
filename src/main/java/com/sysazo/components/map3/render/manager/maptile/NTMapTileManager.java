/*
 * Keeps the map's tile textures in step with the camera. On each camera update it works out which
 * tiles the view draws, plus coarser ancestor tiles that can stand in for them, and asks the
 * loader handler for missing tiles in small batches. Loaded bitmaps come back through a listener
 * into a pending list, which the render thread turns into pooled textures held in an LRU cache and
 * pushed to the tile layer. A request id taken from System.nanoTime tags each batch, so results
 * loaded before a clearCache or refreshCache are dropped. Setting changes either clear the cache
 * or flag its entries for refresh, then call invalidate.
 */
package com.sysazo.components.map3.render.manager.maptile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.pool.GlTexture;
import app.pool.TexturePool;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTMapDrawPriority;
import com.sysazo.components.map3.config.NTMapDataType.NTMapMode;
import com.sysazo.components.map3.config.NTMapDataType.NTPaletteRefreshStyle;
import com.sysazo.components.map3.options.access.loader.INTMapLoader;
import com.sysazo.components.map3.options.access.loader.INTMapSatelliteLoader;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapRequestKey;
import com.sysazo.components.map3.render.handler.NTGLHandlerType;
import com.sysazo.components.map3.render.helper.NTMeasurePerformanceHelper;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.maptile.tool.NTMapTileItem;
import com.sysazo.components.map3.render.manager.maptile.tool.NTMapTileLruCache;
import com.sysazo.components.map3.render.manager.maptile.type.NTMapTileLoadData;
import com.sysazo.components.map3.render.manager.maptile.type.NTRequiredTileInfo;
import com.sysazo.components.map3.render.manager.palette.NTPaletteManager;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.type.TileCoord;
import com.sysazo.components.map3.util.NTLruCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

import map.tile.TileLayer;

import app.mapcontrol.MapViewController;

import app.map.road.RoadLayer;

public class NTMapTileManager extends NTAbstractGLManager {

    /**
     * Starting capacity of the texture cache; updateCamera passes the current draw tile count to
     * jumpUpCapacity on every frame.
     */
    private static final int DEFAULT_CACHE_SIZE = 1;
    /**
     * Sentinel meaning no batch is active: the next updateCamera replaces it with a fresh
     * nanoTime, and createItem drops pending data tagged with any other id.
     */
    private static final int NO_REQUEST_ID = -1;
    /**
     * With this many or more loaded tiles waiting for texture creation, updateCamera posts no new
     * requests; otherwise new requests are capped at this value minus the pending count.
     */
    private static final int CREATOR_BUSY_THRESHOLD_SIZE = 16;
    /**
     * Upper bound on tiles in one postMapTileImage call, so each frame asks for at most three
     * tiles.
     */
    private static final int REQUEST_MAX_TILE_SIZE = 3;

    /**
     * Only missing tiles at this zoom or finer also pull in ancestor tiles as fallbacks in
     * getRequiredTileList.
     */
    private static final int MIN_UPPER_ZOOM_LEVEL = 9;

    /**
     * マップタイル・衛星タイル取得ハンドラ.
     */
    private final NTMapTileLoaderHandler mMapTileLoaderHandler;

    /**
     * パレット管理.
     */
    private NTPaletteManager mPaletteManager;
    /**
     * 地図レイヤー.
     */
    private TileLayer mMapTileLayer;
    /**
     * Road Tile Layer.
     */
    private RoadLayer mMapRoadLayer;

    /**
     * TileCoordとNTMapTileItemのマッピング.
     */
    private NTMapTileLruCache<NTMapTileItem> mTileTextureCache;
    /**
     * メインスレッドでテクスチャ生成する際の引数のリスト.
     */
    private LinkedList<NTMapTileLoadData> mCreateDataList;
    /**
     * メインスレッドでテクスチャ生成した際の引数のデータ.
     */
    private NTMapTileLoadData mCreateData;
    /**
     * テクスチャ管理用Pool.
     */
    private final TexturePool mTexturePool = new TexturePool();

    /**
     * 現在描画対象のアイテムリスト.
     */
    private List<NTMapTileItem> mShowItemList = new LinkedList<>();
    /**
     * 更新の際に消去するアイテムリスト.
     */
    private List<NTMapTileItem> mRemoveItemList = new LinkedList<>();
    /**
     * 更新の際に追加するアイテムリスト.
     */
    private List<NTMapTileItem> mAddItemList = new LinkedList<>();

    /**
     * マップレイヤー情報.
     */
    private MapViewController mMapStatusHelper;

    /**
     * リクエスト用ID.
     */
    private long mRequestId;

    /**
     * Sent with every tile and mesh request; only setEnableWorldwideMap replaces it.
     */
    private NTMapRequestKey mMapRequestKey;

    private NTMapMode mMapMode;

    private NTMapDrawPriority mMapDrawPriority;

    /**
     * Set by setMapDrawPriority so the new priority is handed to the loader handler at the start
     * of the next updateCamera.
     */
    private boolean mIsChangeDrawPriority;

    /**
     * Decides whether a palette type change clears or only refreshes the cache, and whether
     * createItem removes stale finer tiles beneath a new tile.
     */
    private NTPaletteRefreshStyle mPaletteRefreshStyle;

    /**
     * コンストラクタ.
     *
     * @param context 地図処理
     * @param mapLoader 地図データ取得処理
     * @param satelliteLoader 衛星データ取得処理
     */
    public NTMapTileManager(MapManagerHost context, INTMapLoader mapLoader, INTMapSatelliteLoader satelliteLoader) {
        super(context);
        // The layer set is later used by getCompUpperLevel to turn zoom values into layer levels.
        mMapStatusHelper = context.getMapContext().getLayerSet();

        NTDatum datum = context.getMapContext().getDatum();
        NTMapTileLoadHelper mapTileLoadHelper = new NTMapTileLoadHelper(context, mapLoader, datum);

        mMapTileLoaderHandler = new NTMapTileLoaderHandler(mapTileLoadHelper, satelliteLoader);
        mMapTileLoaderHandler.setListener(createMapTileLoaderHandlerEventListener());
        mMapMode = NTMapMode.NORMAL;
        mMapDrawPriority = NTMapDrawPriority.DEFAULT;
        mIsChangeDrawPriority = false;
        mPaletteRefreshStyle = NTPaletteRefreshStyle.ALL_CLEAR;

        // Starts tiny and grows as updateCamera reports how many tiles are drawn.
        mTileTextureCache = new NTMapTileLruCache<>(DEFAULT_CACHE_SIZE);
        // Disposes every item the LRU cache evicts, so an item's texture is released when its
        // cache entry is dropped.
        mTileTextureCache.setListener(new NTLruCache.OnLeavedEntryListener<TileCoord, NTMapTileItem>() {
            @Override
            public void onLeavedEntry(Map.Entry<TileCoord, NTMapTileItem> entry) {
                entry.getValue().dispose();
            }
        });
        mCreateDataList = new LinkedList<>();

        mMapRequestKey = NTMapRequestKey.createDefaultKey();

        // Starts with no active batch, so the first updateCamera assigns a real request id.
        setRequestId(NO_REQUEST_ID);
    }

    @Override
    public void init() {
        // Must run before any call that touches mMapTileLayer, mMapRoadLayer or mPaletteManager,
        // such as updateCamera or clearShowItems, because all three are null until then.
        mMapTileLayer = getGLLayerHelper().getMapTileLayer();
        mMapRoadLayer = getGLLayerHelper().getRoadLayer();
        mPaletteManager = mMapGLContext.getPaletteManager();

        mMapTileLoaderHandler.init();
    }

    @Override
    public synchronized void notifyHandlerEvent(NTGLHandlerType handler, Intent intent) {
        // Only palette events are handled; every other handler type is ignored.
        switch (handler) {
            case PALETTE:
                notifyPaletteEvent(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void onDestroy() {
        // The handler is stopped before the cache is cleared, so it posts nothing more into the
        // list that clearCache empties.
        mMapTileLoaderHandler.onDestroy();

        clearCache();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing drops cached tiles but keeps the texture pool; onUnload below also empties the
        // pool.
        mMapTileLoaderHandler.onPause();

        clearCache();

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUnload() {
        clearCache();
        mTexturePool.clearPool();

        super.onUnload();
    }

    /**
     * 地図データのキャッシュをすべてクリアします.
     */
    public synchronized void clearCache() {
        // Resetting the id first means data still in flight carries an old id once updateCamera
        // assigns a new one, and createItem discards it.
        setRequestId(NO_REQUEST_ID);

        clearShowItems();

        mCreateDataList.clear();

        mMapTileLoaderHandler.clearCache();

        // Items are disposed explicitly before the map is cleared.
        for (NTMapTileItem item : mTileTextureCache.values()) {
            item.dispose();
        }
        mTileTextureCache.clear();
    }

    public void clearMapMaxScale() {
        // Does nothing unless the handler reports that the max scale really changed; otherwise it
        // unbinds shown textures and flags the cache for reload.
        boolean changed = mMapTileLoaderHandler.clearMaxScale();
        if (!changed) {
            return;
        }
        clearShowItems();
        refreshCache();
        invalidate();
    }

    /**
     * 地図データのキャッシュを最新データに更新します.
     */
    public synchronized void refreshCache() {
        // Unlike clearCache this keeps every texture: flagged items count as missing in hasCache
        // and are requested again, yet stay drawable until createItem replaces them or checkCache
        // drops them after they leave the view.
        setRequestId(NO_REQUEST_ID);

        mCreateDataList.clear();

        for (NTMapTileItem item : mTileTextureCache.values()) {
            item.setIsRefresh(true);
        }
    }

    /*
     * ===========================================================
     * Public Method
     * ===========================================================
     */

    public synchronized void setAdjustableDashIntervals(float[] adjustableDashIntervals) {
        mMapTileLoaderHandler.setAdjustableDashIntervals(adjustableDashIntervals);
        refreshCache();
        invalidate();
    }

    public synchronized void setEnableWorldwideMap(boolean enable) {
        if (mMapRequestKey.isWorldwideEnable() == enable) {
            return;
        }
        // A new key invalidates all loaded data, so the shown textures and the whole cache are
        // discarded, not just refreshed.
        mMapRequestKey = new NTMapRequestKey(enable);
        clearShowItems();
        clearCache();
        invalidate();
    }

    public synchronized void setMapDrawPriority(NTMapDrawPriority priority) {
        if (mMapDrawPriority == priority) {
            return;
        }
        // Only stored and flagged here; updateCamera hands it to the loader handler, and the
        // refresh makes tiles reload under the new priority.
        mMapDrawPriority = priority;
        mIsChangeDrawPriority = true;
        refreshCache();
        invalidate();
    }

    public void setMapLocalMode(boolean isLocalMode) {
        boolean changed = mMapTileLoaderHandler.setLocalMode(isLocalMode);
        if (!changed) {
            return;
        }
        clearShowItems();
        refreshCache();
        invalidate();
    }

    /**
     * マップモードを設定.
     *
     * @param mode マップモード
     */
    public void setMapMode(NTMapMode mode) {
        if (mMapMode == mode) {
            return;
        }
        // A request for satellite mode is ignored, and the current mode kept, unless the handler
        // has a satellite loader.
        if (mode == NTMapMode.SATELLITE && !mMapTileLoaderHandler.hasSatelliteLoader()) {
            return;
        }
        synchronized (this) {
            mMapMode = mode;
        }

        Intent intent = new Intent("com.sysazo.components.map3.render.handler.NTCopyrightHandler.ACTION_COPYRIGHT_REFRESH");
        mMapGLContext.sendBroadcast(intent);

        refreshCache();
        invalidate();
    }

    public void setMaxScale(int level) {
        boolean changed = mMapTileLoaderHandler.setMaxScale(level);
        if (!changed) {
            return;
        }
        clearShowItems();
        refreshCache();
        invalidate();
    }

    /**
     * 地図更新時の通知コールバック.
     */
    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        super.updateCamera(gl, context);

        // Per frame order: apply any pending priority, make sure a request id exists, create
        // textures from loaded data, compute draw and required tiles, drop stale cache entries,
        // update the layer, then post new loads.
        NTNvCamera camera = context.getGLCamera();

        if (mIsChangeDrawPriority) {
            mMapTileLoaderHandler.setMapDrawPriority(mMapDrawPriority);
            mIsChangeDrawPriority = false;
        }

        if (mRequestId == NO_REQUEST_ID) {
            setRequestId(System.nanoTime());
        }

        List<TileCoord> items = context.getMapItems();

        {
            // The fractional zoom is truncated; createItem uses it to decide whether stale finer
            // tiles may be removed.
            int currentLevel = (int) camera.getTileZoomLevel();
            // メインスレッド処理.
            tryCreateItem(gl, currentLevel);

            // マップタイル管理クラスに必要なデータの一覧を取得する.
            NTRequiredTileInfo requiredTileInfo = getRequiredTileList(items);

            // タイル処理統計.
            context.getPerformanceHelper().setThreshold(NTMeasurePerformanceHelper.MeasureType.MAP_TILE,
                    requiredTileInfo.getDrawMaxTileList().size());

            // キャッシュに存在するか否かの判定.
            checkCache(requiredTileInfo.getDrawMaxTileList());

            // VFormatキャッシュを更新.
            mMapTileLoaderHandler.jumpUpVFormatCache(requiredTileInfo.getDrawMaxTileList());
            // メモリキャッシュを更新.
            mTileTextureCache.jumpUpCapacity(requiredTileInfo.getDrawMaxTileList().size());

            // Texture creation runs before the required list is built, so tiles finished this
            // frame already count as cached and are not requested again.
            updateMapTileLayer(new ArrayList<>(requiredTileInfo.getDrawMaxTileList()));

            // If 16 or more loaded tiles are still waiting for textures, this frame posts no tile
            // requests so the backlog can drain.
            if (CREATOR_BUSY_THRESHOLD_SIZE <= mCreateDataList.size()) {
                // テクスチャ生成処理が溜まっているので何もしない.
            } else {
                // マップタイルテクスチャ読込をリクエストする.
                Set<TileCoord> requiredTileList = new LinkedHashSet<>();
                for (TileCoord item : requiredTileInfo.getRequiredTileList()) {
                    // The cap is checked before adding. For example, with 14 pending at most 2
                    // tiles are requested, and with 0 pending the limit of 3 below applies.
                    if (requiredTileList.size() >= CREATOR_BUSY_THRESHOLD_SIZE - mCreateDataList.size()) {
                        break;
                    }
                    // Tiles already loaded under the current id and waiting for creation are
                    // skipped so they are not fetched twice.
                    if (!hasCreateList(item)) {
                        requiredTileList.add(item);
                    }
                    if (requiredTileList.size() >= REQUEST_MAX_TILE_SIZE) {
                        break;
                    }
                }
                if (!requiredTileList.isEmpty()) {
                    // The LinkedHashSet removes duplicates and keeps the order of the required
                    // list, which puts coarse ancestors first.
                    mMapTileLoaderHandler.postMapTileImage(mRequestId, requiredTileList, mMapRequestKey, mMapMode);
                }
            }
        }

        // The mesh request is posted on every update the road layer asks for one, even when the
        // texture backlog blocked tile requests.
        if (isNeedStandaloneVFormat()) {
            List items2 = Arrays.asList(context.getTileUrls());
            // マップデータテクスチャ読込をリクエストする.
            mMapTileLoaderHandler.postMapMeshData(items2, mMapRequestKey);
        }
    }

    /*
     * ===========================================================
     * Method
     * ===========================================================
     */

    private NTMapTileLoaderHandler.NTOnMapTileLoaderHandlerEventListener createMapTileLoaderHandlerEventListener() {
        // Callbacks from the loader handler. onLoadMapTile appends under the manager's lock
        // because updateCamera and the other synchronized methods walk and change the same list.
        return new NTMapTileLoaderHandler.NTOnMapTileLoaderHandlerEventListener() {
            @Override
            public void onLoadMapTile(NTMapTileLoadData data) {
                // 読み込み完了データ.
                synchronized (NTMapTileManager.this) {
                    mCreateDataList.add(data);
                }
                // 命令を積んだ時点で再描画要求.
                invalidate();
            }

            @Override
            public void onUpdateSpec() {
                Intent intent = new Intent("com.sysazo.components.map3.render.handler.NTCopyrightHandler.ACTION_COPYRIGHT_REFRESH");
                mMapGLContext.sendBroadcast(intent);

                // 命令を積んだ時点で再描画要求.
                invalidate();
            }

            @Override
            public INTNvPalette getPalette(NTMapRegion region) {
                // Palettes are resolved per region by the palette manager, which init sets.
                return mPaletteManager.getMapTilePaletteByRegion(region);
            }

            @Override
            public void onUpdate() {
                invalidate();
            }
        };
    }

    /**
     * 単独のVFormat取得が必要か否かを判定します.
     *
     * @return 必要な場合はtrueを返します
     */
    private boolean isNeedStandaloneVFormat() {
        return mMapRoadLayer.needsStandaloneVFormat();
    }

    public Set<String> getMapCopyright(int level, NTGeoLocation location) {
        return mMapTileLoaderHandler.createCopyright(level, location, mMapMode);
    }

    public int getMapMaxScale() {
        return mMapTileLoaderHandler.getMaxScale();
    }

    /**
     * アイテムをすべて削除します.
     */
    private synchronized void clearShowItems() {
        // Only unbinds the textures from the layer; the items stay in the cache and can be shown
        // again by updateMapTileLayer.
        if (!mShowItemList.isEmpty()) {
            for (NTMapTileItem item : mShowItemList) {
                mMapTileLayer.removeTexture(item.getTile());
            }
            mShowItemList.clear();
        }
    }

    /**
     * キャッシュ内のデータが有効か否かを判定します.
     * 
     * @param resultList 現在描画中のリスト
     */
    private void checkCache(Set<TileCoord> resultList) {
        // Keys are collected first and removed afterwards, so the cache map is not changed while
        // it is being iterated.
        List<TileCoord> removeList = new ArrayList<>();
        for (Entry<TileCoord, NTMapTileItem> entry : mTileTextureCache.entrySet()) {
            // Only entries that are both flagged for refresh and outside the draw set go; flagged
            // tiles still in view keep showing their old texture until a replacement arrives.
            if (!resultList.contains(entry.getKey()) && entry.getValue().isRefresh()) {
                removeList.add(entry.getKey());
            }
        }
        for (TileCoord removeItem : removeList) {
            removeTileItem(removeItem);
        }
    }
    
    /**
     * 地図データの更新処理を実行します.
     * 
     * @param items 現在描画中のリスト
     */
    private void updateMapTileLayer(List<TileCoord> items) {
        // Pending load data for tiles no longer drawn is thrown away before the diff is computed.
        checkCreateList(items);

        mRemoveItemList.clear();
        mRemoveItemList.addAll(mShowItemList);

        mAddItemList.clear();
        for (TileCoord key : items) {
            NTMapTileItem item = mTileTextureCache.get(key);
            if (item != null) {
                mAddItemList.add(item);
            }
        }

        // The layer only receives the difference. For example, shown {A,B} and cached wanted {B,C}
        // give remove {A} and add {C}, leaving shown {B,C}; wanted tiles that are not cached are
        // simply left out.
        mRemoveItemList.removeAll(mAddItemList);
        mAddItemList.removeAll(mShowItemList);

        for (NTMapTileItem item : mRemoveItemList) {
            mMapTileLayer.removeTexture(item.getTile());
        }
        for (NTMapTileItem item : mAddItemList) {
            mMapTileLayer.putTexture(item.getTile(), item.getTexture());
        }

        mShowItemList.removeAll(mRemoveItemList);
        mShowItemList.addAll(mAddItemList);
    }

    /**
     * 描画対象から外れたアイテムを削除します.
     * 
     * @param items 現在描画中のリスト
     */
    private void checkCreateList(List<TileCoord> items) {
        Iterator<NTMapTileLoadData> it = mCreateDataList.iterator();
        while (it.hasNext()) {
            NTMapTileLoadData data = it.next();
            if (!items.contains(data.getTile())) {
                // The bitmap is recycled here because it will never be uploaded; its entry is
                // removed through the iterator to avoid a concurrent modification.
                data.getBitmap().recycle();
                it.remove();
            }
        }
    }

    /**
     * 読み込み済みのデータからテクスチャを生成します.
     * 
     * @param gl GLコンテキスト
     * @param zoomLevel 現在の地図タイルレベル
     */
    private void tryCreateItem(GL11 gl, int zoomLevel) {
        // At most eight textures are built per frame, and invalidate asks for another frame so any
        // remaining data is handled next time.
        if (mCreateDataList.isEmpty()) {
            return;
        }

        final int createMax = 8;
        for (int i = 0; !mCreateDataList.isEmpty() && i < createMax; i++) {
            createItem(gl, zoomLevel);
        }

        invalidate();
    }

    /**
     * ロードが完了したデータを読み込んで、テクスチャを生成します.
     * 
     * @param gl GLコンテキスト
     * @param zoomLevel 現在の地図タイルレベル
     */
    private void createItem(GL11 gl, int zoomLevel) {
        // Precondition: the list is non-empty, which tryCreateItem checks, since getFirst would
        // throw otherwise. Null entries and data tagged with an older request id are dropped
        // without creating a texture.
        mCreateData = mCreateDataList.getFirst();
        if (mCreateData == null || mRequestId != mCreateData.getRequestId()) {
            mCreateDataList.remove(mCreateData);
            mCreateData = null;
            return;
        }
        // A tile already in the cache, such as one flagged for refresh, is removed and disposed
        // first so the new texture replaces it instead of sitting beside it.
        if (mTileTextureCache.containsKey(mCreateData.getTile())) {
            removeTileItem(mCreateData.getTile());
        }

        Bitmap data = mCreateData.getBitmap();
        // The bitmap is uploaded through the pool with linear filtering and then recycled, so it
        // must not be used after this point.
        GlTexture texture = mTexturePool.obtain(gl, data, GL11.GL_LINEAR, GL11.GL_LINEAR);
        data.recycle();
        NTMapTileItem item = new NTMapTileItem(mTexturePool, mCreateData.getTile());
        item.setTexture(texture);
        // Except with STEP_BY_STEP, a newly built coarse tile clears stale finer tiles beneath it,
        // so old-palette detail does not show over fresh data.
        if (mPaletteRefreshStyle != NTPaletteRefreshStyle.STEP_BY_STEP) {
            // 下位ズームのキャッシュが存在していれば削除する
            removeRefreshedBlindTile(mCreateData.getTile(), zoomLevel);
        }
        mTileTextureCache.put(mCreateData.getTile(), item);

        mMapGLContext.getMapContext().getPerformanceHelper()
                .countFrame(NTMeasurePerformanceHelper.MeasureType.MAP_TILE);

        // The entry is removed by identity rather than with removeFirst.
        mCreateDataList.remove(mCreateData);
        mCreateData = null;
    }

    /**
     * パレット通知イベント.
     * 
     * @param intent 通知インテント
     */
    private void notifyPaletteEvent(Intent intent) {
        String action = intent.getAction();
        // A palette type change either reloads everything or lets tiles be replaced gradually,
        // depending on mPaletteRefreshStyle; a palette file change always clears the cache.
        if (TextUtils.equals(action, "com.sysazo.components.map3.render.handler.ACTION_CHANGE_PALETTE_TYPE_MODE")) {
            switch (mPaletteRefreshStyle) {
                case ALL_CLEAR:
                    // 新しいパレットでデータを取り直す.
                    clearCache();
                    break;

                case STEP_BY_STEP:
                    // 段階的に新しいパレットに更新する.
                    refreshCache();
                    break;

                default:
                    break;
            }
            invalidate();
        }
        if (TextUtils.equals(action, "com.sysazo.components.map3.render.handler.ACTION_CHANGE_PALETTE_FILE")) {
            // 新しいパレットでデータを取り直す.
            clearCache();
            invalidate();
        }
    }

    /**
     * 地図描画に必要なタイルデータの取得を試行します.
     * 
     * @param items 地図描画の為に必要な項目のリスト
     * @return タイルデータ取得の為に必要な情報を保持したインスタンス
     */
    private NTRequiredTileInfo getRequiredTileList(List<TileCoord> items) {
        // The draw set holds the view's tiles plus ancestors of uncached tiles. The required list
        // holds uncached ancestors, coarsest first for each tile, followed by the view's uncached
        // tiles, so fallbacks are requested before detail.
        NTRequiredTileInfo requiredTileInfo = new NTRequiredTileInfo();

        List<TileCoord> requiredList = new LinkedList<>();
        for (TileCoord item : items) {
            if (hasCache(item)) {
                continue;
            }

            requiredList.clear();
            if (MIN_UPPER_ZOOM_LEVEL <= item.getZoom()) {
                int level;
                if (mMapMode == NTMapMode.NORMAL) {
                    level = getCompUpperLevel(item.getZoom());
                } else {
                    level = NTMapDataType.getUpperLevelCount(item.getZoom());
                }
                // The walk adds level+1 ancestors. For example, zoom 12 with level 2 adds zooms
                // 11, 10 and 9, because the test 10 <= tile zoom only fails once the tile reaches
                // zoom 9; level 0 adds only zoom 11.
                for (TileCoord tile = item; item.getZoom() - level <= tile.getZoom(); ) {
                    tile = tile.getAncestor(1);
                    requiredTileInfo.addDrawTile(tile);
                    if (!hasCache(tile)) {
                        requiredList.add(tile);
                    }
                }
                if (!requiredList.isEmpty()) {
                    // 逆順にして追加 (上位Zoomレベルから先にロード)
                    Collections.reverse(requiredList);
                    requiredTileInfo.addRequiredTileList(requiredList);
                }
            }
        }

        // Every view tile is drawn whether cached or not, but only uncached ones, including those
        // flagged for refresh, are requested.
        for (TileCoord item : items) {
            requiredTileInfo.addDrawTile(item);
            if (hasCache(item)) {
                continue;
            }
            requiredTileInfo.addRequiredTile(item);
        }

        return requiredTileInfo;
    }

    private int getCompUpperLevel(float realZoom) {
        // Gives the number of zoom steps between the tile and the scale of the layer level just
        // below its own, or 0 for the lowest layer level.
        int level = mMapStatusHelper.zoomToLevel((int) realZoom);
        if (level == 0) {
            return 0;
        }
        return (int) (realZoom - mMapStatusHelper.getScaleForLevel(level - 1));
    }

    /**
     * キャッシュが存在するか確認します.
     *
     * @param current 検索を行う対象
     * @return キャッシュが存在する場合はtrue
     */
    private boolean hasCache(TileCoord current) {
        // An item flagged for refresh is treated as missing so it is requested again, though it
        // stays in the cache and keeps being drawn.
        NTMapTileItem item = mTileTextureCache.get(current);
        if (item == null) {
            return false;
        }
        if (item.isRefresh()) {
            return false;
        }
        return true;
    }

    /**
     * 指定のアイテムが生成可能リストに存在するか判定します.
     */
    private boolean hasCreateList(TileCoord tile) {
        // Only data loaded under the current request id counts; the scan is linear in the pending
        // list.
        for (NTMapTileLoadData createData : mCreateDataList) {
            if (createData.getTile().equals(tile) && mRequestId == createData.getRequestId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * リクエスト用IDを設定します.
     * タイムスタンプとして使用します.
     * 
     * @param requestId リクエスト用ID
     */
    private synchronized void setRequestId(long requestId) {
        // Synchronized so the id written from clearCache or refreshCache is seen by updateCamera
        // and by the loader callbacks.
        mRequestId = requestId;
    }

    /**
     * 下位ズームレベルの古いパレットで取得したタイルデータのテクスチャを削除します.
     * 
     * @param tile タイル座標
     * @param zoomLevel 現在の地図タイルレベル
     */
    private void removeRefreshedBlindTile(TileCoord tile, int zoomLevel) {
        // Only tiles coarser than the current zoom can clear tiles beneath them; a tile at or
        // finer than the view zoom returns at once.
        if (tile.getZoom() >= zoomLevel) {
            // 現在描画中のタイルよりも上位のタイルはスキップ
            return;
        }
        Set<TileCoord> removeSet = new HashSet<>();
        for (Entry<TileCoord, NTMapTileItem> entry : mTileTextureCache.entrySet()) {
            TileCoord key = entry.getKey();
            NTMapTileItem item = entry.getValue();
            int depth = key.getZoom() - tile.getZoom();
            if (depth > 0 && item.isRefresh()) {
                // A cached key lies under the tile when its x and y fall in the tile's footprint
                // at that depth. For example, tile (3,5) at zoom 10 covers zoom-12 keys with x in
                // [12,16) and y in [20,24); only entries flagged for refresh are removed.
                int range = 1 << depth;
                int minX = tile.getX() * range;
                int minY = tile.getY() * range;
                if (key.getX() >= minX && key.getX() < minX + range && key.getY() >= minY && key.getY() < minY + range) {
                    removeSet.add(key);
                }
            }
        }
        for (TileCoord removeTile : removeSet) {
            removeTileItem(removeTile);
        }
    }

    /**
     * 指定したアイテムをキャッシュから削除します.
     * 
     * @param key 削除対象のタイル
     */
    private synchronized void removeTileItem(TileCoord key) {
        // Keeps the cache, the shown list and the layer in step: the item is disposed, forgotten
        // as shown and unbound from the layer in a single step.
        NTMapTileItem item = mTileTextureCache.remove(key);
        if (item != null) {
            item.dispose();
            mShowItemList.remove(item);
            mMapTileLayer.removeTexture(item.getTile());
        }
    }

    /**
     * パレットの更新方式を設定します.
     * 
     * @param style パレット更新方式
     */
    public void setPaletteRefreshStyle(NTPaletteRefreshStyle style) {
        // Read by createItem and notifyPaletteEvent; the new style applies from the next palette
        // event or texture creation.
        mPaletteRefreshStyle = style;
    }

    public NTNvHeapMeshLoader getMeshLoader() {
        // Exposes the handler's mesh loader unchanged.
        return mMapTileLoaderHandler.getMeshLoader();
    }

}
