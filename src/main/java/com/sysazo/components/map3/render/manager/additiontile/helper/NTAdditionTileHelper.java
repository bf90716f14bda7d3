/*
 * Keeps GL textures for the tiles of one extra map layer, identified by a string key and fed by a
 * loader. Each update call, while enabled, makes sure a 2x2 transparent placeholder texture
 * exists, grows the LRU cache to the number of requested tiles, and refreshes the meta info. Once
 * meta info is held, it asks the loader's cache for each tile not yet cached or pending, and
 * queues a request with the loader on a miss. Bitmaps it finds wait in a pending list, tagged with
 * the request id, and are turned into textures in the same call. The renderer reads the results
 * through getCacheData. A meta serial change, toggling the annotation mask or disabling the layer
 * drops the cached items.
 */
package com.sysazo.components.map3.render.manager.additiontile.helper;

import android.graphics.Bitmap;

import app.pool.GlTexture;
import app.pool.TextBitmapFactory;
import app.pool.TexturePool;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.options.access.loader.INTAdditionTileLoader;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileKey;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.NTAdditionTileMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.additiontile.request.NTAdditionTileMetaRequestResult;
import com.sysazo.components.map3.render.manager.additiontile.type.NTAdditionTileItem;
import com.sysazo.components.map3.render.manager.maptile.tool.NTMapTileLruCache;
import com.sysazo.components.map3.render.manager.maptile.type.NTMapTileLoadData;
import com.sysazo.components.map3.render.ndk.tile.NTNvTile;
import com.sysazo.components.map3.type.TileCoord;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * 追加タイルの管理を行うクラス.
 */
public class NTAdditionTileHelper {

    /**
     * Starting capacity only; update raises it with jumpUpCapacity to the size of each tile list.
     */
    private static final int DEFAULT_CACHE_SIZE = 1;

    /**
     * Starts false, so update does nothing until setEnabled(true) is called.
     */
    private boolean mIsEnabled;

    /**
     * 追加タイルのキー情報.
     */
    private final NTAdditionTileKey mKey;

    /**
     * データの取得を行うローダ.
     */
    private final INTAdditionTileLoader mLoader;

    /**
     * Used here only to request a redraw through its map context.
     */
    private final MapManagerHost mMapGLContext;

    /**
     * メタ情報.
     */
    private NTAdditionTileMetaRequestResult mMetaResult;

    /**
     * Drawn items keyed by tile. Tiles that came back without an image share the single
     * mEmptyTexture instance, so that texture must not be handed back to the pool.
     */
    private NTMapTileLruCache<NTAdditionTileItem> mDrawDataCache;
    /**
     * Loaded bitmaps waiting to become textures, each tagged with the request id under which it
     * was fetched.
     */
    private LinkedList<NTMapTileLoadData> mCreateDataList;
    /**
     * A scratch set rebuilt on each fetch, which also folds duplicate tiles in the list into one
     * request.
     */
    private Set<TileCoord> mRequestTileSet = new HashSet<>();
    private final TexturePool mTexturePool;
    /**
     * Created lazily in update, where a GL11 instance is available. onUnload sets it back to null
     * so the next update rebuilds it.
     */
    private GlTexture mEmptyTexture;
    /**
     * When true, new items also get a geographic bounding box of their tile.
     */
    private boolean mIsAnnotationMaskEnabled;

    public NTAdditionTileHelper(MapManagerHost mapManagerHost, String key, INTAdditionTileLoader loader) {
        mMapGLContext = mapManagerHost;
        mKey = new NTAdditionTileKey(key);
        mLoader = loader;
        mTexturePool = new TexturePool();

        mIsEnabled = false;

        mDrawDataCache = new NTMapTileLruCache<>(DEFAULT_CACHE_SIZE);
        // The empty texture is the same object on every image-less item, so disposing it for one
        // entry would take it away from the others.
        mDrawDataCache.setListener(item -> {
            if (item.getValue().getTexture() == mEmptyTexture) {
                return;
            }
            item.getValue().dispose();
        });
        mCreateDataList = new LinkedList<>();
    }

