/*
 * Keeps three traffic overlays on a GL map (congestion, congestion detail and regulation labels)
 * in step with the camera and a swappable display condition. Each frame, updateCamera first
 * applies any condition change that setCondition or the condition's listener recorded in
 * mConditionState. It then, at tile zoom 6 or more while running, rebuilds the line painters when
 * the integer zoom, day/night mode or line mode changes, and turns the view into mesh-code lists.
 * Each of the three update methods asks its helper for cached items per mesh code and diffs them
 * against its "shown" set, adding and removing only the difference on the layers. Auto-refresh
 * registers a broadcast receiver whose action comes from the condition; each broadcast clears
 * every cache so the next frame starts a new request id. Result dates are rounded to the minute
 * and reported on the main looper.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.config.NTInternalMapDataType.NTMapConditionState;
import com.sysazo.components.map3.config.NTMapDataType.NTDayNightMode;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficCongestionType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficInfoLayerType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficInfoLineMode;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficInfoType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficRegulationType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficRoadType;
import com.sysazo.components.map3.options.access.loader.INTTrafficCongestionLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficFineLoader;
import com.sysazo.components.map3.options.access.loader.INTTrafficRegulationLoader;
import com.sysazo.components.map3.render.handler.NTGLHandlerType;
import com.sysazo.components.map3.render.handler.NTPaletteHandler;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.trafficinfo.helper.NTTrafficCongestionHelper;
import com.sysazo.components.map3.render.manager.trafficinfo.helper.NTTrafficFineHelper;
import com.sysazo.components.map3.render.manager.trafficinfo.helper.NTTrafficRegulationHelper;
import com.sysazo.components.map3.render.manager.trafficinfo.tool.NTTrafficCongestionPainterCreator;
import com.sysazo.components.map3.render.manager.trafficinfo.tool.NTTrafficCongestionPainterHolder;
import com.sysazo.components.map3.render.manager.trafficinfo.tool.NTTrafficRegulationPainterCreator;
import com.sysazo.components.map3.render.manager.trafficinfo.tool.NTTrafficRegulationPainterHolder;
import com.sysazo.components.map3.render.manager.trafficinfo.type.NTTrafficCongestionItem;
import com.sysazo.components.map3.render.manager.trafficinfo.type.NTTrafficFineItem;
import com.sysazo.components.map3.render.manager.trafficinfo.type.NTTrafficRegulationItem;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import map.MeshCodeUtils;
import app.map2.MapGLCamera;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;
import app.mapview.MapController.DateListener;
import app.mapview.MapController.TrafficClickListener;
import app.map.overlay.OverlayLayer;
import app.map.overlay.TrafficRegulationLabel;
import app.map.traffic.TrafficRoadRenderer;
import app.traffic.CongestionSegment;
import app.traffic.TrafficCongestionLayer;
import app.traffic2.JalraVia;

/**
 * 交通情報をまとめるクラス
 */
public class NTTrafficInfoManager extends NTAbstractGLManager implements INTTrafficInfoManager {

    /**
     * Tile zoom below which updateTrafficInfo removes everything shown and skips the helpers; for
     * example 5.9 clears the overlays while 6.0 continues to the painter and mesh steps.
     */
    private static final float SHOW_MIN_ZOOM_LEVEL = 6.0f;
    /**
     * Sentinel for mRequestId meaning no id is assigned; clearCache resets to it so the next
     * updateTrafficInfo takes a fresh id from System.nanoTime.
     */
    private static final int NO_REQUEST_ID = -1;

    /**
     * 道路渋滞ヘルパー
     */
    private final NTTrafficCongestionHelper mCongestionHelper;

    /**
     * 道路渋滞詳細ヘルパー
     */
    private final NTTrafficFineHelper mFineHelper;

    /**
     * 交通規制ヘルパー
     */
    private final NTTrafficRegulationHelper mRegulationHelper;

    /**
     * 渋滞ペイントホルダー
     */
    private NTTrafficCongestionPainterHolder mCongestionPainterHolder;

    /**
     * 規制ペイントホルダー
     */
    private NTTrafficRegulationPainterHolder mRegulationPainterHolder;

    /**
     * 条件の状態
     */
    private NTMapConditionState mConditionState;

    /**
     * 条件
     */
    private NTTrafficInfoCondition mCondition;

    /**
     * 渋滞レイヤー
     */
    private TrafficCongestionLayer mCongestionLayer;

    /**
     * 渋滞詳細レイヤー
     */
    private JalraVia mFineLayer;

    /**
     * 規制レイヤー
     */
    private TrafficRoadRenderer mRegulationLayer;

    /**
     * イメージラベルレイヤー
     */
    private OverlayLayer mImageLabelLayer;

    /**
     * 色変更ハンドラー
     */
    private NTPaletteHandler mPaletteHandler;

    /**
     * 渋滞ペインタークリエイター
     */
    private NTTrafficCongestionPainterCreator mCongestionPainterCreator;

    /**
     * 規制ペインタークリエイター
     */
    private NTTrafficRegulationPainterCreator mRegulationPainterCreator;

    /**
     * 最後に更新されたズームレベル
     */
    private int mLastZoomLevel;

    /**
     * 最後に更新された色のモード
     */
    private NTDayNightMode mLastDayNightMode;

    /**
     * 最後に更新されたラインのモード
     */
    private NTTrafficInfoLineMode mLastLineMode;

    /**
     * ダウンロード中のユニークID
     */
    private long mRequestId;

