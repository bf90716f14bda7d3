/*
 * Drives several addition tile overlays, one per key in the loader map given to the constructor.
 * For each key it keeps a resource that pairs the loader's server info, a helper, the overlay
 * layer, the current settings, a pending settings state and the tiles now shown. init must run
 * before updateCamera, since it binds each layer by key and the update path uses the layer without
 * a null check. Settings attached with setCondition report changes through a listener that raises
 * the pending state and requests a render. Each updateCamera then applies pending settings, checks
 * the zoom range, scans the visible tiles plus their ancestors, lets the helper update, and diffs
 * the layer's tiles against the helper cache. Pause, stop and destroy clear the helpers' caches.
 */
package com.sysazo.components.map3.render.manager.additiontile;

import android.content.Intent;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.config.NTInternalMapDataType.NTMapConditionState;
import com.sysazo.components.map3.options.access.loader.INTAdditionTileLoader;
import com.sysazo.components.map3.options.access.loader.online.additiontile.NTAdditionTileServerInfoListener;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.additiontile.helper.NTAdditionTileHelper;
import com.sysazo.components.map3.render.manager.additiontile.type.NTAdditionTileItem;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.tile.NTNvTileScanner;
import com.sysazo.components.map3.type.TileCoord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import app.map2.MapManagerHost;

import map.render.layer.TileOverlayLayer;

public class NTAdditionTileManager extends NTAbstractGLManager {

    /**
     * Sentinel for no active request. updateCamera replaces it with System.nanoTime() and
     * clearCache resets it, so a new id follows each refresh.
     */
    private final static int NO_REQUEST_ID = -1;
    /**
     * Used as the loop bound in getDrawTileList, where it yields three ancestor levels per tile,
     * not two.
     */
    private final static int UPPER_ZOOM = 2;
    /**
     * Tiles below this zoom get no ancestors added.
     */
    private final static int MIN_UPPER_ZOOM_LEVEL = 9;

    private static class NTAdditionTileResource {
        private NTAdditionTileServerInfoListener serverInfo;
        private TileOverlayLayer layer;
        private NTAdditionTileCondition condition;
        private NTMapConditionState conditionState;
        private NTAdditionTileHelper helper;
        private List<NTAdditionTileItem> showItemList;
        private boolean isPrevValidZoomLevel;
    }

    /**
     * Scratch lists reused by updateLayer for every resource and every frame, and cleared at the
     * start of each call.
     */
    private final List<NTAdditionTileItem> mRemoveItemList = new LinkedList<>();
    private final List<NTAdditionTileItem> mAddItemList = new LinkedList<>();

    /**
     * Keys are fixed at construction; setCondition with an unknown key does nothing.
     */
    private final Map<String, NTAdditionTileResource> mManagerResourceMap = new HashMap<>();
    private final NTNvTileScanner mTileScanner;
    private long mRequestId;

    /**
     * コンストラクタ.
     *
     * @param mapGLContext   コンテキスト
     * @param tileLoaderMap タイルローダーのMap
     */
    public NTAdditionTileManager(final MapManagerHost mapGLContext, final Map<String, INTAdditionTileLoader> tileLoaderMap) {
        super(mapGLContext);
        for (Map.Entry<String, INTAdditionTileLoader> entry : tileLoaderMap.entrySet()) {
            NTAdditionTileResource resource = new NTAdditionTileResource();
            resource.serverInfo = entry.getValue().getServerInfo();
            resource.helper = new NTAdditionTileHelper(mapGLContext, entry.getKey(), entry.getValue());
            resource.condition = NTAdditionTileCondition.createNullCondition();
            resource.conditionState = NTMapConditionState.NONE;
            resource.showItemList = new LinkedList<>();
            resource.isPrevValidZoomLevel = false;

            mManagerResourceMap.put(entry.getKey(), resource);
        }
        mTileScanner = new NTNvTileScanner();
    }

