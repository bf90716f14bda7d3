/*
 * On each camera update, while any display layer is set, takes a copy of the current GL camera and
 * enlarges its client size by PRELOAD_AREA_SCALE. Every mesh in that wider area that the map
 * loader has not cached gets a main data request. The local mode and worldwide settings change the
 * request parameters and are passed on to the map tile manager when one exists. Each setter calls
 * invalidate so the next frame preloads under the new settings.
 */
package com.sysazo.components.map3.render.manager.preloadmap;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTMapLoader;
import com.sysazo.components.map3.options.access.loader.common.value.map.NTMapRequestKey;
import com.sysazo.components.map3.options.access.loader.common.value.map.request.NTMapMainRequestParam;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.maptile.NTMapTileManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * 地図データの先読みと取得方法(ローカル/オンライン, 世界地図)の設定. 表示中の地図レイヤーがある間,
 * 表示範囲より広い範囲のメッシュの地図データを前もって要求しておく. 取得方法の設定は地図タイルにも伝える.
 */
public class NTPreloadMapManager extends NTAbstractGLManager {

    /** 先読みする範囲: 表示範囲の倍率 */
    private static final float PRELOAD_AREA_SCALE = 1.5f;

    private final INTMapLoader mMapLoader;
    private final MapGLCamera mPreloadCamera = new MapGLCamera();
    /**
     * An empty set disables preloading in updateCamera.
     */
    private Set<String> mDisplayLayers = Collections.emptySet();
    private boolean mIsLocalMode;
    /**
     * Replaced by setEnableWorldwideMap; every preload request is made with this key.
     */
    private NTMapRequestKey mRequestKey = NTMapRequestKey.createDefaultKey();

    public NTPreloadMapManager(MapManagerHost mapManagerHost, INTMapLoader mapLoader) {
        super(mapManagerHost);
        mMapLoader = mapLoader;
    }

    @Override
    public void init() {
    }

    /**
     * 表示する地図レイヤーを伝える. 空の場合は先読みしない.
     */
    public synchronized void updatePreloadMap(LinkedHashSet<String> displayLayerSet) {
        // A copy is stored, so later changes to the caller's set do not leak in; null counts as
        // empty.
        mDisplayLayers = displayLayerSet != null ? new LinkedHashSet<>(displayLayerSet) : Collections.<String>emptySet();
        invalidate();
    }

    /**
     * 地図データを端末内(ローカル)から取るか.
     */
    public synchronized void setLocalMode(boolean isLocalMode) {
        mIsLocalMode = isLocalMode;
        // Without a tile manager, only this manager's flag changes.
        final NTMapTileManager tileManager = mMapGLContext.getMapTileManager();
        if (tileManager != null) {
            tileManager.setMapLocalMode(isLocalMode);
        }
        invalidate();
    }

    /**
     * 世界地図を使うか.
     */
    public synchronized void setEnableWorldwideMap(boolean enable) {
        mRequestKey = new NTMapRequestKey(enable);
        final NTMapTileManager tileManager = mMapGLContext.getMapTileManager();
        if (tileManager != null) {
            tileManager.setEnableWorldwideMap(enable);
        }
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        if (mDisplayLayers.isEmpty()) {
            return;
        }
        // Works on a copy so the real camera is untouched. For example, a 1080 by 1920 client area
        // becomes 1620 by 2880 for the mesh search.
        mPreloadCamera.set(context.getGLCamera());
        mPreloadCamera.setClientSize(mPreloadCamera.getClientWidth() * PRELOAD_AREA_SCALE,
                mPreloadCamera.getClientHeight() * PRELOAD_AREA_SCALE);
        for (String mesh : mPreloadCamera.calcMeshArray()) {
            // Preload requests always use the default draw priority, whatever priority the tiles
            // use.
            final NTMapMainRequestParam param = new NTMapMainRequestParam(mRequestKey, mesh, mIsLocalMode,
                    NTMapDataType.NTMapDrawPriority.DEFAULT);
            // Cached meshes are skipped, so only data not yet loaded is queued.
            if (mMapLoader.getMainCacheData(param) == null) {
                mMapLoader.addMainRequestQueue(param);
            }
        }
    }

    @Override
    public synchronized void onDestroy() {
        // The preload camera is released before the base class teardown.
        mPreloadCamera.destroy();
        super.onDestroy();
    }
}