    /**
     * ライン更新中フラグ
     */
    private boolean mIsUpdateLine;

    /**
     * 自動更新設定フラグ
     */
    private boolean mIsRunning;

    /**
     * 自動更新中フラグ
     */
    private boolean mIsUpdating;

    /**
     * 渋滞クリック機能有効フラグ
     */
    private boolean mCongestionClickable;

    /**
     * 規制クリック機能有効フラグ
     */
    private boolean mRegulationClickable;

    /**
     * 削除済みの渋滞情報リスト
     */
    private Set<NTTrafficCongestionItem> mRemoveCongestionItemList = new HashSet<>();

    /**
     * 追加済みの渋滞情報リスト
     */
    private Set<NTTrafficCongestionItem> mAddCongestionItemList = new HashSet<>();

    /**
     * 表示中の渋滞情報リスト
     */
    private Set<NTTrafficCongestionItem> mShowCongestionItemList = new HashSet<>();

    /**
     * 削除済みの渋滞詳細情報リスト
     */
    private Set<NTTrafficFineItem> mRemoveFineItemList = new HashSet<>();

    /**
     * 追加済みの渋滞詳細情報リスト
     */
    private Set<NTTrafficFineItem> mAddFineItemList = new HashSet<>();

    /**
     * 表示済みの渋滞詳細情報リスト
     */
    private Set<NTTrafficFineItem> mShowFineItemList = new HashSet<>();

    /**
     * 削除された規制情報リスト
     */
    private Set<NTTrafficRegulationItem> mRemoveRegulationItemList = new HashSet<>();

    /**
     * 追加された規制情報リスト
     */
    private Set<NTTrafficRegulationItem> mAddRegulationItemList = new HashSet<>();

    /**
     * 表示中の規制情報リスト
     */
    private Set<NTTrafficRegulationItem> mShowRegulationDataList = new HashSet<>();

    /**
     * 自動更新を受け取るレシーバー
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Receives each broadcast whose action matches the filter built in startUpdate; it stays
        // registered until stopUpdate runs.
        @Override
        public void onReceive(Context context, Intent intent) {
            // refreshTrafficInfo is synchronized on this manager, so a refresh from the receiver
            // cannot interleave with updateCamera's diffing of the shown sets.
            refreshTrafficInfo();
        }
    };

    /**
     * カメラの範囲計算用
     */
    private MapGLCamera mCalculationCamera = new MapGLCamera();

    /**
     * リクエスト日時
     */
    private Date mRequestDate = null;

    /**
     * 取得日時
     */
    private Date mResultDate = null;

    /**
     * 取得日時通知のコールバック
     */
    private DateListener mTrafficInfoCallback = null;

    /**
     * クリックリスナー
     */
    private TrafficClickListener mOnTrafficInfoClickListener = null;

    /**
     * Builds helpers and painter tools only; the layer fields stay null until init runs, so init
     * must precede the first updateCamera.
     */
    public NTTrafficInfoManager(MapManagerHost mapGLContext
            , INTTrafficCongestionLoader trafficCongestionLoader
            , INTTrafficRegulationLoader trafficRegulationLoader
            , INTTrafficFineLoader trafficFineLoader) {
        super(mapGLContext);
        // Each helper gets this manager and its loader; the update methods below read its results
        // back through getCacheData per mesh code.
        mCongestionHelper = new NTTrafficCongestionHelper(mapGLContext, this, trafficCongestionLoader);
        mFineHelper = new NTTrafficFineHelper(mMapGLContext, this, trafficFineLoader);
        mRegulationHelper = new NTTrafficRegulationHelper(mapGLContext, this, trafficRegulationLoader);
        mCongestionPainterHolder = new NTTrafficCongestionPainterHolder();
        mRegulationPainterHolder = new NTTrafficRegulationPainterHolder();
        // NONE makes checkConditionUpdate return at once until setCondition or the condition
        // listener raises the state.
        mConditionState = NTMapConditionState.NONE;
        // A non-null condition object is kept from the start so its getters can be called before
        // any setCondition; clearCondition installs another one the same way.
        mCondition = NTTrafficInfoCondition.createNullCondition(mapGLContext);
        mCongestionPainterCreator = new NTTrafficCongestionPainterCreator(mapGLContext);
        mRegulationPainterCreator = new NTTrafficRegulationPainterCreator(mapGLContext);
        // -1 cannot equal an integer zoom reached at tile zoom 6 or more, and the two null modes
        // differ from any applied mode, so the first running frame always builds painters.
        mLastZoomLevel = -1;
        mLastDayNightMode = null;
        mLastLineMode = null;
        mIsUpdateLine = false;
        mIsRunning = false;
        // No id yet; updateTrafficInfo assigns one on its first running frame.
        mRequestId = NO_REQUEST_ID;
        mIsUpdating = false;
        mCongestionClickable = false;
        mRegulationClickable = false;
    }

    /**
     * Layers and the palette handler are looked up once here; every update and clear method
     * dereferences them.
     */
    @Override
    public void init() {
        mCongestionLayer = getGLLayerHelper().getTrafficCongestionLayer();
        mFineLayer = getGLLayerHelper().getTrafficFineLayer();
        mRegulationLayer = getGLLayerHelper().getTrafficRegulationLayer();
        mImageLabelLayer = getGLLayerHelper().getImageLabelLayer();
        mPaletteHandler = mMapGLContext.getPaletteHandler();
    }