    /**
     * タイル座標補正値をズームレベルに反映した表示するズームレベルを取得.
     * <p>
     * 最小/最大を考慮したズームレベルを返す.
     *
     * @param param  カメラパラメータ
     * @param helper タイルヘルパー
     * @return リクエストするズームレベル
     */
    private int calcRequestTileZoomLevel(final NTNvCamera param, final NTAdditionTileResource helper) {
        // Example: tile zoom 12.7 plus a correction of 0.5 gives 13.2, which truncates to 13;
        // clamping to the server range then turns that into 12 when the server max is 12.
        int zoomLv = (int) (param.getTileZoomLevel() + helper.condition.getTileZoomCorrection());
        if (zoomLv < helper.serverInfo.getMinZoomLevel()) {
            zoomLv = helper.serverInfo.getMinZoomLevel();
        }
        if (zoomLv > helper.serverInfo.getMaxZoomLevel()) {
            zoomLv = helper.serverInfo.getMaxZoomLevel();
        }
        return zoomLv;
    }

    /**
     * タイルの透過設定や表示判定など設定の更新をチェックする.<br>
     * 透過率や表示/非表示、その他設定に変更がある場合はここで更新する.
     */
    private void checkConditionUpdate(final NTAdditionTileResource adapter) {
        // NONE means no settings change is pending since the last frame.
        if (adapter.conditionState == NTMapConditionState.NONE) {
            return;
        }

        // REFRESH first drops shown tiles, the helper cache and the request id, then falls into
        // the same apply step as UPDATE.
        if (adapter.conditionState == NTMapConditionState.REFRESH) {
            clearCache(adapter);
        }

        if (adapter.conditionState == NTMapConditionState.REFRESH
                || adapter.conditionState == NTMapConditionState.UPDATE) {
            adapter.helper.setEnabled(adapter.condition.isEnabled());
            adapter.helper.setAnnotationMaskEnabled(adapter.condition.isAnnotationMaskEnabled());
            adapter.layer.setZoomLevel(adapter.condition.getLayerPriority());
            adapter.layer.setAlpha(adapter.condition.getAlpha());
            adapter.layer.setZoomOffset(adapter.condition.getTileZoomCorrection());

            notifyRefreshCopyright();
        }

        // Reset so that each change is applied only once.
        adapter.conditionState = NTMapConditionState.NONE;
    }

    /**
     * Resets the request id to the sentinel so the next updateCamera takes a fresh one, then drops
     * the shown tiles and the helper cache.
     */
    private synchronized void clearCache(final NTAdditionTileResource adapter) {
        // タイルキャッシュをクリアする.
        mRequestId = NO_REQUEST_ID;
        clearShowItems(adapter);
        adapter.helper.clearCache();
    }

    /**
     * 表示要素をクリアする.
     */
    private synchronized void clearShowItems(final NTAdditionTileResource adapter) {
        List<NTAdditionTileItem> showItems = adapter.showItemList;
        TileOverlayLayer layer = adapter.layer;
        // Before init the layer is null, and there is nothing to remove.
        if (layer == null || showItems == null || showItems.isEmpty()) {
            return;
        }
        for (NTAdditionTileItem showItem : showItems) {
            layer.removeTile(showItem.getTile());
        }
        showItems.clear();
    }

    private List<TileCoord> getDrawTileList(
            final NTNvCamera cameraParam, final int zoomLv, final NTDatum datum) {
        // The scanner is shared by all resources, so its tile list holds only until the next
        // update call.
        mTileScanner.update(cameraParam, zoomLv, datum);

        List<TileCoord> drawTileList = mTileScanner.getTileList();

        List<TileCoord> resultList = new ArrayList<>();
        for (TileCoord drawTile : drawTileList) {
            // 上位のタイルも未キャッシュの段階でいれておく。
            TileCoord prevTile = drawTile;
            // Trace for a zoom 12 tile: the loop steps from 12 to 11, 11 to 10 and 10 to 9, then
            // stops when 9 falls below 10. So ancestors 11, 10 and 9 are added ahead of the tile,
            // each only once.
            if (MIN_UPPER_ZOOM_LEVEL <= drawTile.getZoom()) {
                while (prevTile.getZoom() >= drawTile.getZoom() - UPPER_ZOOM) {
                    prevTile = prevTile.getAncestor(1);
                    if (!resultList.contains(prevTile)) {
                        resultList.add(prevTile);
                    }
                }
            }
            // The drawn tile itself is added without a duplicate check.
            resultList.add(drawTile);
        }
        return resultList;
    }

