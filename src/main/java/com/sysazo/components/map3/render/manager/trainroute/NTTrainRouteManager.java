/*
 * Builds, caches and shows train route lines for the map meshes in view, driven by camera updates.
 * Each updateCamera checks the condition and diffs the cached mesh items against what is on the
 * layer. It then queues loads for meshes not yet cached and hands at most one loaded mesh at a
 * time to a single worker thread. The worker turns that mesh's geometry into styled lines and
 * stores them in an LRU cache. A request id acts as a generation token: clearCache resets it, so
 * work started before a reset is discarded rather than cached. Changes to the condition, the style
 * callback, clickability or any line info all clear the cache, so lines are rebuilt on later
 * updates.
 */
package com.sysazo.components.map3.render.manager.trainroute;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.INTTrainRouteLoader;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufLineGeometry;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufRoot;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.NTTrainRouteProperty;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.request.NTTrainRouteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.request.NTTrainRouteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.request.NTTrainRouteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trainroute.request.NTTrainRouteMetaRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.trainroute.type.NTTrainRouteItem;
import com.sysazo.components.map3.render.manager.trainroute.type.NTTrainRouteMainLoadTask;
import com.sysazo.components.map3.util.NTLruCache;

import app.mapview.MapController;

import app.trainroute.TrainRouteLayer;

import app.trainroute.TrainRouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;

import app.map2.MapRenderContext;


/**
 * 鉄道路線情報を管理するマネージャー.
 */
