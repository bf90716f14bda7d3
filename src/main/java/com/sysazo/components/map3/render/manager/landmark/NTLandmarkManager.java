/*
 * Keeps the map's landmark layer in step with the landmark items that a helper loads, caches and
 * parses. Each camera update first applies pending condition changes. It then clears everything
 * when landmarks are disabled or the condition is invalid or invisible; otherwise it updates the
 * helper for the camera and diffs the in-view items against those already shown. A request id,
 * taken from System.nanoTime and kept until a cache clear, ties helper work to one generation of
 * data. Condition and helper listeners only set state or request a redraw, and the layer itself
 * changes only during updateCamera.
 */
package com.sysazo.components.map3.render.manager.landmark;

import com.sysazo.components.map3.config.NTInternalMapDataType;
import com.sysazo.components.map3.options.access.loader.INTLandmarkLoader;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.landmark.helper.NTLandmarkHelper;
import com.sysazo.components.map3.render.manager.landmark.type.NTLandmarkItem;

import app.landmark.LandmarkLayer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

/**
 * ランドマーク管理クラス
 */
public class NTLandmarkManager extends NTAbstractGLManager {

    /**
     * ランドマークを表示する最低のズームレベル
     */
    private static final float SHOW_MIN_ZOOM_LEVEL = 12.f;

    /**
     * Marks that no request generation is active; the next visible update issues a new id.
     */
    private static final int NO_REQUEST_ID = -1;

    private final NTLandmarkHelper mHelper;

    private NTInternalMapDataType.NTMapConditionState mConditionState;

    private NTLandmarkCondition mCondition;

    private boolean mIsEnabled;
    private LandmarkLayer mLandmarkLayer;

    /**
     * 現在有効なリクエストID
     */
    private long mRequestId;

    /**
     * 表示対象のランドマークリスト
     */
    private Set<NTLandmarkItem> mShowItemList;
    /**
     * 追加予定のランドマークリスト
     */
    private Set<NTLandmarkItem> mAddItemList;
    /**
     * 削除予定のランドマークリスト
     */
    private Set<NTLandmarkItem> mRemoveItemList;
    /**
     * データの再取得が必要かどうか
     */
    private boolean mIsRequireClearCache;


    public NTLandmarkManager(MapManagerHost manager, INTLandmarkLoader loader) {
        super(manager);
        mHelper = new NTLandmarkHelper(manager, createLandmarkManagerListener(), loader);
        mConditionState = NTInternalMapDataType.NTMapConditionState.NONE;
        // Starts with the null condition and disabled, so nothing is drawn until setCondition and
        // setEnabled(true) are both called.
        mCondition = NTLandmarkCondition.createNullCondition(manager);
        mIsEnabled = false;
        mRequestId = NO_REQUEST_ID;
        mShowItemList = new HashSet<>();
        mAddItemList = new HashSet<>();
        mRemoveItemList = new HashSet<>();
        mIsRequireClearCache = false;
    }

    private void checkConditionUpdate() {
        if (mConditionState == NTInternalMapDataType.NTMapConditionState.NONE) {
            return;
        }
        // Only REFRESH clears caches; UPDATE just returns to NONE and lets the normal update pick
        // up the new zoom range or visibility.
        if (mConditionState == NTInternalMapDataType.NTMapConditionState.REFRESH) {
            clearCache();
        }
        mConditionState = NTInternalMapDataType.NTMapConditionState.NONE;
    }

    /**
     * 全キャッシュをクリアします。
     */
    private synchronized void clearCache() {
        // Resetting the id makes the next update issue a fresh one, so parse tasks tagged with the
        // old id no longer match.
        mRequestId = NO_REQUEST_ID;
        clearShowItems();
        mHelper.clearCache();
    }

    /**
     * 表示対象をクリアします。
     */
    private synchronized void clearShowItems() {
        // Uses mLandmarkLayer, set by init; the set is only non-empty after updateLandmark has
        // already used the layer.
        if (mShowItemList.isEmpty()) {
            return;
        }
        // 一度レイヤから全件削除
        for (NTLandmarkItem item : mShowItemList) {
            mLandmarkLayer.removeLandmark(item.getLandmark());
        }
        mShowItemList.clear();
    }