    private synchronized void setRequestId(final long key) {
        mRequestId = key;
    }

    /**
     * レイヤーの表示状態を更新する.
     */
    private void updateLayer(final NTAdditionTileResource adapter, final List<TileCoord> drawTileList) {
        // Diff against what is shown. Example: shown {A, B} and cached wanted {B, C} remove A, add
        // C and leave {B, C} shown. Wanted tiles not yet in the helper cache are skipped this
        // frame.
        mRemoveItemList.clear();
        mRemoveItemList.addAll(adapter.showItemList);
        mAddItemList.clear();

        for (TileCoord drawTile : drawTileList) {
            NTAdditionTileItem nmmTmp = adapter.helper.getCacheData(drawTile);
            if (nmmTmp != null) {
                mAddItemList.add(nmmTmp);
            }
        }

        //追加分と削除分を差し引く.
        mRemoveItemList.removeAll(mAddItemList);
        mAddItemList.removeAll(adapter.showItemList);

        for (NTAdditionTileItem item : mRemoveItemList) {
            adapter.layer.removeTile(item.getTile());
        }

        for (NTAdditionTileItem item : mAddItemList) {
            // Items without a bounding box go through putTileData; the others pass their box to
            // putTile.
            if (item.getBoundingBox() == null) {
                adapter.layer.putTileData(item.getTile(), item.getTexture());
            } else {
                adapter.layer.putTile(
                        item.getTile(),
                        item.getTexture(),
                        item.getBoundingBox());
            }
        }

        adapter.showItemList.removeAll(mRemoveItemList);
        adapter.showItemList.addAll(mAddItemList);
    }

    /**
     * データの透過設定などをクリアする.
     *
     * @param key クリアするロード対象のキー
     */
    public synchronized void clearCondition(final String key) {
        // A null condition makes setCondition install the null object and mark a refresh.
        setCondition(key, null);
    }

    /**
     * 指定ズームレベルで表示される追加タイルの著作権情報を取得する.
     *
     * @param zoomLv ズームレベル
     * @return マップの著作権情報
     */
    public Set<String> getMapCopyright(final float zoomLv) {
        Set<String> copyrights = new HashSet<>();
        for (NTAdditionTileResource adapter : mManagerResourceMap.values()) {
            // Disabled settings, including the null object, and zooms outside the range add
            // nothing. The helper gets the zoom truncated to an int.
            if (!adapter.condition.isEnabled()) {
                continue;
            }
            if (!adapter.condition.isValidZoom(zoomLv)) {
                continue;
            }
            List<String> tmps = adapter.helper.getCopyright((int) zoomLv);
            if (tmps != null) {
                copyrights.addAll(tmps);
            }
        }
        return copyrights;
    }