    /**
     * 自動作成リストの更新.
     */
    private void checkCreateList(long requestId, List<TileCoord> tileList) {
        // An entry survives only if it has the current request id and its tile is still listed.
        // For example, an entry from request 5 is dropped when update runs with request 6, even if
        // its tile is still visible. The bitmap of a dropped entry is recycled.
        Iterator<NTMapTileLoadData> iterator = mCreateDataList.iterator();
        while (iterator.hasNext()) {
            NTMapTileLoadData data = iterator.next();
            if (!(requestId == data.getRequestId() && tileList.contains(data.getTile()))) {
                data.getBitmap().recycle();
                iterator.remove();
            }
        }
    }

    /**
     * 自動作成リストから最初の要素を作成する.
     */
    private void createDrawData(GL11 gl, NTDatum datum) {
        // getFirst throws on an empty list; tryCreateDrawItem calls this only while the list is
        // non-empty.
        NTMapTileLoadData data = mCreateDataList.getFirst();
        TileCoord tile = data.getTile();
        Bitmap bitmap = data.getBitmap();
        GlTexture texture;
        NTGeoRect bounding = null;

        if (bitmap != null) {
            // The bitmap is recycled as soon as the pool has built the texture from it.
            texture = mTexturePool.obtain(gl, bitmap, GL11.GL_LINEAR, GL11.GL_LINEAR);
            bitmap.recycle();

            if (mIsAnnotationMaskEnabled) {
                bounding = new NTGeoRect();
                // Corner fractions (0,1) and (1,0) of the tile give the min and max locations of
                // the box.
                bounding.setMinLocation(NTNvTile.getLocation(tile, 0.0f, 1.0f, datum));
                bounding.setMaxLocation(NTNvTile.getLocation(tile, 1.0f, 0.0f, datum));
            }
        } else {
            // Even without an image the tile gets an item, so fetchMainRequestIfNeeded finds it in
            // the cache and does not ask for it again.
            texture = mEmptyTexture;
        }

        NTAdditionTileItem item = new NTAdditionTileItem(mTexturePool, tile);
        item.setTexture(texture);
        item.setBoundingBox(bounding);

        // キャッシュに格納
        mDrawDataCache.put(tile, item);

        // Removes the same entry taken by getFirst, shrinking the list by one per call.
        mCreateDataList.remove(data);
    }

    /**
     * 画像データのリクエストが必要か確認する.
     *
     * @param tileList 画像データリクエスト
     */
    private void fetchMainRequestIfNeeded(long requestId, List<TileCoord> tileList) {
        // メタ情報が取得できていない場合は何もしない.
        if (mMetaResult == null) {
            return;
        }

        // リクエストする必要のあるタイル情報を収集
        mRequestTileSet.clear();
        // A tile whose data has not arrived is neither cached nor pending, so it is looked up and
        // queued again on each call.
        for (TileCoord tile : tileList) {
            // すでにキャッシュor自動作成データがある場合はスキップ
            if (mDrawDataCache.containsKey(tile) || hasCreateDataList(tile)) {
                continue;
            }
            mRequestTileSet.add(tile);
        }
        if (mRequestTileSet.isEmpty()) {
            return;
        }

        // リクエストの実行
        for (TileCoord tile : mRequestTileSet) {
            NTAdditionTileMainRequestParam param = new NTAdditionTileMainRequestParam(mKey, tile);
            // A hit becomes a pending entry with the current request id, plus a redraw request. A
            // miss hands the param to the loader's main request queue.
            NTAdditionTileMainRequestResult result = mLoader.getMainCacheData(param);
            if (result != null) {
                NTAdditionTileMainInfo mainInfo = result.getMainInfo();
                mCreateDataList.add(new NTMapTileLoadData(requestId, tile, mainInfo.getTileImage()));
                invalidate();
            } else {
                mLoader.addMainRequestQueue(param);
            }
        }
    }

    /**
     * メタデータの取得が必要か確認する.
     */
    private void fetchMetaRequestIfNeeded() {
        // Nothing to do while the held serial is still the loader's latest.
        if (mMetaResult != null && mLoader.isLatestMeta(mMetaResult.getMetaInfo().getSerial())) {
            return;
        }

        NTAdditionTileMetaRequestParam param;
        // The first request carries only the key; later ones also pass the serial currently held.
        if (mMetaResult == null) {
            param = new NTAdditionTileMetaRequestParam(mKey);
        } else {
            param = new NTAdditionTileMetaRequestParam(mKey, mMetaResult.getMetaInfo().getSerial());
        }
        NTAdditionTileMetaRequestResult result = mLoader.getMetaCacheData(param);
        if (result != null) {
            NTAdditionTileMetaRequestResult oldMeta = mMetaResult;
            // Only a changed serial replaces the meta info. Items built under the old meta are
            // dropped, and a redraw is requested so tiles are fetched again.
            if (oldMeta == null || !oldMeta.getMetaInfo().getSerial().equals(result.getMetaInfo().getSerial())) {
                mMetaResult = result;
                clearCache();
                invalidate();
            }
        } else {
            mLoader.addMetaRequestQueue(param);
        }
    }

