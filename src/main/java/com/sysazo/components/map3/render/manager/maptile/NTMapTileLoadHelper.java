/*
 * Turns a tile coordinate into a bitmap. It works out which meshes the tile covers and loads each
 * mesh's VFormat data from the map loader's cache into a heap mesh loader. The tile renderer draws
 * the tile only once every mesh is present. A mesh that is not cached gets a queued request and
 * the call returns null, so the caller must ask again later. Meta info is checked before each
 * tile; a changed meta list drops all loaded mesh data and the renderer cache, then tells the
 * listener. Changing local mode, draw priority or max scale also clears both caches, and most
 * public methods are synchronized on the helper, so the shared camera, mesh loader and renderer
 * serve one caller at a time.
 */
package com.sysazo.components.map3.render.manager.maptile;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.config.NTMapDataType.NTMapDrawPriority;
import com.sysazo.components.map3.options.access.loader.INTMapLoader;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapMetaInfoGroup;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapRequestKey;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMetaRequestResult;
import com.sysazo.components.map3.render.manager.maptile.tool.NTMapTileRenderer;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.type.TileCoord;
import com.sysazo.components.map3.util.GeoUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 地図タイル画像を作る. タイルに掛かるメッシュの地図データ(VFormat)を取得してメッシュローダーに積み,
 * 揃ったタイルを描画エンジンで画像にする. メタ情報(版と著作権)も扱う.
 */
public class NTMapTileLoadHelper {

    /** 最大縮尺の指定なし */
    public static final int NO_MAX_SCALE = -1;
    /**
     * Capacity the mesh loader starts with; jumpUpCapacity can only raise it.
     */
    private static final int DEFAULT_MESH_CACHE_SIZE = 64;

    /**
     * getPalette is reached through the renderer's own listener, so the renderer can ask the owner
     * of this helper for a region's palette.
     */
    interface NTMapTileLoadHelperListener {
        INTNvPalette getPalette(NTMapRegion region);

        /** メタ情報(版・著作権)が変わった */
        void onUpdateSpec();
    }

    private final INTMapLoader mMapLoader;
    private final NTDatum mDatum;
    private final int mTileSize;
    /**
     * Shared by two users: the renderer reads meshes from it, and loadMeshes fills it.
     * getMeshLoader also hands it out.
     */
    private final NTNvHeapMeshLoader mMeshLoader = new NTNvHeapMeshLoader(DEFAULT_MESH_CACHE_SIZE);
    private final NTMapTileRenderer mRenderer;
    /**
     * One camera is reused by every tile, which is why createTileBitmap runs under the helper's
     * lock.
     */
    private final NTNvCamera mCamera = new NTNvCamera();
    private NTMapTileLoadHelperListener mListener;
    /**
     * Null until the first meta result arrives. setLocalMode resets it to null, so the next tile
     * fetches meta again for the new mode.
     */
    private NTMapMetaInfoGroup mMetaInfoGroup;
    private boolean mIsLocalMode;
    private NTMapDrawPriority mDrawPriority = NTMapDrawPriority.DEFAULT;
    /**
     * Only stored and compared here; a change clears both caches.
     */
    private int mMaxScale = NO_MAX_SCALE;

    public NTMapTileLoadHelper(Context context, INTMapLoader mapLoader, NTDatum datum) {
        mMapLoader = mapLoader;
        mDatum = datum;
        mTileSize = GeoUtils.getTileSizePx(context);
        mRenderer = new NTMapTileRenderer(mTileSize);
        mRenderer.setMeshLoader(mMeshLoader);
        mRenderer.setListener(new NTMapTileRenderer.NTMapTileRendererListener() {
            @Override
            public INTNvPalette getPalette(NTMapRegion region) {
                // Returns null when no listener is set yet.
                return mListener != null ? mListener.getPalette(region) : null;
            }
        });
    }

    void setListener(NTMapTileLoadHelperListener listener) {
        mListener = listener;
    }

    public NTNvHeapMeshLoader getMeshLoader() {
        return mMeshLoader;
    }

    /**
     * タイルの画像を作る. メッシュの地図データが揃っていない場合は取得を要求して null.
     */
    @Nullable
    public synchronized Bitmap createTileBitmap(TileCoord tile, NTMapRequestKey key) {
        // Runs first, so a version change clears old mesh data before this tile's meshes are
        // looked up.
        checkMeta(key);
        mCamera.setConditionByTile(tile.getX(), tile.getY(), tile.getZoom(), mTileSize, mDatum);
        // The camera is set to the tile's area at the tile size, and calcMeshArray returns the
        // names of the meshes that area touches.
        final String[] meshes = mCamera.calcMeshArray();
        // One missing mesh is enough to return null; meshes that did load stay in the loader for
        // the next try.
        if (!loadMeshes(java.util.Arrays.asList(meshes), key)) {
            return null;
        }
        return mRenderer.createTileBitmap(tile, mTileSize, mDatum);
    }