    @Override
    public void notifyHandlerEvent(NTGLHandlerType type, Intent intent) {
        // A palette change only asks for a redraw; the painter rebuild follows from
        // updateTrafficInfo noticing a different applied day/night mode.
        switch (type) {
            case PALETTE:
                requestInvalidate();
                break;
            default:
                break;
        }
    }

    /**
     * 各種コンディションの更新
     */
    private void checkConditionUpdate(GL11 gl, MapRenderContext renderContext) {
        // Nothing pending, so the layers keep their current filter, layer type and label
        // visibility.
        if (mConditionState == NTMapConditionState.NONE) {
            return;
        }
        // REFRESH drops every shown item and helper cache and forces a painter rebuild on this
        // same frame.
        if (mConditionState == NTMapConditionState.REFRESH) {
            clearCache();
            // ペイントの再設定
            mIsUpdateLine = true;
            // 自動更新の再開
            if (mIsUpdating) {
                // startUpdate unregisters first, so a running receiver is re-registered with the
                // action of the current condition.
                startUpdate();
            }
        }
        // Both REFRESH and UPDATE push the condition's layer type, road filter and label
        // visibility; UPDATE does so without clearing caches.
        if (mConditionState == NTMapConditionState.REFRESH || mConditionState == NTMapConditionState.UPDATE) {
            setJalraVia(mCondition.getJalraViaType());
            setTrafficRoadTypeFilter(mCondition.getTrafficRoadTypeFilter());
            setTrafficRegulationLabelVisible(mCondition.isTrafficRegulationVisible());
        }
        // Reset so each recorded change is applied once, on the frame that follows it.
        mConditionState = NTMapConditionState.NONE;
    }