public class NTTrainRouteManager extends NTAbstractGLManager implements
        TrainRouteLine.RouteClickListener, NTTrainRouteLineInfo.NTTrainRouteLineInfoChangeStatusListener {

    /**
     * Marks that no generation is active; the next visible update replaces it with
     * System.nanoTime().
     */
    private static final int NO_REQUEST_ID = -1;
    private static final int DEFAULT_CACHE_SIZE = 1;

    private static final float DEFAULT_CACHE_JUMP_UP_SCALE = 1.5f;

    /**
     * Keyed by mesh name. Entries pushed out of the cache have their lines destroyed by the
     * listener set in the constructor.
     */
    private final NTLruCache<String, NTTrainRouteItem> mCache;
    /**
     * Scratch sets that updateSegment reuses on each call to hold the line lists to take off the
     * layer and to put on it.
     */
    private final Set<List<TrainRouteLine>> mRemoveList;
    private final Set<List<TrainRouteLine>> mAddList;
    private final ExecutorService mCreateExecutor;

    private INTTrainRouteLoader mTrainRouteLoader;
    private MapController.TrainRouteLineStyler mCallback;
    private MapController.TrainRouteClickListener mOnTrainRouteClickListener;
    private TrainRouteLayer mTrainRouteLayer;
    private NTTrainRouteMetaRequestResult mMetaResult;
    /**
     * Volatile because the worker thread clears it while camera updates read it. It keeps
     * tryCreateTrainRouteMultiSegment to one submitted task at a time.
     */
    private volatile boolean mIsCreatorBusy;
    private boolean mClickable;
    /**
     * Loaded mesh results waiting for conversion on the worker, kept in arrival order; the worker
     * always takes the first.
     */
    private LinkedList<NTTrainRouteMainLoadTask> mCreateTaskList;
    private NTTrainRouteMainLoadTask mCreatingTask;
    private NTTrainRouteCondition mCondition;
    private long mRequestId;
    /**
     * Line lists currently added to the layer, so that later updates can remove exactly what was
     * added.
     */
    private Set<List<TrainRouteLine>> mShowList;

    public NTTrainRouteManager(MapManagerHost owner, INTTrainRouteLoader routeLoader) {
        super(owner);
        mTrainRouteLoader = routeLoader;
        // The capacity starts at 1, and each camera update asks for more to fit the meshes in
        // view.
        mCache = new NTLruCache<>(DEFAULT_CACHE_SIZE);
        mCache.setListener(new NTLruCache.OnLeavedEntryListener<String, NTTrainRouteItem>() {
            @Override
            public void onLeavedEntry(Map.Entry<String, NTTrainRouteItem> entry) {
                entry.getValue().destroy();
            }
        });
        mRemoveList = new HashSet<>();
        mAddList = new HashSet<>();
        mCreateExecutor = Executors.newSingleThreadExecutor();
        mCreateTaskList = new LinkedList<>();
        mCondition = NTTrainRouteCondition.createNullCondition();
        mRequestId = NO_REQUEST_ID;
        mShowList = new HashSet<>();
        mOnTrainRouteClickListener = null;
    }

    /**
     * Resets the generation first, so that a worker still building lines destroys its result
     * instead of caching it. It then drops queued tasks, takes shown lines off the layer and
     * destroys every cached item.
     */
    private synchronized void clearCache() {
        mRequestId = NO_REQUEST_ID;
        mCreateTaskList.clear();
        clearShowItems();
        for (NTTrainRouteItem trainRouteItem : mCache.values()) {
            trainRouteItem.destroy();
        }
        mCache.clear();
    }

    private synchronized void clearShowItems() {
        // The early return on an empty set means no layer call is made before any line has been
        // shown.
        if (mShowList.isEmpty()) {
            return;
        }
        for (List<TrainRouteLine> showRoutes : mShowList) {
            mTrainRouteLayer.removeRoutes(showRoutes);
        }
        mShowList.clear();
    }

    /**
     * Runs on the worker thread. It reads shared state under the manager's lock, builds lines
     * outside the lock so camera updates are not blocked, then takes the lock again to store or
     * discard the result.
     */
    private void createTrainRouteMultiSegment(long requestId) {
        final MapController.TrainRouteLineStyler callback;
        synchronized (this) {
            // A changed id means clearCache ran after this task was submitted.
            if (mRequestId != requestId) {
                // Cancel create
                return;
            }
            if (mCreateTaskList.isEmpty()) {
                // Cancel create
                return;
            }
            mCreatingTask = mCreateTaskList.getFirst();
            callback = mCallback;
        }
        // With no styler no line can be styled, so the task stays queued until a callback is set.
        if (callback == null) {
            return;
        }
        NTTrainRouteMainLoadTask task = mCreatingTask;
        if (task == null || requestId != task.getRequestId()) {
            mCreateTaskList.remove(mCreatingTask);
            return;
        }
        List<TrainRouteLine> list = new ArrayList<>();
        Map<NTTrainRouteProperty, List<NTGeoBufRoot>> map = task.getMainInfo().getGeoBufMap();
        for (Map.Entry<NTTrainRouteProperty, List<NTGeoBufRoot>> e : map.entrySet()) {
            List<NTGeoBufRoot> trainRouteList = e.getValue();
            if (trainRouteList == null || trainRouteList.isEmpty()) {
                continue;
            }
            NTTrainRouteProperty routeProperty = e.getKey();
            NTTrainRouteData trainRouteData = NTTrainRouteData.builder()
                    .companyId(routeProperty.getCompanyId())
                    .companyName(routeProperty.getCompanyName())
                    .rellineId(routeProperty.getRellineId())
                    .rellineName(routeProperty.getRellineName())
                    .rellineColor(routeProperty.getRellineColor())
                    .departureNodeId(routeProperty.getDepatureNodeId())
                    .arrivalNodeId(routeProperty.getArrivalNodeId())
                    .courseSeqNo(routeProperty.getCourseSeqNo())
                    .build();
            NTTrainRouteLineInfo lineInfo = callback.getLineInfo(trainRouteData);
            // A null line info from the styler leaves that route out of the mesh item entirely.
            if (lineInfo == null) {
                continue;
            }
            // Lets any later setter call on this line info trigger onChangeStatus, which clears
            // the whole cache.
            lineInfo.setOnChangeStatusListener(this);
            TrainRouteLine trainRouteLine = new TrainRouteLine();
            for (NTGeoBufRoot geoBufRoot : trainRouteList) {
                // Only the first feature of each root is read, and a null line geometry is
                // skipped.
                NTGeoBufLineGeometry geometry = geoBufRoot.getFeatures().get(0).getGeometry().asLineGeometry();
                if (geometry == null) {
                    continue;
                }
                trainRouteLine.addSegment(geometry.getLocationList());
            }
            trainRouteLine.setRouteData(trainRouteData);
            trainRouteLine.setVisible(mClickable);
            trainRouteLine.setLayer(this);
            trainRouteLine.setLineInfo(lineInfo);
            list.add(trainRouteLine);
        }
        NTTrainRouteItem trainRouteItem = new NTTrainRouteItem();
        trainRouteItem.setTrainRouteMultiSegmentList(list);
        synchronized (this) {
            // If the generation changed while building, the new lines are destroyed rather than
            // cached for a stale request.
            if (mRequestId == requestId) {
                mCache.put(mCreatingTask.getMeshName(), trainRouteItem);
            } else {
                trainRouteItem.destroy();
            }
            mCreateTaskList.remove(mCreatingTask);
            mCreatingTask = null;
        }
    }

    private void fetchMainRequestIfNeeded(long requestId, List<String> urlList) {
        // Mesh names double as request URLs. A mesh that is already queued or cached is skipped.
        // One whose data the loader already holds becomes a task at once. Any other mesh goes to
        // the loader queue and is checked again on later updates.
        for (String url : urlList) {
            NTTrainRouteMainRequestParam param = new NTTrainRouteMainRequestParam(url);
            if (hasMesh(url) || mCache.containsKey(url)) {
                continue;
            }

            NTTrainRouteMainRequestResult result = mTrainRouteLoader.getMainCacheData(param);
            if (result != null) {
                mCreateTaskList.add(new NTTrainRouteMainLoadTask(requestId, result));
                continue;
            }
            mTrainRouteLoader.addMainRequestQueue(param);
        }
    }

    private void fetchMetaRequestIfNeeded() {
        // Skips the meta request while the loader reports that the held meta serial is the latest.
        if (mMetaResult != null && mTrainRouteLoader.isLatestMeta(mMetaResult.getMetaInfo().getSerial())) {
            return;
        }

        // The first request carries no serial; later ones carry the serial of the meta result
        // already held.
        NTTrainRouteMetaRequestParam param = (mMetaResult == null)
                ? new NTTrainRouteMetaRequestParam()
                : new NTTrainRouteMetaRequestParam(mMetaResult.getMetaInfo().getSerial());

        NTTrainRouteMetaRequestResult result = mTrainRouteLoader.getMetaCacheData(param);
        if (result != null) {
            mMetaResult = result;
            return;
        }
        mTrainRouteLoader.addMetaRequestQueue(param);
    }

    private boolean hasMesh(String mesh) {
        for (NTTrainRouteMainLoadTask t : mCreateTaskList) {
            if (TextUtils.equals(mesh, t.getMeshName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A hidden condition and an out-of-range zoom both count as invalid; the null condition fails
     * at the first check.
     */
    private boolean isValidCondition(float zoomLevel) {
        if (!mCondition.isVisible()) {
            // Not Visible.
            return false;
        }
        if (!mCondition.isValidZoom(zoomLevel)) {
            // Invalid Zoom.
            return false;
        }
        return true;
    }

    private void tryCreateTrainRouteMultiSegment(final long requestId) {
        // 路線の生成は一度に1件ずつ別スレッドで行う
        if (!mIsCreatorBusy && !mCreateTaskList.isEmpty() && !mCreateExecutor.isShutdown()) {
            mIsCreatorBusy = true;
            mCreateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    createTrainRouteMultiSegment(requestId);
                    // The flag is cleared before invalidate, so the next camera update can submit
                    // the next queued task.
                    mIsCreatorBusy = false;
                    invalidate();
                }
            });
        }
    }

    /**
     * Diffs the line lists to show against those already shown. Example: shown is {A, B} and the
     * cached items for the current meshes give {B, C}. Removes become {A} and adds become {C}, so
     * A is taken off the layer, C is added, and the shown set ends as {B, C}. Meshes without a
     * cached item contribute nothing.
     */
    private void updateSegment(List<String> meshList) {
        mRemoveList.clear();
        mRemoveList.addAll(mShowList);
        mAddList.clear();
        for (String mesh : meshList) {
            NTTrainRouteItem trainRouteItem = mCache.get(mesh);
            if (trainRouteItem != null) {
                mAddList.add(trainRouteItem.getTrainRouteMultiSegmentList());
            }
        }
        mRemoveList.removeAll(mAddList);
        mAddList.removeAll(mShowList);
        for (List<TrainRouteLine> removeRoutes : mRemoveList) {
            mTrainRouteLayer.removeRoutes(removeRoutes);
        }
        for (List<TrainRouteLine> addRoutes : mAddList) {
            mTrainRouteLayer.addRoutes(addRoutes);
        }
        mShowList.removeAll(mRemoveList);
        mShowList.addAll(mAddList);
    }

    private void updateTrainRoute(MapRenderContext context) {
        // Hiding the routes or leaving the zoom range takes lines off the layer but keeps the
        // cache, so they can be shown again without rebuilding while they stay cached.
        if (!isValidCondition(context.getCamera().getTileZoomLevel())) {
            clearShowItems();
            return;
        }
        // A new generation starts only after a reset; otherwise the current one continues across
        // frames.
        if (mRequestId == NO_REQUEST_ID) {
            mRequestId = System.nanoTime();
        }
        fetchMetaRequestIfNeeded();
        List<String> meshList = Arrays.asList(context.getMeshNames());
        // Example: with nine meshes in view, the cache is asked for a capacity of (int)(9 * 1.5) =
        // 13, so items just outside the view can stay cached.
        mCache.jumpUpCapacity((int) (meshList.size() * DEFAULT_CACHE_JUMP_UP_SCALE));
        // The layer is updated from the cache before new loads are queued, so meshes built from
        // this pass show up on a later update.
        updateSegment(meshList);
        fetchMainRequestIfNeeded(mRequestId, meshList);
        tryCreateTrainRouteMultiSegment(mRequestId);
    }

    @Override
    public void init() {
        // Must run before any route is shown, since updateSegment and clearShowItems use this
        // layer.
        mTrainRouteLayer = getGLLayerHelper().getTrainRouteLayer();
    }

    /**
     * 現在設定されている表示条件を初期値にします。
     */
    public synchronized void clearCondition() {
        setCondition(null);
    }

    @Override
    public void onChangeStatus() {
        // Any line info change drops all lines, so every mesh is rebuilt with fresh styles.
        clearCache();
        invalidate();
    }

    @Override
    public void onClickTrainRoute(NTTrainRouteData data) {
        if (mOnTrainRouteClickListener != null) {
            mOnTrainRouteClickListener.onTrainRouteClick(data);
        }
    }

    @Override
    public synchronized void onDestroy() {
        // The cache is cleared before the executor shuts down, so a worker task still running
        // finds the generation reset and destroys its lines.
        clearCache();
        mCreateExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public synchronized void onStop() {
        // Stopping drops all cached lines; they are rebuilt on later camera updates.
        clearCache();
        super.onStop();
    }

    @Override
    public synchronized void onUnload() {
        super.onUnload();

    }

    /**
     * 鉄道路線情報をクリックできるか設定する。
     *
     * @param clickable 鉄道路線情報をクリックできるか
     */
    public synchronized void setClickable(boolean clickable) {
        if (mClickable == clickable) {
            return;
        }
        mClickable = clickable;
        // Clearing forces the lines to be rebuilt, since each line takes mClickable when it is
        // created.
        clearCache();
    }

    public synchronized boolean isClickable() {
        return mClickable;
    }

    public synchronized void setCondition(NTTrainRouteCondition condition) {
        if (mCondition == condition) {
            return;
        }

        // On the shared null condition this call does nothing, because it ignores listener
        // changes.
        mCondition.setOnTrainRouteChangeListener(null);

        if (condition != null) {
            condition.setOnTrainRouteChangeListener(new NTTrainRouteCondition.NTOnTrainRouteStatusChangeListener() {
                @Override
                public void onChangeStatus(NTTrainRouteCondition condition, boolean isClear) {
                    synchronized (NTTrainRouteManager.this) {
                        // The setters in NTTrainRouteCondition always pass false, so those changes
                        // only trigger a redraw.
                        if (isClear) {
                            clearCache();
                        }
                    }
                    invalidate();
                }
            });
            mCondition = condition;
        } else {
            mCondition = NTTrainRouteCondition.createNullCondition();
        }
        clearCache();
        invalidate();
    }

    public synchronized void setOnTrainRouteClickListener(MapController.TrainRouteClickListener listener) {
        // Registering a click listener also turns clicking on, and passing null does not turn it
        // off.
        setClickable(true);
        mOnTrainRouteClickListener = listener;
    }

    /**
     * 鉄道路線情報の表示設定コールバックを設定する。<br>
     *
     * @param callback 鉄道路線情報の表示設定コールバック
     */
    public synchronized void setTrainRouteCallback(MapController.TrainRouteLineStyler callback) {
        if (mCallback == callback) {
            return;
        }
        mCallback = callback;
        // Line infos come from this callback, so existing lines are dropped to be restyled.
        clearCache();
        invalidate();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        // The null condition is invalid, so until setCondition receives a real condition nothing
        // is loaded or shown.
        if (!mCondition.isValid()) {
            return;
        }
        updateTrainRoute(context);
    }

}
