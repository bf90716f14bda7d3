/*
 * Draws defined traffic regulations on the GL map as line segments in the regulation layer and as
 * image labels in the overlay layer. Condition changes arrive through a listener and only mark
 * mConditionState. On each camera update, checkConditionUpdate applies them, the visible tile mesh
 * codes are truncated and passed to the helper with a request id and a resolved date, and the
 * helper's cached items are diffed against the shown set. The date is either the condition's fixed
 * date or the current time. The current time is renewed by the INTERVAL_HOUR broadcast, which is
 * registered in onStart and unregistered in onStop. Most methods that touch state are synchronized
 * on the manager.
 */
package com.sysazo.components.map3.render.manager.definedregulation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import layer.DefinedRegulationLayer;

import app.mapview.MapController;
import app.map.overlay.OverlayLayer;
import app.map.overlay.RegulationLabel;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;
import map.MeshCodeUtils;
import map.stroke.SolidStroke;
import map.stroke.StrokeStyle;

import com.sysazo.components.map3.config.NTInternalMapDataType;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationCategory;
import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationType;
import com.sysazo.components.map3.options.access.loader.INTDefinedRegulationLoader;
import com.sysazo.components.map3.render.handler.HolidayHandler;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.calender.type.NTMapDetailDate;
import com.sysazo.components.map3.render.manager.definedregulation.helper.NTDefinedRegulationHelper;
import com.sysazo.components.map3.render.manager.definedregulation.type.NTDefinedRegulationItem;
import com.sysazo.components.map3.render.ndk.NTNvCamera;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

public class NTDefinedRegulationManager extends NTAbstractGLManager {

    /**
     * The widths are in density-independent units and are scaled in init. For example, at density
     * 2.0 the outline is 10.6 px and the inline is 7.0 px.
     */
    private static final int INLINE_COLOR = 0x282828;
    private static final int OUTLINE_COLOR = 0xffffff;
    private static final float INLINE_WIDTH = 3.5f;
    private static final float OUTLINE_WIDTH = 5.3f;

    /**
     * Below this tile zoom nothing is shown, whatever the condition's own zoom range says.
     */
    private static final float SHOW_MIN_ZOOM_LEVEL = 8.0f;

    /**
     * Marks that no request is active. The next update then assigns a new id.
     */
    private static final int NO_REQUEST_ID = -1;

    private DefinedRegulationLayer mDefinedRegulationLayer;
    private OverlayLayer mImageLabelLayer;

    private final NTDefinedRegulationHelper mHelper;

    private boolean mIsEnabled;
    private boolean mClickable;
    /**
     * Items currently in the layers. mAddItemList and mRemoveItemList are scratch sets that are
     * refilled on every update.
     */
    private Set<NTDefinedRegulationItem> mShowItemList;
    private Set<NTDefinedRegulationItem> mAddItemList;
    private Set<NTDefinedRegulationItem> mRemoveItemList;

    private NTInternalMapDataType.NTMapConditionState mConditionState;
    private NTDefinedRegulationCondition mCondition;

    private List<StrokeStyle> mStrokeStyleList;
    /**
     * Set by setClickable and by the date refresh, and consumed at the start of the next
     * updateDefinedRegulation.
     */
    private boolean mIsRequireClearCache;

    private long mRequestId;
    private Date mRequestDate;
    /**
     * true while the request date follows the current time rather than a date fixed by the
     * condition.
     */
    private boolean mIsRealTime;

    private NTMapDetailDate mDetailDate;
    private MapController.DefinedRegulationListener mOnClickListener;

    private HolidayHandler mCalenderHandler;

    public NTDefinedRegulationManager(MapManagerHost host, INTDefinedRegulationLoader loader) {
        super(host);
        mHelper = new NTDefinedRegulationHelper(host, createDefinedRegulationManagerListener(), loader);
        mConditionState = NTInternalMapDataType.NTMapConditionState.NONE;
        // The default condition has empty categories and icons, so nothing is drawn until
        // setCondition supplies a real condition.
        mCondition = NTDefinedRegulationCondition.createNullCondition(host);
        mIsEnabled = false;
        mClickable = false;
        mRequestId = NO_REQUEST_ID;
        mShowItemList = new HashSet<>();
        mAddItemList = new HashSet<>();
        mRemoveItemList = new HashSet<>();
        mRequestDate = null;
        mDetailDate = null;
        mStrokeStyleList = new ArrayList<>();
        mIsRequireClearCache = false;
        mIsRealTime = false;
        mOnClickListener = null;
    }