    /**
     * 自動作成リストのデータを確認する.
     *
     * @param tile 確認するタイル
     * @return true:リストにある, false:リストにない
     */
    private boolean hasCreateDataList(TileCoord tile) {
        // A linear scan, run once per tile by fetchMainRequestIfNeeded.
        if (mCreateDataList.isEmpty()) {
            return false;
        }
        for (NTMapTileLoadData data : mCreateDataList) {
            if (data.getTile().equals(tile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 自動作成リストに要素があるか確認し、ある場合は全ての要素を作成する.
     */
    private void tryCreateDrawItem(GL11 gl, NTDatum datum) {
        if (mCreateDataList.isEmpty()) {
            return;
        }
        // Every pending entry is converted in one call, followed by a single redraw request.
        while (!mCreateDataList.isEmpty()) {
            createDrawData(gl, datum);
        }
        invalidate();
    }

    /**
     * キャッシュをクリアする.
     */
    public synchronized void clearCache() {
        mCreateDataList.clear();
        Collection<NTAdditionTileItem> values = mDrawDataCache.values();
        for (NTAdditionTileItem item : values) {
            // The shared empty texture is skipped, as in the cache listener.
            if (item.getTexture() != mEmptyTexture) {
                item.dispose();
            }
        }
        mDrawDataCache.clear();
    }

    /**
     * 著作権情報を取得する.
     */
    public synchronized List<String> getCopyright(int srid) {
        if (mMetaResult == null) {
            return null;
        }
        return mMetaResult.getMetaInfo().getCopyright();
    }

    /**
     * Clears the items first, then forgets the empty texture so update recreates it, then empties
     * the texture pool.
     */
    public void onUnload() {
        clearCache();
        mEmptyTexture = null;
        mTexturePool.clearPool();
    }

    /**
     * 表記マスク地図の有効無効設定を行う
     */
    public synchronized void setAnnotationMaskEnabled(boolean enabled) {
        // Toggling drops the cached items so they are rebuilt with or without bounding boxes.
        if (mIsAnnotationMaskEnabled == enabled) {
            return;
        }
        mIsAnnotationMaskEnabled = enabled;
        clearCache();
    }

    /**
     * 有効設定を行う.
     */
    public synchronized void setEnabled(boolean enabled) {
        if (mIsEnabled == enabled) {
            return;
        }
        // A redraw is requested on both transitions; turning the layer off also drops the cache.
        mIsEnabled = enabled;
        invalidate();
        if (!mIsEnabled) {
            clearCache();
        }
    }

    /**
     * データを取得する.
     *
     * @param tileList 取得をリクエストするタイル
     */
    public synchronized void update(GL11 gl, MapRenderContext renderContext, long requestId, List<TileCoord> tileList) {
        if (mLoader == null) {
            return;
        } else if (!mIsEnabled) {
            return;
        }

        // The 2x2 bitmap is erased to ARGB 0x00000000, which is fully transparent. It is uploaded
        // once and then recycled.
        if (mEmptyTexture == null) {
            Bitmap bitmap = Bitmap.createBitmap(2, 2, TextBitmapFactory.config);
            bitmap.eraseColor(0x00000000);
            mEmptyTexture = new GlTexture(gl, bitmap);
            bitmap.recycle();
        }

        // キャッシュの容量を描画で使用するタイル量に合わせて広げる
        mDrawDataCache.jumpUpCapacity(tileList.size());

        // データをフェッチ
        fetchMetaRequestIfNeeded();
        fetchMainRequestIfNeeded(requestId, tileList);
        checkCreateList(requestId, tileList);
        tryCreateDrawItem(gl, renderContext.getDatum());
    }

    /**
     * 再描画を行う.
     */
    private void invalidate() {
        mMapGLContext.getMapContext().requestRender();
    }

    /**
     * Synchronized like update, so a reader does not see the cache while it is changing.
     */
    public synchronized NTAdditionTileItem getCacheData(TileCoord tile) {
        return mDrawDataCache.get(tile);
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }
}
