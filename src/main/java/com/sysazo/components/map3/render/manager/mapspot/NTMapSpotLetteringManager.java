/*
 * Keeps the spot labels and grouping labels on a lettering layer in step with the camera, under a
 * display condition that can be swapped at any time. On each camera update where the condition is
 * visible, valid and inside its zoom range, it passes the visible tile keys and extra mesh keys
 * from an enlarged camera copy to the helper. It then diffs the helper's cached labels against
 * what is already shown, so the layer only receives additions and removals. The helper calls back
 * through a listener that reads the current condition, route handler and click listener, so those
 * fields are shared between render-side updates and the synchronized public setters. init must run
 * before anything that touches the layer or route handler.
 */
package com.sysazo.components.map3.render.manager.mapspot;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.INTMapSpotLoader;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.NTMapSpotKey;
import com.sysazo.components.map3.render.handler.NTGLHandlerType;
import com.sysazo.components.map3.render.handler.RouteHandler;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.mapspot.helper.NTMapSpotLetteringHelper;
import com.sysazo.components.map3.render.manager.mapspot.type.NTMapSpotLetteringItem;
import com.sysazo.components.map3.render.ndk.NTNvCamera;

import app.mapview.MapController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import map.spot.label.GroupingLabel;
import map.spot.label.SpotLabel;
import map.spot.label.SpotLetteringLayer;

import app.map2.MapGLCamera;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

public class NTMapSpotLetteringManager extends NTAbstractGLManager {

    /**
     * No-op listener installed whenever no click listener is set, so the helper's click callbacks
     * can always forward to mOnClickListener without a null check.
     */
    private static final MapController.MapSpotLetteringListener mNullOnClickListener = new MapController.MapSpotLetteringListener() {
        @Override
        public void onGroupedMapSpotLetteringClick(@NonNull List<NTMapSpotData> list, NTCoordinateRegion ntCoordinateRegion) {

        }

        @Override
        public void onMapSpotLetteringClick(@NonNull NTMapSpotData spotData) {

        }
    };
    /**
     * Sentinel for "no request ID yet"; the first visible updateCamera replaces it with
     * System.nanoTime(), and that value is then reused for every later update.
     */
    private static final int NO_REQUEST_ID = -1;

    /**
     * Never null: it falls back to NULL_OBJECT_CONDITION, so updateCamera and the helper listener
     * call it directly.
     */
    @NonNull
    private NTMapSpotLetteringCondition mCondition;

    /**
     * Assigned in init and null before it.
     */
    private SpotLetteringLayer mMapSpotLetteringLayer;

    private RouteHandler mRouteHandler;

    private NTMapSpotLetteringHelper mMapSpotLetteringHelper;

    private long mRequestId;

    /**
     * Labels currently added to the layer; updateLayer diffs new cache contents against this list.
     */
    private List<SpotLabel> mShowLabelList = new LinkedList<SpotLabel>();

    /**
     * Scratch list reused by updateLayer for labels to remove; its contents only mean something
     * during one call.
     */
    private final List<SpotLabel> mRemoveLabelList = new LinkedList<SpotLabel>();

    /**
     * Scratch list reused by updateLayer for labels to add.
     */
    private final List<SpotLabel> mAddLabelList = new LinkedList<SpotLabel>();

    /**
     * Grouping labels currently added to the layer.
     */
    private List<GroupingLabel> mShowGroupingLabelList = new LinkedList<GroupingLabel>();

    private final List<GroupingLabel> mRemoveGroupingLabelList = new LinkedList<GroupingLabel>();

    private final List<GroupingLabel> mAddGroupingLabelList = new LinkedList<GroupingLabel>();

    /**
     * Camera copy that updateCamera resizes and rescales to compute the additional mesh keys
     * passed to the helper.
     */
    private final MapGLCamera mUpperCamera = new MapGLCamera();

    private MapController.MapSpotLetteringListener mOnClickListener;