    /**
     * Called per frame; holding the manager lock keeps setCondition, clicks and refreshes from
     * changing state mid-update.
     */
    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext renderContext) {
        checkConditionUpdate(gl, renderContext);
        // With an invalid condition the update stops here and whatever is shown stays on the
        // layers.
        if (!mCondition.isValidCondition()) {
            return;
        }
        updateTrafficInfo(gl, renderContext);
    }

    /**
     * 交通情報の更新処理
     */
    private void updateTrafficInfo(GL11 gl, MapRenderContext renderContext) {
        MapGLCamera glCamera = renderContext.getGLCamera();
        // SHOW_MIN_ZOOM_LEVEL未満
        float zoom = glCamera.getTileZoomLevel();
        // Below the minimum zoom or while stopped, everything shown is removed from the layers;
        // helper caches are kept.
        if (zoom < SHOW_MIN_ZOOM_LEVEL || !mIsRunning) {
            clearShowItems();
            return;
        }
        // One id per cache generation, shared by all three helpers until clearCache resets it.
        if (mRequestId == NO_REQUEST_ID) {
            mRequestId = System.nanoTime();
        }
        NTDayNightMode dayNightMode = mPaletteHandler.getAppliedDayNightMode();
        NTTrafficInfoLineMode lineMode = mCondition.getTrafficLineInfoMode();
        // Truncation toward zero, so 14.7 gives 14; painters are rebuilt only when the camera
        // crosses an integer zoom.
        int zoomLevel = (int) zoom;
        // mIsUpdateLine forces a rebuild after a REFRESH even when zoom and modes are unchanged.
        if (zoomLevel != mLastZoomLevel || dayNightMode != mLastDayNightMode
                || lineMode != mLastLineMode || mIsUpdateLine) {
            // The old holder is disposed with the current GL object before its replacement is
            // created.
            mCongestionPainterHolder.dispose(gl);
            mCongestionPainterHolder = mCongestionPainterCreator.createPainterHolder(zoomLevel, dayNightMode, lineMode);
            // VICS painters feed the main ordinary and express lines, PROBE painters the outline
            // sets; each set takes super-congestion, congestion and jam lists in that order.
            mCongestionLayer.setOrdinaryPainters(
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.VICS, NTTrafficRoadType.ORDINARY, NTTrafficCongestionType.SUPER_CONGESTION),
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.VICS, NTTrafficRoadType.ORDINARY, NTTrafficCongestionType.CONGESTION),
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.VICS, NTTrafficRoadType.ORDINARY, NTTrafficCongestionType.JAM));
            mCongestionLayer.setExpressPainters(
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.VICS, NTTrafficRoadType.EXPRESS, NTTrafficCongestionType.SUPER_CONGESTION),
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.VICS, NTTrafficRoadType.EXPRESS, NTTrafficCongestionType.CONGESTION),
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.VICS, NTTrafficRoadType.EXPRESS, NTTrafficCongestionType.JAM));
            mCongestionLayer.setOrdinaryOutlinePainters(
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.PROBE, NTTrafficRoadType.ORDINARY, NTTrafficCongestionType.SUPER_CONGESTION),
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.PROBE, NTTrafficRoadType.ORDINARY, NTTrafficCongestionType.CONGESTION),
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.PROBE, NTTrafficRoadType.ORDINARY, NTTrafficCongestionType.JAM));
            mCongestionLayer.setExpressOutlinePainters(
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.PROBE, NTTrafficRoadType.EXPRESS, NTTrafficCongestionType.SUPER_CONGESTION),
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.PROBE, NTTrafficRoadType.EXPRESS, NTTrafficCongestionType.CONGESTION),
                    mCongestionPainterHolder.getPainterList(NTTrafficInfoType.PROBE, NTTrafficRoadType.EXPRESS, NTTrafficCongestionType.JAM));
            // Road-type list and offset/variation scale parameters come from the same holder so
            // the congestion lines match the painters just set.
            mCongestionLayer.setEnabledRoadTypes(mCongestionPainterHolder.getDetailRoadTypeList());
            mCongestionLayer.setScaleParams(mCongestionPainterHolder.getOrdinaryOffset(), mCongestionPainterHolder.getOrdinaryVariation(),
                    mCongestionPainterHolder.getExpressOffset(), mCongestionPainterHolder.getExpressVariation());
            // The detail layer reuses the congestion holder's FINE lists and its width parameters,
            // so the two layers are rebuilt together.
            mFineLayer.setDefaultPainters(mCongestionPainterHolder.getPainterList(NTTrafficInfoType.VICS, NTTrafficRoadType.ORDINARY, NTTrafficCongestionType.FINE));
            mFineLayer.setExpressPainters(mCongestionPainterHolder.getPainterList(NTTrafficInfoType.VICS, NTTrafficRoadType.EXPRESS, NTTrafficCongestionType.FINE));
            mFineLayer.setDetailRoadTypes(mCongestionPainterHolder.getDetailRoadTypeList());
            mFineLayer.setWidthParameters(mCongestionPainterHolder.getOrdinaryOffset(), mCongestionPainterHolder.getOrdinaryVariation(),
                    mCongestionPainterHolder.getExpressOffset(), mCongestionPainterHolder.getExpressVariation());
            // Regulation painters are rebuilt on the same triggers with their own creator and
            // holder.
            mRegulationPainterHolder.dispose(gl);
            mRegulationPainterHolder = mRegulationPainterCreator.createPainterHolder(zoomLevel, dayNightMode, lineMode);
            mRegulationLayer.setOrdinaryPainters(mRegulationPainterHolder.getPainterList(NTTrafficRoadType.ORDINARY));
            mRegulationLayer.setExpressPainters(mRegulationPainterHolder.getPainterList(NTTrafficRoadType.EXPRESS));
            mRegulationLayer.setWidths(mRegulationPainterHolder.getOrdinaryOffset(), mRegulationPainterHolder.getOrdinaryVariation(),
                    mRegulationPainterHolder.getExpressOffset(), mRegulationPainterHolder.getExpressVariation());
            // Recording the values applied here makes later frames skip the rebuild until one of
            // them changes.
            mIsUpdateLine = false;
            mLastZoomLevel = zoomLevel;
            mLastDayNightMode = dayNightMode;
            mLastLineMode = lineMode;
        }
        // Mesh scale 3 gives request scale 2, scale 1 gives 0, and a negative scale passes through
        // unchanged.
        int requestScale = convertRequestScale(glCamera.getMeshScale());
        // Tile URLs truncated to the request scale give the mesh codes used for congestion and
        // congestion detail.
        List<String> trafficRequestCodeList = MeshCodeUtils.truncateMeshCodes(renderContext.getTileUrls(), requestScale);
        // Negative request scales become 0 for regulation, so -1 gives 0 while 2 stays 2.
        int resultScale = Math.max(requestScale, 0);
        // A separate camera is copied and rescaled so the render camera itself is not changed by
        // the mesh calculation.
        mCalculationCamera.set(glCamera);
        mCalculationCamera.setScaleZoom(resultScale, zoom);
        // Regulation mesh codes come from the copied camera's drawing rectangle at the clamped
        // scale.
        List<String> trafficResultCodeList = MeshCodeUtils.truncateMeshCodesClamped(mCalculationCamera.calcDrawRectMeshArray(), resultScale);
        // Congestion runs before detail, and detail only shows meshes whose congestion data is
        // already cached.
        updateTrafficCongestion(glCamera, trafficRequestCodeList);
        updateTrafficFine(glCamera, trafficRequestCodeList);
        updateTrafficRegulation(glCamera, trafficResultCodeList);
    }

    /**
     * リクエスト用メッシュスケールの変換
     */
    private int convertRequestScale(int meshScale) {
        // Scales 2 and up collapse to 2, scales 0 and 1 to 0, negatives are returned as they are.
        if (meshScale >= 2) {
            return 2;
        } else if (meshScale >= 0) {
            return 0;
        } else {
            return meshScale;
        }
    }

    /**
     * 渋滞情報の更新
     */
    private synchronized void updateTrafficCongestion(NTNvGLCamera glCamera, List<String> trafficMeshCodeList) {
        boolean renderVicsLink = false;
        boolean renderProbe = false;
        // Both flags stay false when the condition is hidden or the zoom is outside its valid
        // range.
        if (mCondition.isVisible() && mCondition.isTrafficInfoValidZoom(glCamera.getTileZoomLevel())) {
            if (mCondition.isTrafficCongestionVicsEnabled()) {
                renderVicsLink = true;
            }
            if (mCondition.isTrafficCongestionProbeEnabled()) {
                renderProbe = true;
            }
        }
        // The helper is called even when both flags are false, receiving them along with the
        // shared request id and request date.
        mCongestionHelper.update(mRequestId, mRequestDate, trafficMeshCodeList, renderVicsLink, renderProbe);
        // 削除リストの作成
        mRemoveCongestionItemList.clear();
        // Start by assuming every shown item must go; wanted ones are taken out below.
        mRemoveCongestionItemList.addAll(mShowCongestionItemList);
        // 追加リストの作成
        mAddCongestionItemList.clear();
        // Non-short-circuit OR of two booleans gives the same result as ||.
        if (renderVicsLink | renderProbe) {
            for (String meshcode : trafficMeshCodeList) {
                // A mesh code whose data has not been cached yet yields null and is skipped this
                // frame.
                NTTrafficCongestionItem cacheData = mCongestionHelper.getCacheData(meshcode);
                if (cacheData != null) {
                    mAddCongestionItemList.add(cacheData);
                }
            }
        }
        // 既存に存在するレイヤーデータの取り除き
        mRemoveCongestionItemList.removeAll(mAddCongestionItemList);
        // The two removals leave only the difference: with shown {A,B} and wanted {B,C}, A is
        // removed, C is added, and B stays on the layer untouched.
        mAddCongestionItemList.removeAll(mShowCongestionItemList);
        // レイヤーデータの更新
        for (NTTrafficCongestionItem item : mRemoveCongestionItemList) {
            // VICS segment groups live in the primary index and probe groups in the secondary
            // index, so both are removed together.
            mCongestionLayer.removePrimaryIndex(item.getVicsCongestionSegmentGroup());
            mCongestionLayer.removeSecondaryIndex(item.getProbeCongestionSegmentGroup());
        }
        for (NTTrafficCongestionItem item : mAddCongestionItemList) {
            // New items take the current clickable flag; setTrafficCongestionClickable covers
            // items already shown.
            item.setClickable(mCongestionClickable);
            mCongestionLayer.addPrimaryIndex(item.getVicsCongestionSegmentGroup());
            mCongestionLayer.addSecondaryIndex(item.getProbeCongestionSegmentGroup());
        }
        // 表示中リストの更新
        mShowCongestionItemList.removeAll(mRemoveCongestionItemList);
        // After this, the shown set equals the wanted set for this frame.
        mShowCongestionItemList.addAll(mAddCongestionItemList);
    }

    /**
     * 渋滞詳細の更新
     */
    private synchronized void updateTrafficFine(NTNvGLCamera glCamera, List<String> trafficMeshCodeList) {
        // Detail lines need VICS congestion enabled as well as their own switch, valid zoom and
        // visibility.
        boolean render = mCondition.isVisible() && mCondition.isTrafficFineEnabled()
                && mCondition.isTrafficInfoValidZoom(glCamera.getTileZoomLevel())
                && mCondition.isTrafficCongestionVicsEnabled();
        mFineHelper.update(mRequestId, trafficMeshCodeList, render);
        // 削除リストの作成
        mRemoveFineItemList.clear();
        mRemoveFineItemList.addAll(mShowFineItemList);
        // 追加リストの作成
        mAddFineItemList.clear();
        if (render) {
            for (String meshcode : trafficMeshCodeList) {
                // Detail data counts only for meshes whose congestion data is cached, keeping
                // detail from appearing without its congestion lines.
                if (mCongestionHelper.getCacheData(meshcode) != null) {
                    NTTrafficFineItem cacheData = mFineHelper.getCacheData(meshcode);
                    if (cacheData != null) {
                        mAddFineItemList.add(cacheData);
                    }
                }
            }
        }
        // 既存に存在するレイヤーデータの取り除き
        mRemoveFineItemList.removeAll(mAddFineItemList);
        mAddFineItemList.removeAll(mShowFineItemList);
        // レイヤーデータの更新
        for (NTTrafficFineItem item : mRemoveFineItemList) {
            // Detail items hold a single VICS segment group, registered on the detail layer as a
            // segment manager.
            mFineLayer.removeSegmentManager(item.getVicsFineSegmentGroup());
        }
        for (NTTrafficFineItem item : mAddFineItemList) {
            mFineLayer.addSegmentManager(item.getVicsFineSegmentGroup());
        }
        // 表示中リストの更新
        mShowFineItemList.removeAll(mRemoveFineItemList);
        mShowFineItemList.addAll(mAddFineItemList);
    }

    /**
     * 規制情報の更新
     */
    private synchronized void updateTrafficRegulation(NTNvGLCamera glCamera, List<String> trafficMeshCodeList) {
        // No zoom check here; zoom is applied per label type by removeInvisibleRegulationLabel.
        boolean render = false;
        if (mCondition.isVisible() && mCondition.isTrafficRegulationVisible()
                && mCondition.isTrafficRegulationVicsEnabled()) {
            render = true;
        }
        mRegulationHelper.update(mRequestId, mRequestDate, trafficMeshCodeList, render);
        // 削除リストの作成
        mRemoveRegulationItemList.clear();
        mRemoveRegulationItemList.addAll(mShowRegulationDataList);
        // 追加リストの作成
        mAddRegulationItemList.clear();
        if (render) {
            for (String meshcode : trafficMeshCodeList) {
                NTTrafficRegulationItem cacheData = mRegulationHelper.getCacheData(meshcode);
                if (cacheData != null) {
                    // Labels whose regulation type is out of range at the current zoom are dropped
                    // from a new list; the cached list is not changed.
                    List<TrafficRegulationLabel> regulationLabelList = removeInvisibleRegulationLabel(cacheData.getRegulationLabelList(), glCamera.getTileZoomLevel());
                    // リストが変化した場合には、追加リストに新しい情報を入れる。
                    if (regulationLabelList.size() != cacheData.getRegulationLabelList().size()) {
                        // A new item is built each frame; whether it matches the shown one in the
                        // set diff depends on NTTrafficRegulationItem's equals and hashCode.
                        mAddRegulationItemList.add(new NTTrafficRegulationItem(regulationLabelList, cacheData.getRegulationItem()));
                    } else {
                        mAddRegulationItemList.add(cacheData);
                    }
                }
            }
        }
        // 既存に存在するレイヤーデータの取り除き
        mRemoveRegulationItemList.removeAll(mAddRegulationItemList);
        // Same set difference as for congestion: only newly wanted items are added and only
        // dropped ones removed.
        mAddRegulationItemList.removeAll(mShowRegulationDataList);
        // レイヤーデータの更新
        for (NTTrafficRegulationItem item : mRemoveRegulationItemList) {
            for (TrafficRegulationLabel label : item.getRegulationLabelList()) {
                // Labels live on the image label layer and the lines on the regulation layer, so
                // removal must touch both.
                mImageLabelLayer.removeOverlay(label);
            }
            mRegulationLayer.removeLabel(item.getRegulationItem());
        }
        for (NTTrafficRegulationItem item : mAddRegulationItemList) {
            for (TrafficRegulationLabel label : item.getRegulationLabelList()) {
                label.setClickable(mRegulationClickable);
                // Visibility here comes from the road-type filter alone;
                // setTrafficRegulationLabelVisible also combines the condition's visible flag.
                label.setVisible(isShowRoadType(label.getRegulation().getRoadType()));
                mImageLabelLayer.addOverlay(label);
            }
            mRegulationLayer.addLabel(item.getRegulationItem());
        }
        // 表示中リストの更新
        mShowRegulationDataList.removeAll(mRemoveRegulationItemList);
        mShowRegulationDataList.addAll(mAddRegulationItemList);
    }

    /**
     * 表示されている道路種別可否
     */
    private synchronized boolean isShowRoadType(NTTrafficRoadType targetType) {
        // A null filter shows every road type; otherwise only the equal type is shown.
        NTTrafficRoadType roadType = mCondition.getTrafficRoadTypeFilter();
        if (roadType == null) {
            return true;
        }
        return roadType.equals(targetType);
    }

    /**
     * 表示ズーム範囲内の交通規制種別かどうか
     */
    private boolean isVisibleRegulationType(NTTrafficRegulationType regulationType, float zoomLevel) {
        // A per-type zoom range in the condition overrides the general traffic zoom range; for
        // example, a type with range 10 to 16 is hidden at zoom 9.
        if (mCondition.getRegulationValidZoomRangeMap().containsKey(regulationType)) {
            NTZoomRange zoomRange = mCondition.getRegulationValidZoomRangeMap().get(regulationType);
            return zoomRange.contains(zoomLevel);
        } else {
            return mCondition.isTrafficInfoValidZoom(zoomLevel);
        }
    }

    /**
     * 非表示の交通情報ラベルの削除
     */
    private List<TrafficRegulationLabel> removeInvisibleRegulationLabel(List<TrafficRegulationLabel> labelList, float zoomLevel) {
        // Returns a new list in the original order; the input list is left as it is.
        List<TrafficRegulationLabel> resultLabelList = new ArrayList<>();
        for (TrafficRegulationLabel label : labelList) {
            if (!isVisibleRegulationType(label.getRegulation().getRegulationType(), zoomLevel)) {
                continue;
            }
            resultLabelList.add(label);
        }
        return resultLabelList;
    }

    /**
     * 交通規制ラベルの表示設定
     */
    private void setTrafficRegulationLabelVisible(boolean visible) {
        // Acts only on shown items; items added later get visibility from the road filter at add
        // time.
        for (NTTrafficRegulationItem item : mShowRegulationDataList) {
            for (TrafficRegulationLabel label : item.getRegulationLabelList()) {
                label.setVisible(visible && isShowRoadType(label.getRegulation().getRoadType()));
            }
        }
    }

    /**
     * 道路種別フィルターの変更
     */
    private void setTrafficRoadTypeFilter(NTTrafficRoadType trafficRoadTypeFilter) {
        // The same filter, null included, goes to all three layers.
        mCongestionLayer.setRoadType(trafficRoadTypeFilter);
        mFineLayer.setRoadType(trafficRoadTypeFilter);
        mRegulationLayer.setRoadType(trafficRoadTypeFilter);
    }

    /**
     * 交通情報レイヤーの設定
     */
    private void setJalraVia(NTTrafficInfoLayerType layerType) {
        // The layer type is applied through the map context's controller rather than any layer
        // held here.
        mMapGLContext.getMapContext().getJalraViaController().setLayerType(layerType);
    }

    /**
     * 再描画を要求する
     */
    @Override
    public void requestInvalidate() {
        // Delegates to the base manager's redraw request.
        invalidate();
    }

    /**
     * 表示中の交通情報をクリアする
     */
    private synchronized void clearShowItems() {
        // 渋滞情報のクリア
        if (!mShowCongestionItemList.isEmpty()) {
            // Removes every shown item from its layers the same way the diff does, then empties
            // the set so the next frame adds them again.
            for (NTTrafficCongestionItem item : mShowCongestionItemList) {
                mCongestionLayer.removePrimaryIndex(item.getVicsCongestionSegmentGroup());
                mCongestionLayer.removeSecondaryIndex(item.getProbeCongestionSegmentGroup());
            }
            mShowCongestionItemList.clear();
        }
        // 渋滞詳細情報のクリア
        if (!mShowFineItemList.isEmpty()) {
            for (NTTrafficFineItem item : mShowFineItemList) {
                mFineLayer.removeSegmentManager(item.getVicsFineSegmentGroup());
            }
            mShowFineItemList.clear();
        }
        // 規制情報のクリア
        if (!mShowRegulationDataList.isEmpty()) {
            for (NTTrafficRegulationItem item : mShowRegulationDataList) {
                for (TrafficRegulationLabel label : item.getRegulationLabelList()) {
                    mImageLabelLayer.removeOverlay(label);
                }
                mRegulationLayer.removeLabel(item.getRegulationItem());
            }
            mShowRegulationDataList.clear();
        }
    }

    /**
     * 自動更新の開始
     */
    private void startUpdate() {
        // 一度更新を停止
        stopUpdate();
        // stopUpdate has already run, so an invalid condition leaves auto-refresh off.
        if (!mCondition.isValidCondition()) {
            return;
        }
        // レシーバー登録
        IntentFilter filter = new IntentFilter(mCondition.getUpdateIntervalType().action);
        // The filter action comes from the condition's update interval type, so changing
        // conditions can change which broadcasts refresh the data.
        mMapGLContext.registerReceiver(mBroadcastReceiver, filter);
        // Set only after registering, so stopUpdate unregisters just what was registered.
        mIsUpdating = true;
    }

    /**
     * 自動更新の停止
     */
    private void stopUpdate() {
        // Skipping when not updating keeps unregisterReceiver from being called for a receiver
        // that is not registered.
        if (!mIsUpdating) {
            return;
        }
        mMapGLContext.unregisterReceiver(mBroadcastReceiver);
        mIsUpdating = false;
    }

    @Override
    public void onStop() {
        // Clears shown items and caches but leaves the receiver and mIsRunning as they are.
        clearCache();
        super.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        // 更新の停止
        stopUpdate();
        // Updates are stopped first so no broadcast can refill caches while resources are torn
        // down.
        clearCache();
        // ペインターの削除
        mCongestionPainterHolder.dispose(null);
        mRegulationPainterHolder.dispose(null);
        // リソースの破棄
        mCalculationCamera.destroy();
        super.onDestroy();
    }

    @Override
    public void onUnload() {
        // ペインターのアンロード
        mCongestionPainterHolder.unload();
        mRegulationPainterHolder.unload();
        super.onUnload();
    }

    /**
     * 交通情報の更新(キャッシュをクリアして再取得)
     */
    public synchronized void refreshTrafficInfo() {
        // The next updateCamera takes a new request id and re-adds items as the helpers supply
        // them.
        clearCache();
        requestInvalidate();
    }

    /**
     * 描画をクリアする
     */
    private synchronized void clearCache() {
        // Resetting the id first makes the next running frame start a new request generation.
        mRequestId = NO_REQUEST_ID;
        // 表示アイテムのクリア
        clearShowItems();
        // ヘルパーの描画キャッシュクリア
        mCongestionHelper.clearCache();
        mFineHelper.clearCache();
        mRegulationHelper.clearCache();
    }

    /**
     * 条件をクリアする
     */
    public synchronized void clearCondition() {
        // setCondition(null) installs a fresh null-condition object and marks a REFRESH.
        setCondition(null);
    }

    /**
     * 条件設定
     */
    public synchronized void setCondition(NTTrafficInfoCondition condition) {
        // Setting the same instance again does nothing, so no refresh is triggered.
        if (mCondition == condition) {
            return;
        }
        // The old condition's listener is detached so it can no longer change this manager's
        // state.
        mCondition.setOnTrafficInfoStatusChangeListener(null);
        // REFRESH makes the next frame clear caches, rebuild painters and reapply layer settings.
        mConditionState = NTMapConditionState.REFRESH;
        if (condition != null) {
            mCondition = condition;
            mCondition.setOnTrafficInfoStatusChangeListener(new NTTrafficInfoCondition.NTOnTrafficInfoStatusChangeListener() {

                @Override
                public void onChangeStatus(boolean refresh) {
                    // Locks on the manager because the state is read in updateCamera under the
                    // same lock.
                    synchronized (NTTrafficInfoManager.this) {
                        if (refresh) {
                            mConditionState = NTMapConditionState.REFRESH;
                        } else if (mConditionState.priority < NTMapConditionState.UPDATE.priority) {
                            mConditionState = NTMapConditionState.UPDATE;
                        }
                    }
                    // The redraw request is made after the lock is released.
                    requestInvalidate();
                }
            });
        } else {
            mCondition = NTTrafficInfoCondition.createNullCondition(mMapGLContext);
        }
        requestInvalidate();
    }

    /**
     * 交通情報更新開始
     */
    public synchronized void startTrafficInfo() {
        // Live mode: both dates are cleared so updateResultDate can track the current minute.
        mIsRunning = true;
        mRequestDate = null;
        mResultDate = null;
        refreshTrafficInfo();
        // Registers the receiver for periodic refreshes; it does nothing when the condition is
        // invalid.
        startUpdate();
    }

    /**
     * 交通情報更新停止
     */
    public synchronized void stopTrafficInfo() {
        // Clearing mIsRunning makes every later frame remove shown items until a start call.
        mIsRunning = false;
        mRequestDate = null;
        mResultDate = null;
        refreshTrafficInfo();
        // Unregisters the periodic receiver if it is registered.
        stopUpdate();
    }

    /**
     * 交通情報をまとめて取得(指定時刻)
     */
    public synchronized void startTrafficInfo(Date date) {
        // Fixed-time mode: the request date is kept, and the helpers receive it on each update.
        mIsRunning = true;
        // Copied, so later changes to the caller's Date do not alter the request time.
        mRequestDate = new Date(date.getTime());
        // The result date is set to the requested time and reported at once.
        updateResultDate(date.getTime());
        refreshTrafficInfo();
        // アップデートをストップする。
        stopUpdate();
    }

    /**
     * レギュレーションアイコン情報の取得
     */
    @Override
    public synchronized Map<NTTrafficRegulationType, Integer> getRegulationIconMap() {
        // Icon mapping comes from whichever condition is current.
        return mCondition.getTrafficRegulationIconMap();
    }

    /**
     * 指定周辺の交通規制情報を取得
     */
    public synchronized List<NTTrafficRegulationData> getAroundTrafficRegulationData(NTGeoLocation geoLocation, double radius) {
        List<NTTrafficRegulationData> regulationDataList = new ArrayList<>();
        // Squared values are compared, so radius 100 gives 10000 and a label 99 away (9801) is
        // included; a label exactly 100 away is not.
        double squareRadius = radius * radius;
        for (NTTrafficRegulationItem item : mShowRegulationDataList) {
            for (TrafficRegulationLabel label : item.getRegulationLabelList()) {
                // Hidden labels, from the road filter or the visibility switch, are never
                // returned.
                if (!label.isVisible()) {
                    continue;
                }
                NTGeoLocation location = label.getLabelLocation();
                double distance = NTLocationUtil.getDistance(geoLocation, location);
                if ((distance * distance < squareRadius)) {
                    regulationDataList.add(label.getRegulation());
                }
            }
        }
        return regulationDataList;
    }

    public synchronized void setOnTrafficInfoClickListener(TrafficClickListener listener) {
        // Any listener, null included, turns both click features on; they stay on until the
        // setters are called.
        setTrafficCongestionClickable(true);
        setTrafficRegulationClickable(true);
        mOnTrafficInfoClickListener = listener;
    }

    @Override
    public void onCongestionSegmentClick(CongestionSegment segment, NTGeoLocation location) {
        // With no listener, clicks that reach here are ignored.
        if (mOnTrafficInfoClickListener != null) {
            mOnTrafficInfoClickListener.onTrafficCongestionClick(segment.getData(), location);
        }
    }

    public boolean isTrafficCongestionClickable() {
        return mCongestionClickable;
    }

    public synchronized void setTrafficCongestionClickable(boolean enable) {
        // An unchanged flag returns early without visiting the shown items.
        if (mCongestionClickable == enable) {
            return;
        }
        mCongestionClickable = enable;
        // Only shown items are updated here; items added later take the flag in
        // updateTrafficCongestion.
        for (NTTrafficCongestionItem item : mShowCongestionItemList) {
            item.setClickable(mCongestionClickable);
        }
    }

    @Override
    public void onRegulationLabelClick(TrafficRegulationLabel label) {
        // The regulation data behind the clicked label is passed on, not the label itself.
        if (mOnTrafficInfoClickListener != null) {
            mOnTrafficInfoClickListener.onTrafficRegulationClick(label.getRegulation());
        }
    }

    public boolean isTrafficRegulationClickable() {
        return mRegulationClickable;
    }

    public synchronized void setTrafficRegulationClickable(boolean enable) {
        // Same early return as for congestion clicks.
        if (mRegulationClickable == enable) {
            return;
        }
        mRegulationClickable = enable;
        // Updates labels already shown; new labels take the flag in updateTrafficRegulation.
        for (NTTrafficRegulationItem item : mShowRegulationDataList) {
            for (TrafficRegulationLabel label : item.getRegulationLabelList()) {
                label.setClickable(mRegulationClickable);
            }
        }
    }

    @Override
    public void onPause() {
        // Only delegates; the receiver and caches are left as they are.
        super.onPause();
    }

    @Override
    public void requestUpdateResultDate() {
        // Called from outside to report the current minute as the result date.
        updateResultDate();
    }

    /**
     * 取得日時を更新する
     */
    private synchronized void updateResultDate() {
        // In fixed-time mode the result date stays at the requested time.
        if (mRequestDate != null) {
            return;
        }
        // Seconds and milliseconds are zeroed, so 10:42:37.512 becomes 10:42:00.000.
        Calendar taskDate = Calendar.getInstance();
        taskDate.set(Calendar.SECOND, 0);
        taskDate.set(Calendar.MILLISECOND, 0);
        // Within the same minute nothing is reported again, so the callback fires at most once per
        // minute.
        if (mResultDate != null && mResultDate.getTime() == taskDate.getTimeInMillis()) {
            return;
        }
        updateResultDate(taskDate.getTimeInMillis());
    }

    /**
     * 取得日時を指定時刻に更新する
     */
    private synchronized void updateResultDate(final long updateTime) {
        // Stored before the callback check so getResultDate is correct even without a listener.
        mResultDate = new Date(updateTime);
        if (mTrafficInfoCallback == null) {
            return;
        }
        // The callback runs on the main looper thread whatever thread reports the date.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // Checked again because the listener may be changed or cleared before the posted
                // task runs.
                if (mTrafficInfoCallback != null) {
                    // Each delivery gets its own Date built from the captured time.
                    mTrafficInfoCallback.onDateChange(new Date(updateTime));
                }
            }
        });
    }

    public synchronized Date getResultDate() {
        // Returns the stored Date instance itself.
        return mResultDate;
    }

    public synchronized void setTrafficInfoCallback(DateListener listener) {
        // Replacing or clearing the listener affects tasks already posted, because they read the
        // field when they run.
        mTrafficInfoCallback = listener;
    }

}
