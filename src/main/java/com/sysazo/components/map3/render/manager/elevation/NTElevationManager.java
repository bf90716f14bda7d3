/*
 * Drives the map's elevation layer from an elevation condition. On each camera update it works out
 * the meshes on screen and, while the condition is visible, fills a heap mesh cache. Meshes found
 * in the loader's main cache are pushed straight in; misses are queued as loader requests. init()
 * must run before any camera update, because it fetches the layer from the data source and hands
 * it the heap mesh loader and datum. Replacing the condition or stopping clears both the drawn
 * data and the cached meshes, while a condition flag change only invalidates.
 */
package com.sysazo.components.map3.render.manager.elevation;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;
import map.elevation.ElevationLayer;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTElevationLoader;
import com.sysazo.components.map3.options.access.loader.common.value.elevation.request.NTElevationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.elevation.request.NTElevationMainRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGridManager;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class NTElevationManager extends NTAbstractGridManager {

    /**
     * Starting size of the heap mesh cache; resizeCache grows it to the number of meshes on
     * screen.
     */
    private static final int DEFAULT_CACHE_CAPACITY = 1;

    private NTElevationCondition mCondition;
    private INTElevationLoader mElevationLoader;
    private NTNvHeapMeshLoader mHeapMeshLoader;
    private ElevationLayer mElevationLayer;

    public NTElevationManager(final MapManagerHost host, final INTElevationLoader loader) {
        super(host, NTMapDataType.NTGridDataType.ELEVATION);
        // With a null loader, neither the loader nor the heap mesh cache is set.
        if (loader == null) {
            return;
        }
        mElevationLoader = loader;
        mHeapMeshLoader = new NTNvHeapMeshLoader(DEFAULT_CACHE_CAPACITY);
    }

    @Override
    public void init() {
        mElevationLayer = mMapGLContext.getMapContext().getDataSource().getElevationLayer();
        mElevationLayer.createRenderer();
        mElevationLayer.setMeshLoader(mHeapMeshLoader);
        mElevationLayer.setDatum(mMapGLContext.getMapContext().getDatum());
    }

    @Override
    public synchronized void onDestroy() {
        mHeapMeshLoader.destroy();
        mElevationLayer.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stopping empties both the drawn data and the mesh cache, so meshes are looked up again
        // on later camera updates.
        clearCache();
        super.onStop();
    }

    private void clearCache() {
        clearDrawCache();
        clearDataCache();
    }

    private synchronized void clearDataCache() {
        mHeapMeshLoader.clear();
    }

    private synchronized void clearDrawCache() {
        mElevationLayer.clearElevationData();
    }

    /**
     * 標高を表示・不可視設定する
     *
     * @param condition 標高の表示・不可視設定
     */
    public synchronized void setElevationCondition(final NTElevationCondition condition) {
        if (condition == null) {
            return;
        }

        // Detach the old condition so its later flag changes no longer reach this manager.
        if (mCondition != null) {
            mCondition.setStatusChangeListener(null);
        }
        mCondition = condition;
        condition.setStatusChangeListener(new NTElevationCondition.NTOnElevationStatusChangeListener() {
            @Override
            public void onChangeStatus(boolean isInvalid) {
                // True marks the data invalid, so caches are dropped before redrawing; false only
                // asks for a redraw.
                if (isInvalid) {
                    refreshElevationCondition();
                } else {
                    invalidate();
                }
            }
        });

        // Start from empty caches so no meshes loaded under a previous condition stay drawn.
        refreshElevationCondition();
    }

    private synchronized void refreshElevationCondition() {
        clearCache();
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext renderContext) {
        updateElevation(renderContext);
    }

    private void updateElevation(final MapRenderContext renderContext) {
        if (mCondition == null) {
            return;
        }

        final String[] displayMesh = getDisplayMesh(renderContext);
        // Returning here also leaves the layer's 3D and enabled flags as they were.
        if (displayMesh == null || displayMesh.length == 0) {
            return;
        }

        if (mCondition.isVisible()) {
            // Capacity is grown before any push so every on-screen mesh fits; for example, with
            // the default capacity 1 and nine visible meshes, the cache jumps up to 9.
            resizeCache(displayMesh.length);
            List<String> requestMeshList = new ArrayList<>();
            for (final String mesh : displayMesh) {
                if (!hasCache(mesh)) {
                    requestMeshList.add(mesh);
                }
            }
            fetchElevationIfNeeded(requestMeshList);
        } else {
            // Hiding elevation drops the layer's drawn data but keeps the heap mesh cache.
            clearDrawCache();
        }

        mElevationLayer.setThreeDimensional(mCondition.is3D());
        mElevationLayer.setEnabled(mCondition.isVisible());
    }

    private void resizeCache(final int requestMeshNum) {
        // Capacity only grows; a later, smaller mesh count never shrinks it.
        if (mHeapMeshLoader.getCapacity() < requestMeshNum) {
            mHeapMeshLoader.jumpUpCapacity(requestMeshNum);
        }
    }

    private boolean hasCache(final String mesh) {
        return mHeapMeshLoader.hasCache(mesh);
    }

    private void fetchElevationIfNeeded(final List<String> requestMeshList) {
        for (final String mesh : requestMeshList) {
            // キャッシュにある場合
            final NTElevationMainRequestParam requestParam = new NTElevationMainRequestParam(mesh);
            final NTElevationMainRequestResult elevationResult = mElevationLoader.getMainCacheData(requestParam);
            // A hit in the loader's main cache is copied into the heap cache at once. A miss is
            // queued, and the mesh is looked up again on a later camera update while it is still
            // not in the heap cache.
            if (elevationResult != null) {
                mHeapMeshLoader.push(mesh, elevationResult.getMainInfo().getElevationData());
            } else {
                // キャッシュに存在しない為リクエスト
                mElevationLoader.addMainRequestQueue(requestParam);
            }
        }
    }
}