    public NTMapSpotLetteringManager(MapManagerHost mapManagerHost, INTMapSpotLoader loader) {
        super(mapManagerHost);
        mCondition = NTMapSpotLetteringCondition.NULL_OBJECT_CONDITION;
        // The listener reads mCondition on every call, so later setCondition calls take effect
        // without rebuilding the helper.
        mMapSpotLetteringHelper = new NTMapSpotLetteringHelper(mapManagerHost, createMapSpotLetterirngManagerListener(), loader);
        mRequestId = NO_REQUEST_ID;
        mOnClickListener = mNullOnClickListener;
    }

    /**
     * Removes every shown group from the layer and forgets it; an empty list skips the layer call.
     */
    private void clearShowGroupingItems() {
        if (!mShowGroupingLabelList.isEmpty()) {
            mMapSpotLetteringLayer.removeGroups(mShowGroupingLabelList);
            mShowGroupingLabelList.clear();
        }
    }

    private synchronized void clearShowItems() {
        if (!mShowLabelList.isEmpty()) {
            mMapSpotLetteringLayer.removeLabels(mShowLabelList);
            mShowLabelList.clear();
        }
        clearShowGroupingItems();
    }

    /**
     * Computes the diff against the previous shown list before updating it. Example: shown {A,B},
     * cached {B,C}; remove starts as {A,B} minus add {B,C} giving {A}, add becomes {B,C} minus
     * shown giving {C}; the layer drops A, adds C, and the shown list ends as {B,C}.
     */
    private void updateLayer(List<String> tileKeys) {
        mRemoveLabelList.clear();
        mRemoveLabelList.addAll(mShowLabelList);

        mAddLabelList.clear();
        for (String tileKey : tileKeys) {
            // A tile with no cached data yet adds nothing, so any of its labels still shown end up
            // in the remove list this round.
            NTMapSpotLetteringItem cache = mMapSpotLetteringHelper.getCacheData(tileKey);
            if (cache == null) {
                continue;
            }
            // Works on a copy so that dropping grouped labels does not change the helper's cached
            // list.
            List<SpotLabel> labels = new ArrayList<SpotLabel>(cache.getLabelList());
            // With grouping on, a label contained in any cached group is dropped here, because the
            // group label is shown in its place.
            if (mCondition.isGroupingEnable()) {
                Iterator<SpotLabel> iter = labels.iterator();
                while (iter.hasNext()) {
                    SpotLabel label = iter.next();
                    for (GroupingLabel group : mMapSpotLetteringHelper.getGroupingCacheData()) {
                        if (group != null && group.getSpots().contains(label)) {
                            iter.remove();
                            break;
                        }
                    }
                }
            }

            // Applies or clears the condition's modifier on every cached label, including ones
            // already shown, so modifier changes reach labels that the diff leaves alone.
            for (SpotLabel label : labels) {
                NTMapSpotLetteringStyleInfoModifier modifier = mCondition.getStyleInfoModifier(label.getMapSpot());
                if (modifier != null) {
                    label.setModifier(modifier);
                } else {
                    label.clearModifier();
                }
            }
            mAddLabelList.addAll(labels);
        }

        mRemoveLabelList.removeAll(mAddLabelList);
        mAddLabelList.removeAll(mShowLabelList);

        // Groups are diffed the same way as labels; with grouping off, all shown groups are
        // removed instead.
        if (mCondition.isGroupingEnable()) {
            mRemoveGroupingLabelList.clear();
            mRemoveGroupingLabelList.addAll(mShowGroupingLabelList);

            mAddGroupingLabelList.clear();
            mAddGroupingLabelList.addAll(mMapSpotLetteringHelper.getGroupingCacheData());

            mRemoveGroupingLabelList.removeAll(mAddGroupingLabelList);
            mAddGroupingLabelList.removeAll(mShowGroupingLabelList);

            mMapSpotLetteringLayer.removeGroups(mRemoveGroupingLabelList);
            mMapSpotLetteringLayer.addGroups(mAddGroupingLabelList);

            mShowGroupingLabelList.removeAll(mRemoveGroupingLabelList);
            mShowGroupingLabelList.addAll(mAddGroupingLabelList);
        } else {
            clearShowGroupingItems();
        }

        mMapSpotLetteringLayer.removeLabels(mRemoveLabelList);
        mMapSpotLetteringLayer.addLabels(mAddLabelList);

        // Brings the shown list in line with what the layer now holds.
        mShowLabelList.removeAll(mRemoveLabelList);
        mShowLabelList.addAll(mAddLabelList);
    }