    @Override
    public void init() {
        // The layers and the holiday handler are fetched here, so init must run before any camera
        // update uses them.
        mDefinedRegulationLayer = getGLLayerHelper().getDefinedRegulationLayer();
        mImageLabelLayer = getGLLayerHelper().getImageLabelLayer();
        mCalenderHandler = mMapGLContext.getHolidayHandler();
        float density = mMapGLContext.getResources().getDisplayMetrics().density;
        // The outline style is listed before the narrower inline style, and both use the same
        // density scaling.
        mStrokeStyleList.add(new SolidStroke(OUTLINE_WIDTH * density, OUTLINE_COLOR));
        mStrokeStyleList.add(new SolidStroke(INLINE_WIDTH * density, INLINE_COLOR));
        mDefinedRegulationLayer.setStrokeStyles(mStrokeStyleList);
    }

    @Override
    public synchronized void onDestroy() {
        clearCache();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter(NTMapDataType.NTDefinedRegulationIntervalType.INTERVAL_HOUR.action);
        // Paired with the unregister in onStop, so date renewal happens only between start and
        // stop.
        mMapGLContext.registerReceiver(mBroadcastReceiver, filter);
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onUnload() {
        super.onUnload();
    }

    @Override
    public void onStop() {
        clearCache();
        mMapGLContext.unregisterReceiver(mBroadcastReceiver);
        super.onStop();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        // Pending condition changes are applied first, so the validity check and the date below
        // reflect them.
        checkConditionUpdate();
        if (!mIsEnabled || !isValidCondition()) {
            clearCache();
            return;
        }

        // The detail date is resolved lazily and once per request date. It is reset to null
        // whenever the date changes.
        if (mDetailDate == null && mRequestDate != null) {
            mDetailDate = mCalenderHandler.getMapDetailDate(mRequestDate);
        }
        updateDefinedRegulation(gl, context);
    }

    private void checkConditionUpdate() {
        if (mConditionState == NTInternalMapDataType.NTMapConditionState.NONE) {
            return;
        }
        if (mConditionState == NTInternalMapDataType.NTMapConditionState.REFRESH) {
            // A fixed date leaves real-time mode. The detail date is reset only when the date
            // actually differs from the current one.
            if (mCondition.getRequestDate() != null) {
                if (mIsRealTime) {
                    mIsRealTime = false;
                }
                if (mRequestDate == null || !mCondition.getRequestDate().equals(mRequestDate)) {
                    mRequestDate = mCondition.getRequestDate();
                    mDetailDate = null;
                }
            } else {
                // A null date switches to real time with "now". A later refresh while already in
                // real time keeps the current date, which the broadcast renews.
                if (!mIsRealTime) {
                    mIsRealTime = true;
                    mDetailDate = null;
                    mRequestDate = new Date();
                }
            }
            // Every REFRESH drops cached data and shown items. An UPDATE only resets the state,
            // because visibility and zoom are re-read on each render.
            clearCache();
        }
        mConditionState = NTInternalMapDataType.NTMapConditionState.NONE;
    }

    /**
     * キャッシュされたデータを破棄します。
     */
    private synchronized void clearCache() {
        // The id is reset so the next update starts a new request instead of reusing the old one.
        mRequestId = NO_REQUEST_ID;
        clearShowItems();
        mHelper.clearCache();
    }

    private synchronized void clearShowItems() {
        // Each item's labels and segments are removed from the layers before the set is emptied,
        // so nothing stays drawn.
        if (!mShowItemList.isEmpty()) {
            for (NTDefinedRegulationItem regulation : mShowItemList) {
                for (RegulationLabel imageLabel : regulation.getLabelList()) {
                    mImageLabelLayer.removeOverlay(imageLabel);
                }
                mDefinedRegulationLayer.removeSegments(regulation.getMultiSegment());
            }
            mShowItemList.clear();
        }
    }

    /**
     * All four checks must pass; an empty category set or an empty icon map counts as nothing to
     * show.
     */
    private boolean isValidCondition() {
        return mCondition.isValid()
                && mCondition.isVisible()
                && !mCondition.getRequestRegulationCategoryList().isEmpty()
                && !mCondition.getDefinedRegulationIconMap().isEmpty();
    }

    /**
     * Caps the mesh scale for requests. For example, 5 gives 2, 1 gives 0, and -3 is returned
     * unchanged.
     */
    private int convertRequestScale(int scale) {
        if (scale >= 2) {
            return 2;
        }
        if (scale >= 0) {
            return 0;
        }
        return scale;
    }

    private void updateDefinedRegulation(GL11 gl, MapRenderContext context) {
        NTNvCamera camera = context.getGLCamera();
        float tileZoom = camera.getTileZoomLevel();
        // Shown items are hidden, but the helper cache and request id are kept, so returning to a
        // valid zoom needs no new request.
        if (tileZoom < SHOW_MIN_ZOOM_LEVEL || !mCondition.isValidZoom(tileZoom)) {
            clearShowItems();
            return;
        }

        // A clickability or date change forces a full reset, so items are re-added and their label
        // visibility is applied again.
        if (mIsRequireClearCache) {
            clearCache();
            mIsRequireClearCache = false;
        }

        // No date has been resolved yet, so nothing is requested.
        if (mDetailDate == null) {
            return;
        }

        if (mRequestId == NO_REQUEST_ID) {
            // The id is taken from System.nanoTime() and stays fixed until clearCache resets it.
            mRequestId = System.nanoTime();
        }

        int scale = convertRequestScale(camera.getMeshScale());
        String[] meshCodeList = context.getTileUrls();
        List<String> truncateMapCodeList = MeshCodeUtils.truncateMeshCodes(meshCodeList, scale);

        // Results may arrive later. The helper's notifyStatusUpdate then invalidates, and the next
        // render picks up the new cache entries.
        mHelper.update(mRequestId, truncateMapCodeList, mDetailDate);

        // 表示データ更新.
        mRemoveItemList.clear();
        // Example: shown {A,B}, cache now {B,C}. The remove set becomes {A}, the add set becomes
        // {C}, and shown becomes {B,C}.
        mRemoveItemList.addAll(mShowItemList);

        mAddItemList.clear();
        // 交通規制プールに含まれているmeshCodeを対象とします.
        for (String meshCode : truncateMapCodeList) {
            NTDefinedRegulationItem data = mHelper.getCacheData(meshCode);
            if (data == null) {
                continue;
            }
            mAddItemList.add(data);
        }

        // 表示中から表示更新に含まれている交通規制を削除します.
        mRemoveItemList.removeAll(mAddItemList);
        // 表示中に含まれている交通規制は追加しない.
        mAddItemList.removeAll(mShowItemList);

        for (NTDefinedRegulationItem item : mRemoveItemList) {
            for (RegulationLabel imageLabel : item.getLabelList()) {
                mImageLabelLayer.removeOverlay(imageLabel);
            }
            mDefinedRegulationLayer.removeSegments(item.getMultiSegment());
        }

        for (NTDefinedRegulationItem item : mAddItemList) {
            for (RegulationLabel imageLabel : item.getLabelList()) {
                // Label visibility follows mClickable at the time the label is added, which is why
                // setClickable forces a reset.
                imageLabel.setVisible(mClickable);
                mImageLabelLayer.addOverlay(imageLabel);
            }
            mDefinedRegulationLayer.addSegments(item.getMultiSegment());
        }

        mShowItemList.removeAll(mRemoveItemList);
        mShowItemList.addAll(mAddItemList);
    }

    /**
     * 交通規制表示の設定を行います。
     *
     * @param isEnabled 交通規制表示のON/OFF（表示するならtrue）
     */
    public synchronized void setEnabled(boolean isEnabled) {
        if (mIsEnabled == isEnabled) {
            return;
        }
        mIsEnabled = isEnabled;
        invalidate();
    }

    /**
     * 交通規制表示のON/OFFを取得します。
     *
     * @return 交通規制の表示状態（表示ならtrue）
     */
    public synchronized boolean isEnable() {
        return mIsEnabled;
    }

    /**
     * 交通規制表示条件を設定します。
     *
     * @param condition 交通規制表示条件
     */
    public synchronized void setCondition(NTDefinedRegulationCondition condition) {
        if (mCondition == condition) {
            return;
        }
        // The listener is detached from the old condition first, so the replaced condition can no
        // longer mark this manager.
        mCondition.setOnStatusChangeListener(null);
        // Replacing the condition always forces a full refresh.
        mConditionState = NTInternalMapDataType.NTMapConditionState.REFRESH;
        if (condition != null) {
            condition.setOnStatusChangeListener(new NTDefinedRegulationCondition.NTOnDefinedRegulationStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean isDataUpdate) {
                    synchronized (NTDefinedRegulationManager.this) {
                        if (isDataUpdate) {
                            mConditionState = NTInternalMapDataType.NTMapConditionState.REFRESH;
                        } else if (mConditionState.priority < NTInternalMapDataType.NTMapConditionState.UPDATE.priority) {
                            mConditionState = NTInternalMapDataType.NTMapConditionState.UPDATE;
                        }
                    }
                    // invalidate is called after the lock is released.
                    invalidate();
                }
            });
            mCondition = condition;
        } else {
            // A null argument installs a fresh default condition, not the
            // NTDefinedRegulationNullCondition subclass.
            mCondition = NTDefinedRegulationCondition.createNullCondition(mMapGLContext);
        }
        invalidate();
    }

    /**
     * リスナを設定します。
     *
     * @param listener リスナ
     */
    public synchronized void setOnClickListener(MapController.DefinedRegulationListener listener) {
        mOnClickListener = listener;
        // Labels become clickable on every call, even when the listener is null.
        setClickable(true);
    }

    public synchronized void setClickable(boolean clickable) {
        if (mClickable == clickable) {
            return;
        }
        mClickable = clickable;
        // The reset happens on the next render, not here.
        mIsRequireClearCache = true;
        invalidate();
    }

    private NTDefinedRegulationManagerListener createDefinedRegulationManagerListener() {
        return new NTDefinedRegulationManagerListener() {

            @Override
            public synchronized Set<NTDefinedRegulationCategory> getRegulationCategoryList() {
                return mCondition.getRequestRegulationCategoryList();
            }

            @Override
            public synchronized Map<NTDefinedRegulationType, Integer> getRegulationIconMap() {
                return mCondition.getDefinedRegulationIconMap();
            }

            @Override
            public synchronized NTDefinedRegulationBikeSetting getBikeSetting() {
                return mCondition.getBikeSetting();
            }

            @Override
            public synchronized boolean isDefinedRegulationClickable() {
                return mClickable;
            }

            @Override
            public synchronized void notifyUpdateMetadata() {
                clearCache();
            }

            @Override
            public synchronized void notifyStatusUpdate() {
                invalidate();
            }

            @Override
            public synchronized void onDefinedRegulationLabelClick(RegulationLabel labelData) {
                if (mOnClickListener == null) {
                    return;
                }

                // Clicks are dropped when no listener is set.
                mOnClickListener.onDefinedRegulation(labelData.getLabelLocation(), labelData.getRegulationData());
            }
        };
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only real-time mode renews the date; a date fixed by the condition is left as it is.
            if (mIsRealTime) {
                requestDateUpdate();
            }
        }
    };

    private synchronized void requestDateUpdate() {
        // The new date is resolved to a detail date in updateCamera, and the cache is cleared on
        // the next render.
        mRequestDate = new Date();
        mDetailDate = null;
        mIsRequireClearCache = true;
        invalidate();
    }

}