    /**
     * ランドマークの表示状態を更新します。
     *
     * @param gl      GL11
     * @param context 描画コンテキスト
     */
    private void updateLandmark(GL11 gl, MapRenderContext context) {
        final MapGLCamera glCamera = context.getGLCamera();
        final float currentZoomLevel = glCamera.getTileZoomLevel();
        // 一定のズーム未満であるか、ズームが設定されたズーム外の場合はスキップ
        if (currentZoomLevel < SHOW_MIN_ZOOM_LEVEL || !mCondition.isValidZoom(currentZoomLevel)) {
            // Below zoom 12 or outside the condition's range only the layer is emptied; the helper
            // cache and request id are kept for when the zoom comes back.
            clearShowItems();
            return;
        }

        // キャッシュクリア判定
        if (mIsRequireClearCache) {
            clearCache();
            mIsRequireClearCache = false;
        }

        // 新規リクエストIDを発行
        if (mRequestId == NO_REQUEST_ID) {
            mRequestId = System.nanoTime();
        }

        // The helper refreshes metadata, loads data and may start a parse; its in-view list and
        // cache feed the diff below.
        mHelper.update(mRequestId, glCamera);

        // Diffs current items against shown ones: with {A, B} shown and {B, C} in view and cached,
        // remove becomes {A} and add becomes {C}, so the layer drops A and gains C, and shown ends
        // as {B, C}. A placement whose item is not cached yet or has no landmark is left out, and
        // so is removed if it was shown.
        mRemoveItemList.clear();
        mRemoveItemList.addAll(mShowItemList);

        mAddItemList.clear();
        final List<String> placementListInView = mHelper.getPlacementListInView();
        for (String name : placementListInView) {
            NTLandmarkItem item = mHelper.getCacheData(name);
            if (item != null && item.getLandmark() != null) {
                mAddItemList.add(item);
            }
        }

        mRemoveItemList.removeAll(mAddItemList);
        mAddItemList.removeAll(mShowItemList);

        // 表示データを更新
        for (NTLandmarkItem item : mRemoveItemList) {
            mLandmarkLayer.removeLandmark(item.getLandmark());
        }
        for (NTLandmarkItem item : mAddItemList) {
            mLandmarkLayer.addLandmark(item.getLandmark());
        }

        mShowItemList.removeAll(mRemoveItemList);
        mShowItemList.addAll(mAddItemList);

    }


    @Override
    public synchronized void onDestroy() {
        clearCache();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        clearCache();
        super.onStop();
    }

    public synchronized void setCondition(NTLandmarkCondition condition) {
        // The same object returns early, so its listener and the pending state are kept.
        if (mCondition == condition) {
            return;
        }

        // Detaches the old condition so its later changes no longer reach this manager.
        mCondition.setOnStatusChangeListener(null);
        // Any switch forces a full cache clear on the next camera update.
        mConditionState = NTInternalMapDataType.NTMapConditionState.REFRESH;

        if (condition != null) {
            condition.setOnStatusChangeListener(new NTLandmarkCondition.NTOnLandmarkStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean requireClearCache) {
                    // Locks the manager, the same lock updateCamera holds, so the state cannot
                    // change in the middle of a frame's update.
                    synchronized (NTLandmarkManager.this) {
                        if (requireClearCache) {
                            mConditionState = NTInternalMapDataType.NTMapConditionState.REFRESH;
                        } else {
                            // A change that needs no clear only raises the state to UPDATE by
                            // priority and never lowers a pending state of higher priority.
                            if (mConditionState.priority < NTInternalMapDataType.NTMapConditionState.UPDATE.priority) {
                                mConditionState = NTInternalMapDataType.NTMapConditionState.UPDATE;
                            }
                        }
                    }
                    invalidate();
                }
            });
            mCondition = condition;
        } else {
            // Null is replaced by the null condition, so mCondition itself is never null and
            // isValidCondition then fails.
            mCondition = NTLandmarkCondition.createNullCondition(mMapGLContext);
        }

        invalidate();
    }

    /**
     * 表示設定がONかどうかを返します。
     *
     * @return 表示設定がONの場合は true。OFFの場合は false。
     */
    public synchronized boolean isEnable() {
        return mIsEnabled;
    }

    /**
     * ランドマークの表示設定を行います。
     *
     * @param isEnable 表示する場合は true
     */
    public synchronized void setEnabled(boolean isEnable) {
        if (mIsEnabled == isEnable) {
            return;
        }
        mIsEnabled = isEnable;
        invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onUnload() {
        super.onUnload();
    }

    @Override
    public void init() {
        mLandmarkLayer = getGLLayerHelper().getLandmarkLayer();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        checkConditionUpdate();
        // While disabled, or while the condition is invalid or invisible, every camera update
        // clears all caches, the helper's included.
        if (!mIsEnabled || !isValidCondition()) {
            clearCache();
            return;
        }
        updateLandmark(gl, context);
    }

    /**
     * notifyStatusUpdate requests a redraw, notifyUpdateMetadata clears all caches, and
     * onMetaPlacememtsRectsUpdate passes the helper's placement rectangles to the layer.
     */
    private NTLandmarkManagerListener createLandmarkManagerListener() {
        return new NTLandmarkManagerListener() {
            @Override
            public synchronized void notifyStatusUpdate() {
                invalidate();
            }

            @Override
            public synchronized void notifyUpdateMetadata() {
                clearCache();
            }

            @Override
            public synchronized void onMetaPlacememtsRectsUpdate() {
                // Called by the helper right after it adopts new metadata, so getPlacementRects
                // has metadata to read.
                mLandmarkLayer.dispatchRects(mHelper.getPlacementRects());
            }
        };
    }

    private boolean isValidCondition() {
        boolean isValid = mCondition.isValid();
        boolean isVisible = mCondition.isVisible();
        return isValid && isVisible;
    }

}