    @Override
    public void init() {
        for (Map.Entry<String, NTAdditionTileResource> entry : mManagerResourceMap.entrySet()) {
            // Each layer is looked up under the same key as its loader.
            entry.getValue().layer = getGLLayerHelper().getTileLayer().getLayer(entry.getKey());
        }
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        for (NTAdditionTileResource adapter : mManagerResourceMap.values()) {
            // Every helper cache is cleared, then the shared scanner is destroyed.
            adapter.helper.clearCache();
        }
        mTileScanner.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the helper caches are cleared here; the shown item lists and the request id stay as
        // they are.
        for (NTAdditionTileResource adapter : mManagerResourceMap.values()) {
            adapter.helper.clearCache();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        for (NTAdditionTileResource adapter : mManagerResourceMap.values()) {
            adapter.helper.clearCache();
        }
    }

    @Override
    public void onUnload() {
        super.onUnload();
        for (NTAdditionTileResource adapter : mManagerResourceMap.values()) {
            adapter.helper.onUnload();
        }
    }

    /**
     * データの透過設定などを行う.
     *
     * @param key       設定対象のキー
     * @param condition 設定
     */
    public synchronized void setCondition(final String key, final NTAdditionTileCondition condition) {
        final NTAdditionTileResource resource = mManagerResourceMap.get(key);
        if (resource == null) {
            return;
        }

        // Setting the same instance again is ignored. Clearing twice still refreshes, because the
        // stored null object never equals null.
        if (resource.condition == condition) {
            return;
        }

        // Detaches the old settings so their later changes no longer touch this resource; for the
        // null object, this clears the shared instance's listener.
        resource.condition.setOnAdditionTileStatusChangeListener(null);

        // Any swap forces a full refresh on the next frame.
        resource.conditionState = NTMapConditionState.REFRESH;

        if (condition != null) {
            condition.setOnAdditionTileStatusChangeListener(
                    new NTAdditionTileCondition.NTOnAdditionTileStatusChangeListener() {
                        @Override
                        public void onChangeStatus(final boolean needClear) {
                            // Locks the manager, the same monitor its synchronized methods use,
                            // because setters may fire this from any thread.
                            synchronized (NTAdditionTileManager.this) {
                                if (needClear) {
                                    resource.conditionState = NTMapConditionState.REFRESH;
                                } else if (resource.conditionState.priority < NTMapConditionState.UPDATE.priority) {
                                    resource.conditionState = NTMapConditionState.UPDATE;
                                }
                            }
                            // The render request is made after the lock is released.
                            invalidate();
                        }
                    });
            resource.condition = condition;
        } else {
            resource.condition = NTAdditionTileCondition.createNullCondition();
        }

        invalidate();
    }

    @Override
    public synchronized void updateCamera(final GL11 gl, final MapRenderContext mapRenderContext) {
        super.updateCamera(gl, mapRenderContext);

        NTNvCamera cameraParam = mapRenderContext.getGLCamera();
        // A new id is taken only on the first frame or after a clear.
        if (mRequestId == NO_REQUEST_ID) {
            setRequestId(System.nanoTime());
        }

        for (Map.Entry<String, NTAdditionTileResource> entry : mManagerResourceMap.entrySet()) {
            NTAdditionTileResource adapter = entry.getValue();
            // 設定の変更を適用する.
            checkConditionUpdate(adapter);

            // Validity uses the camera's tile zoom without the tile zoom correction.
            boolean isValidZoom = adapter.condition.isValidZoom(cameraParam.getTileZoomLevel());
            if (adapter.isPrevValidZoomLevel != isValidZoom) {
                notifyRefreshCopyright();
                adapter.isPrevValidZoomLevel = isValidZoom;
            }

            if (!isValidZoom) {
                // Out of range, the tiles leave the layer, but the helper cache is kept.
                clearShowItems(adapter);
                continue;
            }

            int zoomLv = calcRequestTileZoomLevel(cameraParam, adapter);
            List<TileCoord> drawTileList = getDrawTileList(cameraParam, zoomLv, mapRenderContext.getDatum());
            // The helper gets the full list, ancestors included, before updateLayer reads its
            // cache.
            adapter.helper.update(gl, mapRenderContext, mRequestId, drawTileList);
            updateLayer(adapter, drawTileList);
        }
    }

    private void notifyRefreshCopyright() {
        // Sent through the host with this action and no extras.
        Intent intent = new Intent("com.sysazo.components.map3.render.handler.NTCopyrightHandler.ACTION_COPYRIGHT_REFRESH");
        mMapGLContext.sendBroadcast(intent);
    }

    public List<String> getKeyNameList (){
        // Returns a new list of the keys, so callers can change it without touching the map.
        return new ArrayList<>(mManagerResourceMap.keySet());
    }

    public boolean hasKeyName (final String keyName){
        return mManagerResourceMap.containsKey(keyName);
    }
}
