/*
 * Turns GeoJSON strings into map line figures, parsing them one at a time on a background thread
 * and attaching the results to a normal or overlay layer on the render thread. addGeoJsonFigure
 * queues a load task; each updateCamera pass merges finished items into the cache, drops removed
 * conditions, syncs layer contents with visibility and zoom, then starts the next queued parse.
 * Parsing reports progress and errors through the parse callback and asks it for line styles per
 * feature. The manager's monitor guards the task queue and the pending add and remove sets shared
 * by the worker, the render pass and the public methods.
 */
package com.sysazo.components.map3.render.manager.geojsonfigure;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonLineFeature;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonMultiLineFeature;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonTypeAdapter;
import com.sysazo.components.map3.render.manager.geojsonfigure.type.NTGeoJsonFigureItem;
import com.sysazo.components.map3.render.manager.geojsonfigure.type.NTGeoJsonFigureLoadTask;

import app.geojsonlayer.GeoJsonFigureLayer;
import app.geojsonlayer.GeoJsonSegment;

import app.mapview.MapController;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL11;

/**
 * GeoJsonFigureのマネージャクラス.
 */
public class NTGeoJsonFigureManager extends NTAbstractGLManager
        implements GeoJsonSegment.ClickListener, NTGeoJsonFigureLineInfo.NTOnGeoJsonFigureLineInfoChangeStatusListener {

    /**
     * Built items, owned by the manager: each is destroyed when its condition is removed or on
     * onDestroy.
     */
    private final List<NTGeoJsonFigureItem> mItemCacheList = new ArrayList<>();
    /**
     * Conditions queued by removeGeoJsonFigure. They are applied on the next render pass, so
     * removal never touches the layers outside that pass.
     */
    private final Set<NTGeoJsonFigureCondition> mRemoveCacheConditionSet = new HashSet<>();
    /**
     * Items finished by the worker thread that are waiting for updateCacheItem to move them into
     * the cache.
     */
    private final Set<NTGeoJsonFigureItem> mAddCacheItemSet = new HashSet<>();

    /**
     * A single thread, so parses run strictly one after another in queue order.
     */
    private final ExecutorService mCreateExecutor = Executors.newSingleThreadExecutor();
    /**
     * True from the moment a parse is submitted until its runnable finishes. This keeps a second
     * task from being started while one runs.
     */
    private boolean mIsCreateBusy;
    /**
     * Pending load tasks. The head stays in the list while it is being parsed, so a removal during
     * parsing can be detected afterwards by its absence.
     */
    private LinkedList<NTGeoJsonFigureLoadTask> mCreateTaskList = new LinkedList<>();

    /**
     * Both layers are looked up in init; each item goes to one of them according to its
     * condition's overlay flag.
     */
    private GeoJsonFigureLayer mGeoJsonFigureLayer;
    private GeoJsonFigureLayer mOverlayGeoJsonFigureLayer;

    /**
     * Items currently attached to a layer, compared each pass against the visible set.
     */
    private Set<NTGeoJsonFigureItem> mShowLayerItemList = new HashSet<>();
    /**
     * Scratch sets, refilled and cleared on every updateLayerItem call.
     */
    private final Set<NTGeoJsonFigureItem> mRemoveLayerItemSet = new HashSet<>();
    private final Set<NTGeoJsonFigureItem> mAddLayerItemSet = new HashSet<>();

    /**
     * Runs on the executor thread during parsing; with no callback set, queued tasks are dropped
     * without output.
     */
    private MapController.GeoJsonParseListener mCallback;
    private MapController.GeoJsonFeatureListener mOnClickListener = null;

    private boolean mClickable;

    public NTGeoJsonFigureManager(MapManagerHost host) {
        super(host);
    }

    /**
     * 形状の作成.
     *
     * @param task 読み込み中タスク
     */
    private void createGeoJsonFigureMultiSegment(final NTGeoJsonFigureLoadTask task) {
        // Returning here still lets the caller's finally block remove the task from the queue.
        if (mCallback == null) {
            return;
        }

        if (task == null) {
            return;
        }

        // An empty or null string is reported as EMPTY_DATA and no parse is attempted.
        if (TextUtils.isEmpty(task.getGeoJson())) {
            mCallback.onErrorParse(task.getCondition(), NTGeoJsonFigureErrorType.EMPTY_DATA);
            return;
        }

        // Each failure path leaves geoJsonRoot null, so exactly one error is reported before the
        // return below: UNKNOWN for a null result or an unexpected exception, INVALID_SYNTAX for
        // malformed JSON.
        NTAbstractGeoJsonRoot geoJsonRoot = null;
        try {
            geoJsonRoot = new GsonBuilder()
                    .registerTypeAdapter(NTAbstractGeoJsonFeature.class, new NTGeoJsonTypeAdapter())
                    .create()
                    .fromJson(task.getGeoJson(), NTAbstractGeoJsonRoot.class);
            if (geoJsonRoot == null) {
                mCallback.onErrorParse(task.getCondition(), NTGeoJsonFigureErrorType.UNKNOWN);
            }
        } catch (JsonSyntaxException e) {
            mCallback.onErrorParse(task.getCondition(), NTGeoJsonFigureErrorType.INVALID_SYNTAX);
        } catch (Exception e) {
            mCallback.onErrorParse(task.getCondition(), NTGeoJsonFigureErrorType.UNKNOWN);
        }

        if (geoJsonRoot == null) {
            return;
        }

        // A missing features key (null list) and an empty features array are told apart as two
        // different error types.
        if (geoJsonRoot.getGeoJsonFeatureList() == null) {
            mCallback.onErrorParse(task.getCondition(), NTGeoJsonFigureErrorType.MISSING_FEATURES_KEY);
            return;
        } else if (geoJsonRoot.getGeoJsonFeatureList().isEmpty()) {
            mCallback.onErrorParse(task.getCondition(), NTGeoJsonFigureErrorType.NO_FEATURES);
            return;
        }

        // onStartParse is sent only once the feature list is known to be non-empty, and onEndParse
        // below closes it.
        mCallback.onStartParse(task.getCondition(), geoJsonRoot.getBoundingBox(), geoJsonRoot.getProperties());

        final NTGeoJsonFigureCondition currentCondition = task.getCondition();
        final NTGeoJsonFigureItem item = new NTGeoJsonFigureItem(currentCondition);

        // lineオブジェクトのparse処理.
        for (NTAbstractGeoJsonFeature abstractFeature : geoJsonRoot.getGeoJsonFeatureList()) {
            // Features that are neither line strings nor multi line strings are skipped without an
            // error.
            if (abstractFeature instanceof NTGeoJsonLineFeature) {
                NTGeoJsonLineFeature feature = (NTGeoJsonLineFeature) abstractFeature;
                JsonObject property = feature.getProperties();
                // An empty object stands in for absent properties, so neither the callback nor the
                // segment gets null.
                if (property == null) {
                    property = new JsonObject();
                }
                List<NTGeoLocation> locationList = feature.getLineStringGeometry().getLocationList();
                List<NTGeoJsonFigureLineInfo> infoList = mCallback.onParseLineStringFeature(
                        task.getCondition(),
                        locationList,
                        property);
                // The callback decides the styles; a null or empty list means this feature is not
                // drawn.
                if (infoList != null && !infoList.isEmpty()) {
                    // GeoJsonSegmentの作成.
                    GeoJsonSegment segment = new GeoJsonSegment(currentCondition, property);
                    segment.setLocationList(locationList);
                    segment.setListener(this);
                    // The one segment is registered once per line info, so the same geometry is
                    // drawn once for each returned style.
                    for (final NTGeoJsonFigureLineInfo info : infoList) {
                        info.setOnChangeStatusListener(this);
                        item.addSegment(info, segment);
                    }
                }
            } else if (abstractFeature instanceof NTGeoJsonMultiLineFeature) {
                NTGeoJsonMultiLineFeature feature = (NTGeoJsonMultiLineFeature) abstractFeature;
                JsonObject property = feature.getProperties();
                if (property == null) {
                    property = new JsonObject();
                }
                List<List<NTGeoLocation>> locationLists = feature.getMultiLineStringGeometry().getLocationsList();
                List<NTGeoJsonFigureLineInfo> infoList = mCallback.onParseMultiLineStringFeature(
                        task.getCondition(),
                        locationLists,
                        property);
                // Every line string gets its own segment, paired with every info: two line strings
                // and three infos give six addSegment calls.
                if (infoList != null && !infoList.isEmpty()) {
                    for (List<NTGeoLocation> locationList : locationLists) {
                        // GeoJsonSegmentの作成.
                        GeoJsonSegment segment = new GeoJsonSegment(currentCondition, property);
                        segment.setLocationList(locationList);
                        segment.setListener(this);
                        for (final NTGeoJsonFigureLineInfo info : infoList) {
                            info.setOnChangeStatusListener(this);
                            item.addSegment(info, segment);
                        }
                    }
                }
            }
        }

        mCallback.onEndParse(task.getCondition());

        // Locked against removeGeoJsonFigure and onDestroy. If the task was removed from the queue
        // while parsing ran, the new item is destroyed instead of being cached.
        synchronized (this) {
            // キャッシュ追加.
            if (mCreateTaskList.contains(task)) {
                mAddCacheItemSet.add(item);
            } else {
                // 既に削除されているので、キャッシュに追加せず破棄する.
                item.destroy();
            }
        }
    }

    /**
     * GeoJsonLineを作成.
     */
    private void tryCreateGeoJsonFigure() {
        // Called on the render pass. It starts at most one parse and refuses to submit after
        // onDestroy has shut the executor down.
        if (!mIsCreateBusy
                && !mCreateTaskList.isEmpty()
                && !mCreateExecutor.isShutdown()) {
            mIsCreateBusy = true;
            // getFirst, not removal: the task stays queued so the contains check after parsing
            // still finds it.
            final NTGeoJsonFigureLoadTask creatingTask = mCreateTaskList.getFirst();
            mCreateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        createGeoJsonFigureMultiSegment(creatingTask);
                    } finally {
                        synchronized (NTGeoJsonFigureManager.this) {
                            mCreateTaskList.remove(creatingTask);
                        }
                        mIsCreateBusy = false;
                        // Requests another render pass so the new item gets merged and the next
                        // task gets started.
                        invalidate();
                    }
                }
            });
        }
    }

    /**
     * キャッシュリストの更新.
     */
    private void updateCacheItem() {
        // An item whose condition was removed while it was still waiting to be merged is destroyed
        // rather than cached.
        if (!mAddCacheItemSet.isEmpty()) {
            for (NTGeoJsonFigureItem item : mAddCacheItemSet) {
                if (mRemoveCacheConditionSet.contains(item.getCondition())) {
                    item.destroy();
                } else {
                    mItemCacheList.add(item);
                }
            }
            mAddCacheItemSet.clear();
        }

        // Removal from the cache is done with the iterator, so entries can be deleted while
        // looping.
        if (!mRemoveCacheConditionSet.isEmpty()) {
            Iterator<NTGeoJsonFigureItem> iterator = mItemCacheList.iterator();
            while (iterator.hasNext()) {
                NTGeoJsonFigureItem item = iterator.next();
                if (mRemoveCacheConditionSet.contains(item.getCondition())) {
                    item.destroy();
                    iterator.remove();
                }
            }
            mRemoveCacheConditionSet.clear();
        }
    }

    private void updateClickable() {
        // Only attached items are touched; the others pick up the current flag when
        // updateLayerItem adds them.
        for (NTGeoJsonFigureItem item : mShowLayerItemList) {
            item.setClickable(mClickable);
        }
    }

    private void updateGeoJsonFigure(MapRenderContext mapRenderContext) {
        // Order matters: the cache is settled before layers are synced, and the next parse is
        // started only afterwards.
        updateCacheItem();

        updateLayerItem(mapRenderContext);

        tryCreateGeoJsonFigure();
    }

    private void updateLayerItem(MapRenderContext mapRenderContext) {
        // Tile zoom decides, together with the visible flag, which cached items belong on a layer.
        final float tileZoomLevel = mapRenderContext.getGLCamera().getTileZoomLevel();

        mRemoveLayerItemSet.clear();
        mRemoveLayerItemSet.addAll(mShowLayerItemList);
        mAddLayerItemSet.clear();
        for (NTGeoJsonFigureItem item : mItemCacheList) {
            if (item.getCondition().isVisible() && item.getCondition().isValidZoom(tileZoomLevel)) {
                // 可視の場合は、現在のクリック可否に変更して追加.
                item.setClickable(mClickable);
                mAddLayerItemSet.add(item);
            }
        }

        // A set difference of shown and visible. Shown {A,B} and visible {B,C} give remove {A} and
        // add {C}, so B is left attached and shown becomes {B,C}.
        mRemoveLayerItemSet.removeAll(mAddLayerItemSet);
        mAddLayerItemSet.removeAll(mShowLayerItemList);

        // Each item goes back to the layer chosen by its overlay flag, the same one it was added
        // to.
        for (NTGeoJsonFigureItem item : mRemoveLayerItemSet) {
            if (item.getCondition().isOverlay()) {
                mOverlayGeoJsonFigureLayer.removeItem(item);
            } else {
                mGeoJsonFigureLayer.removeItem(item);
            }
        }
        for (NTGeoJsonFigureItem item : mAddLayerItemSet) {
            if (item.getCondition().isOverlay()) {
                mOverlayGeoJsonFigureLayer.addItem(item);
            } else {
                mGeoJsonFigureLayer.addItem(item);
            }
        }

        mShowLayerItemList.removeAll(mRemoveLayerItemSet);
        mShowLayerItemList.addAll(mAddLayerItemSet);
        mRemoveLayerItemSet.clear();
        mAddLayerItemSet.clear();
    }

    /**
     * GeoJson形状データの追加.
     *
     * @param geoJson    GeoJson形状データの文字列
     * @param isOverlay  オーバーレイ存在フラグ
     * @return 追加されたGeoJson形状データの条件
     */
    public synchronized NTGeoJsonFigureCondition addGeoJsonFigure(final String geoJson, final boolean isOverlay) {
        // Returns right away with the condition as the handle; parsing happens later on the
        // worker.
        final NTGeoJsonFigureCondition condition = new NTGeoJsonFigureCondition(isOverlay);
        condition.setStatusChangeListener(new NTGeoJsonFigureCondition.NTOnGeoJsonFigureStatusChangeListener() {
            @Override
            public void onChangeStatus(boolean clickable) {
                // A status change reapplies the manager-wide clickable flag to attached items, and
                // any change triggers a redraw.
                if (clickable) {
                    synchronized (NTGeoJsonFigureManager.this) {
                        updateClickable();
                    }
                }
                invalidate();
            }
        });

        // Appended under the monitor; tryCreateGeoJsonFigure picks it up on a later render pass.
        mCreateTaskList.add(new NTGeoJsonFigureLoadTask(condition, geoJson));

        invalidate();

        return condition;
    }

    @Override
    public void init() {
        // Both layers must be set before the first updateCamera, which dereferences them.
        mGeoJsonFigureLayer = mMapGLContext.getMapContext().getLayerManager().getGeoJsonFigureLayer();
        mOverlayGeoJsonFigureLayer = mMapGLContext.getMapContext().getLayerManager().getOverlayGeoJsonFigureLayer();
    }

    @Override
    public void onClickGeoJsonFigureSegment(GeoJsonSegment segment, NTGeoLocation location) {
        // Copied to a local so a concurrent setter cannot null it between the check and the call.
        final MapController.GeoJsonFeatureListener listener = mOnClickListener;
        if (listener != null) {
            listener.onParseFeature(segment.getCondition(), segment.getProperties(), location);
        }
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();

        // Clearing the queue makes a parse still in flight destroy its item when it finishes;
        // shutdown lets that parse complete but accepts no new tasks.
        mCreateTaskList.clear();
        mCreateExecutor.shutdown();

        for (NTGeoJsonFigureItem item : mShowLayerItemList) {
            if (item.getCondition().isOverlay()) {
                mOverlayGeoJsonFigureLayer.removeItem(item);
            } else {
                mGeoJsonFigureLayer.removeItem(item);
            }
        }
        mShowLayerItemList.clear();

        // Items waiting in the add set are destroyed as well, since they never reached the cache.
        for (NTGeoJsonFigureItem item : mItemCacheList) {
            item.destroy();
        }
        mItemCacheList.clear();

        for (NTGeoJsonFigureItem item : mAddCacheItemSet) {
            item.destroy();
        }
        mAddCacheItemSet.clear();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public synchronized void onUnload() {
        super.onUnload();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * GeoJson形状データの条件削除.
     *
     * @param condition GeoJson形状データの条件
     */
    public synchronized void removeGeoJsonFigure(NTGeoJsonFigureCondition condition) {
        // A null condition is ignored.
        if (condition == null) {
            return;
        }
        // 作成前のデータを削除.
        for (NTGeoJsonFigureLoadTask loadTask : mCreateTaskList) {
            if (loadTask.getCondition().equals(condition)) {
                mCreateTaskList.remove(loadTask);
                break;
            }
        }
        // コールバックを解除.
        condition.setStatusChangeListener(null);
        // 削除キャッシュに入れる.
        mRemoveCacheConditionSet.add(condition);
        invalidate();
    }

    /**
     * GeoJson形状データの解析リスナーの設定.
     *
     * @param callback 解析リスナー.
     */
    public synchronized void setGeoJsonFigureCallback(MapController.GeoJsonParseListener callback) {
        mCallback = callback;
    }

    /**
     * GeoJson形状データのクリックリスナーの設定.
     *
     * @param onClickListener クリックリスナー.
     */
    public synchronized void setGeoJsonFigureClickListener(MapController.GeoJsonFeatureListener onClickListener) {
        // Setting a click listener also turns clicking on, even when the listener is null.
        mOnClickListener = onClickListener;
        setGeoJsonFigureClickable(true);
    }

    /**
     * GeoJson形状データのクリック指定.
     *
     * @param clickable クリック可否
     */
    public synchronized void setGeoJsonFigureClickable(boolean clickable) {
        // Applied to attached items only when the value actually changes.
        if (mClickable == clickable) {
            return;
        }
        mClickable = clickable;
        updateClickable();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext mapRenderContext) {
        // Runs the whole update under the monitor, so public add and remove calls wait until a
        // pass completes.
        updateGeoJsonFigure(mapRenderContext);
    }

    public boolean isGeoJsonFigureClickable() {
        return mClickable;
    }

    @Override
    public void onChangeStatus() {
        invalidate();
    }

}