    /**
     * メッシュの地図データを取得済みならメッシュローダーに積み, 未取得なら要求する.
     *
     * @return 全て積めた場合は true
     */
    public synchronized boolean loadMeshes(Collection<String> meshes, NTMapRequestKey key) {
        // Starts true, so an empty collection reports everything loaded.
        boolean isAllLoaded = true;
        for (String mesh : meshes) {
            // Already-loaded meshes are skipped, so repeated calls only fetch what is missing.
            if (mMeshLoader.hasCache(mesh)) {
                continue;
            }
            final NTMapMainRequestParam param = new NTMapMainRequestParam(key, mesh, mIsLocalMode, mDrawPriority);
            final NTMapMainRequestResult result = mMapLoader.getMainCacheData(param);
            // A cache miss queues a request and keeps looping, so every missing mesh of the tile
            // is requested in one pass.
            if (result == null) {
                mMapLoader.addMainRequestQueue(param);
                isAllLoaded = false;
                continue;
            }
            // Each region's VFormat is pushed under that region, keyed by this mesh name.
            for (Map.Entry<NTMapRegion, NTMapMainInfo> entry : result.getMainInfoGroup().getMainInfoMap().entrySet()) {
                mMeshLoader.pushRegionVFormats(entry.getKey().getRegion(),
                        Collections.singletonMap(mesh, entry.getValue().getVFormat()));
            }
            // The mesh-level entry comes from vFormatOf; pushing it is what makes hasCache skip
            // this mesh next time.
            mMeshLoader.push(mesh, vFormatOf(result));
        }
        return isAllLoaded;
    }

    /** 既定リージョンの地図データ. 無ければ最初のリージョンのもの */
    private static byte[] vFormatOf(NTMapMainRequestResult result) {
        final Map<NTMapRegion, NTMapMainInfo> map = result.getMainInfoGroup().getMainInfoMap();
        // A map holding the default region and another region yields the default region's data.
        // Without the default region it yields the first entry in the map's iteration order. An
        // empty map yields an empty byte array.
        final NTMapMainInfo info = map.containsKey(NTMapRegion.createDefaultRegion())
                ? map.get(NTMapRegion.createDefaultRegion())
                : (map.isEmpty() ? null : map.values().iterator().next());
        return info != null ? info.getVFormat() : new byte[0];
    }

    /**
     * メタ情報を確かめる. 版が変わった場合は取得済みの地図データを捨てる.
     */
    private void checkMeta(NTMapRequestKey key) {
        // The loader is asked only when meta is already known; with no meta yet, the cache lookup
        // below always runs.
        if (mMetaInfoGroup != null && mMapLoader.isLatestMeta(mMetaInfoGroup)) {
            return;
        }
        final NTMapMetaRequestParam param = new NTMapMetaRequestParam(key, mIsLocalMode);
        final NTMapMetaRequestResult result = mMapLoader.getMetaCacheData(param);
        // On a miss the meta request is queued and the tile is still built with whatever meta is
        // held, possibly none.
        if (result == null) {
            mMapLoader.addMetaRequestQueue(param);
            return;
        }
        // The first meta to arrive only notifies the listener; caches are cleared only when a held
        // meta list is replaced by a different one.
        if (mMetaInfoGroup == null || !result.getMetaInfoGroup().getMapMetaInfoList().equals(mMetaInfoGroup.getMapMetaInfoList())) {
            final boolean isUpdate = mMetaInfoGroup != null;
            mMetaInfoGroup = result.getMetaInfoGroup();
            if (isUpdate) {
                clearCache();
            }
            if (mListener != null) {
                mListener.onUpdateSpec();
            }
        }
    }

    /**
     * 地図の著作権表記. メタ情報の著作権のうちズームレベルに対応するもの.
     */
    public synchronized Set<String> createCopyright(int level) {
        // A LinkedHashSet keeps the first-seen order across meta entries and drops duplicate
        // notices; without meta the set comes back empty.
        final Set<String> copyrights = new LinkedHashSet<>();
        if (mMetaInfoGroup == null) {
            return copyrights;
        }
        for (NTMapMetaInfo metaInfo : mMetaInfoGroup.getMapMetaInfoList()) {
            final List<String> list = metaInfo.getCopyright().get(String.valueOf(level));
            if (list != null) {
                copyrights.addAll(list);
            }
        }
        return copyrights;
    }

    public synchronized void clearCache() {
        // Both caches are cleared so no tile is drawn from data of the old settings.
        mMeshLoader.clear();
        mRenderer.clearCache();
    }

    /** @return 変わった場合は true */
    public synchronized boolean setLocalMode(boolean isLocalMode) {
        if (mIsLocalMode == isLocalMode) {
            return false;
        }
        mIsLocalMode = isLocalMode;
        // Forgetting the meta makes checkMeta fetch it again under the new mode instead of
        // trusting the old one.
        mMetaInfoGroup = null;
        clearCache();
        return true;
    }

    public synchronized void setDrawPriority(NTMapDrawPriority priority) {
        if (mDrawPriority == priority) {
            return;
        }
        mDrawPriority = priority;
        // Mesh requests carry the priority, so data loaded under the old one is dropped.
        clearCache();
    }

    /** @return 変わった場合は true */
    public synchronized boolean setMaxScale(int maxScale) {
        // Equal values return false without touching any cache.
        if (mMaxScale == maxScale) {
            return false;
        }
        mMaxScale = maxScale;
        clearCache();
        return true;
    }

    public synchronized int getMaxScale() {
        return mMaxScale;
    }

    /**
     * Only the renderer's cache is cleared; loaded mesh data does not depend on dash intervals and
     * is kept.
     */
    public synchronized void setAdjustableDashIntervals(float[] intervals) {
        mRenderer.setAdjustableDashIntervals(intervals);
        mRenderer.clearCache();
    }

    /** 描画に必要なメッシュ数に合わせてメッシュキャッシュを広げる */
    public synchronized void jumpUpCapacity(int size) {
        // Grows only; a smaller size never shrinks the cache.
        if (mMeshLoader.getCapacity() < size) {
            mMeshLoader.jumpUpCapacity(size);
        }
    }

    public synchronized void destroy() {
        // The renderer goes first, before the mesh loader it reads from.
        mRenderer.destroy();
        mCamera.destroy();
        mMeshLoader.destroy();
    }
}