    /**
     * 表示条件をクリアします.
     */
    public synchronized void clearCondition() {
        // A null condition makes setCondition install NULL_OBJECT_CONDITION and request a redraw.
        setCondition(null);
    }

    @Override
    public void init() {
        // Must run before setCondition, updateCamera or getAroundMapSpot, which all use the layer.
        mMapSpotLetteringLayer = getGLLayerHelper().getMapSpotLetteringLayer();
        mRouteHandler = mMapGLContext.getRouteHandler();
    }

    @Override
    public synchronized void notifyHandlerEvent(NTGLHandlerType type, Intent intent) {
        switch (type) {
            case ROUTE:
                // Only the route-update action reaches the helper; other route intents and other
                // handler types are ignored.
                if ("com.sysazo.components.map3.render.handler.ACTION_UPDATE_ROUTE".equals(intent.getAction())) {
                    mMapSpotLetteringHelper.onUpdateRoute();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUpperCamera.destroy();
        // Passes true here, as refresh and condition changes do, while pause and stop pass false.
        mMapSpotLetteringHelper.clearCache(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapSpotLetteringHelper.clearCache(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapSpotLetteringHelper.clearCache(false);
    }

    @Override
    public void onUnload() {
        super.onUnload();
        mMapSpotLetteringHelper.onUnload();
    }

    /**
     * データを更新します.
     *
     * <p>周辺検索結果の表示をリロードします.</p>
     */
    public synchronized void refresh() {
        // Drops the cache and requests a redraw, so the next updateCamera reloads the data.
        mMapSpotLetteringHelper.clearCache(true);
        invalidate();
    }

    public synchronized void setClickable(boolean clickable) {
        mMapSpotLetteringHelper.setClickable(clickable);
    }

    /**
     * 周辺検索の表示条件を設定します.
     *
     * @param condition 周辺検索の検索表示条件
     */
    public synchronized void setCondition(NTMapSpotLetteringCondition condition) {

        // Same instance: nothing changes and its listener is not rebound.
        if (mCondition == condition) {
            return;
        }
        // Detaches the old condition's listener so its later changes no longer reach this manager.
        mCondition.setMapSpotLetteringStatusChangeListener(null);

        if (condition == null) {
            mCondition = NTMapSpotLetteringCondition.NULL_OBJECT_CONDITION;
            invalidate();
            return;
        }

        // When a change affects validity, the cache and every shown label are discarded; in all
        // cases route data is refreshed, the culling type is pushed to the layer and a redraw is
        // requested.
        condition.setMapSpotLetteringStatusChangeListener(new NTMapSpotLetteringCondition.NTOnMapSpotLetteringStatusChangeListener() {
            @Override
            public void onChangeStatus(NTMapSpotLetteringCondition condition, boolean validConditionChanged) {
                if (validConditionChanged) {
                    mMapSpotLetteringHelper.clearCache(true);
                    clearShowItems();
                }
                mMapSpotLetteringHelper.onUpdateRoute();

                mMapSpotLetteringLayer.setCullingType(condition.getCullingType());
                invalidate();
            }
        });

        mCondition = condition;
        // Uses the layer, so init must already have run.
        mMapSpotLetteringLayer.setCullingType(condition.getCullingType());
        mMapSpotLetteringHelper.clearCache(true);
        invalidate();
    }

    /**
     * A null listener disables clicking in the helper and restores the no-op listener, which keeps
     * mOnClickListener non-null.
     */
    public synchronized void setOnClickListener(MapController.MapSpotLetteringListener listener) {
        if (listener != null) {
            setClickable(true);
            mOnClickListener = listener;
        } else {
            setClickable(false);
            mOnClickListener = mNullOnClickListener;
        }
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext mapRenderContext) {
        // All three checks must pass; otherwise every shown label and group is removed from the
        // layer.
        if (mCondition.isVisible() && mCondition.isValidZoom(mapRenderContext.getGLCamera().getTileZoomLevel()) && mCondition.isValid()) {
            if (mRequestId == NO_REQUEST_ID) {
                mRequestId = System.nanoTime();
            }
            NTNvCamera cam = mapRenderContext.getGLCamera();
            mUpperCamera.set(cam);
            // Enlarges the copied view by half in each direction, for example 1000x600 becomes
            // 1500x900, and lowers the mesh scale by one.
            mUpperCamera.setClientSize(mUpperCamera.getClientWidth() * 1.5f, mUpperCamera.getClientHeight() * 1.5f);
            mUpperCamera.setScaleZoom(mUpperCamera.getMeshScale() - 1, mUpperCamera.getMeshZoom());
            List<String> tileKeys = Arrays.asList(mapRenderContext.getTileUrls());
            List<String> meshKeys = Arrays.asList(mUpperCamera.calcMeshArray());
            // The helper gets tile keys plus mesh keys, but updateLayer gets tile keys only, so
            // labels are shown only from tile data.
            List<String> keys = new ArrayList<String>(tileKeys);
            if (!meshKeys.isEmpty()) {
                keys.addAll(meshKeys);
            }
            // The cast truncates the zoom, so 14.7 is reported as 14; when the helper reports a
            // change, cached and shown groups are discarded so groups built for another zoom level
            // are not kept.
            if (mMapSpotLetteringHelper.updateZoomLevel((int) cam.getTileZoomLevel())) {
                mMapSpotLetteringHelper.clearGroupingCache();
                clearShowGroupingItems();
            }
            mMapSpotLetteringHelper.update(gl, mapRenderContext.getTileCache(), mRequestId, tileKeys, keys, cam.getMeshScale());
            updateLayer(tileKeys);
        } else {
            clearShowItems();
        }
    }

    /**
     * Every callback reads the current field values at call time rather than values captured when
     * the listener was built.
     */
    private NTMapSpotLetteringManagerListener createMapSpotLetterirngManagerListener() {
        return new NTMapSpotLetteringManagerListener() {
            @Override
            public boolean requestCheckAlongRoute(NTGeoLocation location) {
                // Returns false without asking the route handler when route emphasis is off.
                if (!mCondition.isAlongRouteEmphasisEnable()) {
                    return false;
                }
                return mRouteHandler.isRouteNear(location);
            }

            @Override
            public int getGroupingBorderCount() {
                return mCondition.getGroupingBorderCount();
            }

            @Override
            public int getGroupingDistanceDp() {
                return mCondition.getGroupingDistanceDp();
            }

            @Override
            public NTMapSpotKey getMapSpotKey() {
                return mCondition.getMapSpotKey();
            }

            @Override
            public INTMapSpotLetteringStyleMapper getStyleMapper() {
                return mCondition.getStyleMapper();
            }

            @Override
            public boolean isAlongRouteEmphasisEnable() {
                return mCondition.isAlongRouteEmphasisEnable();
            }

            @Override
            public boolean isAnimationEnable() {
                return mCondition.isAnimationEnable();
            }

            @Override
            public boolean isGroupingEnable() {
                return mCondition.isGroupingEnable();
            }

            @Override
            public void onGroupedMapSpotLetteringClick(List<NTMapSpotData> spotDataList, NTCoordinateRegion region) {
                // Forwards to whatever listener is current, which is the no-op one when none is
                // set.
                mOnClickListener.onGroupedMapSpotLetteringClick(spotDataList, region);
            }

            @Override
            public void onMapSpotLetteringClick(NTMapSpotData spotData) {
                mOnClickListener.onMapSpotLetteringClick(spotData);
            }

            @Override
            public void requestInvalidate() {
                invalidate();
            }
        };
    }

    /**
     * Delegates the search to the layer, so init must have run first.
     */
    public List<NTMapSpotData> getAroundMapSpot(float x, float y, float distance) {
        return mMapSpotLetteringLayer.findSpotsNear(x, y, distance);
    }
}
