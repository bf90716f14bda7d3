/*
 * Loads bus route data per map tile and keeps the overlay's route lists in step with the camera.
 * On each camera update it checks the current condition and requests meta data. It then diffs
 * cached tile routes against those shown and queues missing tiles, either as build tasks from the
 * loader's cache or as loader requests. Finally it starts at most one build on a single background
 * thread. Each build turns one tile's route properties into clickable route items styled by the
 * callback and stores them in an LRU cache keyed by tile name. A request id ties queued tasks to
 * the current state: clearCache drops it, so builds from before a reset are discarded.
 */
package com.sysazo.components.map3.render.manager.busroute;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.INTBusRouteLoader;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.NTBusRouteKey;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.NTBusRouteProperty;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.busroute.request.NTBusRouteMetaRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufFeature;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufLineGeometry;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufRoot;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.busroute.type.NTBusRouteItem;
import com.sysazo.components.map3.render.manager.busroute.type.NTBusRouteMainLoadTask;
import com.sysazo.components.map3.util.NTLruCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;
import app.mapview.MapController;
import app.busroute.BusRouteItem;
import app.busroute.BusRouteOverlay;

/**
 * バス路線表示の管理クラスです.<br>
 */
public class NTBusRouteManager extends NTAbstractGLManager implements BusRouteItem.OnBusRouteClickListener,
        NTBusRouteLineInfo.NTBusRouteLineInfoChangeStatusListener {

    /**
     * Marks that no request id is active. updateBusRoute replaces it with System.nanoTime() on its
     * next run.
     */
    private static final int NO_REQUEST_ID = -1;
    /**
     * Multiplied by the visible tile count before calling jumpUpCapacity; for example, 9 tile urls
     * pass 9.
     */
    private static final int DEFAULT_CACHE_JUMP_UP_SCALE = 1;
    /**
     * Initial LRU capacity, before updateBusRoute calls jumpUpCapacity with the tile count.
     */
    private static final int DEFAULT_CACHE_SIZE = 1;
    private INTBusRouteLoader mBusRouteLoader;

    private BusRouteOverlay mBusRouteLayer;
    private MapController.BusRouteClickListener mOnBusRouteClickListener;
    private MapController.BusRouteLineStyler mCallback;
    private boolean mClickable;
    /**
     * A single thread, so at most one tile build runs at a time. It is shut down in onDestroy.
     */
    private final ExecutorService mCreateExecutor;
    /**
     * Set on the calling thread before a build is submitted and cleared by the worker. It is
     * volatile so the next camera update sees the reset.
     */
    private volatile boolean mIsCreatorBusy;

    private NTBusRouteMetaRequestResult mMetaResult;
    private NTBusRouteKey mRequestKey;
    private NTBusRouteCondition mCondition;
    /**
     * Generation stamp for queued tasks and builds; it is NO_REQUEST_ID after clearCache.
     */
    private long mRequestId;
    /**
     * FIFO of tiles whose data is ready to build; builds always take the head.
     */
    private LinkedList<NTBusRouteMainLoadTask> mCreateTaskList;
    /**
     * The task being built on the worker, read again after the lock is released.
     */
    private NTBusRouteMainLoadTask mCreatingTask;
    private final NTLruCache<String, NTBusRouteItem> mCache;
    /**
     * A set of route lists, so membership uses List equality. mRemoveList and mAddList below are
     * scratch sets reused by updateSegment.
     */
    private Set<List<BusRouteItem>> mShowList;
    private final Set<List<BusRouteItem>> mRemoveList;
    private final Set<List<BusRouteItem>> mAddList;

    public NTBusRouteManager(MapManagerHost contextProxy, INTBusRouteLoader loader) {
        super(contextProxy);
        mBusRouteLoader = loader;
        mCache = new NTLruCache<>(DEFAULT_CACHE_SIZE);
        // Items evicted from the cache are destroyed here, so a cached item must not be used after
        // it leaves the cache.
        mCache.setListener(new NTLruCache.OnLeavedEntryListener<String, NTBusRouteItem>() {
            @Override
            public void onLeavedEntry(Map.Entry<String, NTBusRouteItem> entry) {
                entry.getValue().destroy();
            }
        });
        mRemoveList = new HashSet<>();
        mAddList = new HashSet<>();
        mCreateExecutor = Executors.newSingleThreadExecutor();
        mCreateTaskList = new LinkedList<>();
        // Starts with the shared null condition, whose isValid is false, so updateCamera does
        // nothing until setCondition is called.
        mCondition = NTBusRouteCondition.createNullCondition();
        mRequestId = NO_REQUEST_ID;
        mShowList = new HashSet<>();
        mOnBusRouteClickListener = null;
    }

    @Override
    public void init() {
        // The layer is fetched here, so any method that touches it needs init to have run first.
        mBusRouteLayer = getGLLayerHelper().getBusRouteLayer();
    }

    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        if (!mCondition.isValid()) {
            return;
        }
        updateBusRoute(context);
    }

    private synchronized void clearCache() {
        // Dropping the request id invalidates any build already running. Its result is destroyed
        // when it finishes instead of being cached.
        mRequestId = NO_REQUEST_ID;
        mCreateTaskList.clear();

        // Removes lists from the layer before their items are destroyed below.
        clearShowItems();

        for (NTBusRouteItem item : mCache.values()) {
            item.destroy();
        }

        mCache.clear();
    }

    private synchronized void clearShowItems() {
        if (mShowList.isEmpty()) {
            return;
        }

        final Iterator<List<BusRouteItem>> iterator = mShowList.iterator();
        while (iterator.hasNext()) {
            List<BusRouteItem> item = iterator.next();
            mBusRouteLayer.removeRoutes(item);
        }

        mShowList.clear();
    }

    private void createBusRouteMultiSegment(long requestId) {
        // Only task selection runs under the lock. The geometry work below runs unlocked so camera
        // updates are not blocked.
        synchronized (this) {
            // 一致するリクエストIDが無い場合は何もしない.
            if (mRequestId != requestId) {
                // A different id means clearCache ran after this build was submitted.
                return;
            }
            if (mCreateTaskList.isEmpty()) {
                return;
            }
            mCreatingTask = mCreateTaskList.getFirst();
        }

        final MapController.BusRouteLineStyler callback = mCallback;
        // With no styler there is no line info. The task stays queued and is retried on later
        // updates.
        if (callback == null) {
            return;
        }

        // task, taskのリクエストIDが取れない場合はキューから削除.
        if (mCreatingTask == null || requestId != mCreatingTask.getRequestId()) {
            mCreateTaskList.remove(mCreatingTask);
            return;
        }

        final List<BusRouteItem> items = new ArrayList<>();
        final Map<NTBusRouteProperty, List<NTGeoBufRoot>> routes = mCreatingTask.getMainInfo().getGeoBufMap();
        for (Map.Entry<NTBusRouteProperty, List<NTGeoBufRoot>> route : routes.entrySet()) {
            final List<NTGeoBufRoot> geoBufRootList = route.getValue();
            if (geoBufRootList == null || geoBufRootList.isEmpty()) {
                continue;
            }
            final NTBusRouteProperty routeKey = route.getKey();
            // Copies the property fields into an NTBusRouteData that goes to the styler and to
            // click listeners.
            final NTBusRouteData data = NTBusRouteData.builder()
                    .companyId(routeKey.getCompanyId())
                    .companyName(routeKey.getCompanyName())
                    .courseDir(routeKey.getCourseDir())
                    .courseType(routeKey.getCourseType())
                    .courseId(routeKey.getCourseId())
                    .courseNumber(routeKey.getCourseNumber())
                    .courseSeqNo(routeKey.getCourseSeqNo())
                    .maxSectionDistance(routeKey.getMaxSectionDistance())
                    .build();

            // スタイル情報を設定する
            final NTBusRouteLineInfo lineInfo = callback.getLineInfo(data);
            // A null line info from the styler hides that route: no item is built for it.
            if (lineInfo == null) {
                continue;
            }

            // Later style changes on this line info trigger invalidate through onChangeStatus.
            lineInfo.setOnChangeStatusListener(this);

            final BusRouteItem item = new BusRouteItem();
            for (NTGeoBufRoot geoBufRoot : geoBufRootList) {
                final NTGeoBufLineGeometry geoBufLineString =
                        ((NTGeoBufFeature) geoBufRoot.getFeatures().get(0)).getGeometry().asLineGeometry();
                if (geoBufLineString == null) {
                    continue;
                }
                item.addSegment(geoBufLineString.getLocationList());
            }
            item.setRouteData(data);
            // The item's visible flag comes from mClickable at build time. setClickable clears the
            // cache so items are rebuilt with the new value.
            item.setVisible(mClickable);
            item.setClickListener(this);
            item.setLineInfo(lineInfo);
            items.add(item);
        }

        // All route items of one tile share one cache entry.
        final NTBusRouteItem routeItem = new NTBusRouteItem();
        routeItem.setBusRouteMultiSegmentList(items);

        synchronized (this) {
            // The id is checked again because clearCache may have run during the unlocked build. A
            // stale result is destroyed rather than cached.
            if (mRequestId == requestId) {
                mCache.put(mCreatingTask.getMeshName(), routeItem);
            } else {
                routeItem.destroy();
            }
            // Removing the task lets a later camera update schedule the next tile.
            mCreateTaskList.remove(mCreatingTask);
            mCreatingTask = null;
        }
    }

    /**
     * Skips tiles that are already queued or cached. A cached loader result becomes a build task
     * at once. Otherwise the param goes to the loader's request queue, and the tile is checked
     * again on later updates.
     */
    private void fetchMainRequestIfNeeded(long requestId, List<String> mainMeshKeys) {
        for (String meshKey : mainMeshKeys) {
            final NTBusRouteMainRequestParam param = new NTBusRouteMainRequestParam(meshKey, mRequestKey);
            if (!hasMesh(meshKey) && !mCache.containsKey(meshKey)) {
                final NTBusRouteMainRequestResult cache = mBusRouteLoader.getMainCacheData(param);
                if (cache != null) {
                    mCreateTaskList.add(new NTBusRouteMainLoadTask(requestId, cache));
                } else {
                    mBusRouteLoader.addMainRequestQueue(param);
                }
            }
        }
    }

    private void fetchMetaRequestIfNeeded() {
        // Asks for meta data when none is held or when the loader reports the held serial is not
        // the latest.
        if (mMetaResult == null || !mBusRouteLoader.isLatestMeta(mMetaResult.getMetaInfo().getSerial())) {
            final NTBusRouteMetaRequestParam param;
            if (mMetaResult == null) {
                param = new NTBusRouteMetaRequestParam();
            } else {
                // When meta data is already held, the request carries its serial.
                param = new NTBusRouteMetaRequestParam(mMetaResult.getMetaInfo().getSerial());
            }
            final NTBusRouteMetaRequestResult cache = mBusRouteLoader.getMetaCacheData(param);
            if (cache != null) {
                mMetaResult = cache;
            } else {
                mBusRouteLoader.addMetaRequestQueue(param);
            }
        }
    }

    private boolean hasMesh(String meshKey) {
        // Scans queued tasks by tile name. The task being built stays in the list until it
        // finishes, so it also counts as queued.
        for (NTBusRouteMainLoadTask task : mCreateTaskList) {
            if (TextUtils.equals(meshKey, task.getMeshName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidCondition(float zoomLevel) {
        // Order matters: the null condition returns null sets, so visibility is checked before any
        // isEmpty call.
        if (!mCondition.isVisible()) {
            return false;
        }
        if (!mCondition.isValidZoom(zoomLevel)) {
            return false;
        }
        // An empty request set means nothing to fetch; an empty show set means nothing to draw.
        if (mCondition.getRequestCourseTypeSet().isEmpty()) {
            return false;
        }
        if (mCondition.getShowCourseTypeSet().isEmpty()) {
            return false;
        }
        return true;
    }

    private void tryCreateBusRouteMultiSegment(final long requestId) {
        // At most one build is in flight. While the flag is clear, later camera updates retry.
        if (mIsCreatorBusy) {
            return;
        }
        if (mCreateTaskList.isEmpty()) {
            return;
        }
        // After onDestroy the executor is shut down, so no further builds start.
        if (mCreateExecutor.isShutdown()) {
            return;
        }
        mIsCreatorBusy = true;
        mCreateExecutor.execute(new Runnable() {
            @Override
            public void run() {
                createBusRouteMultiSegment(requestId);
                // Cleared before invalidate so the redraw it requests can schedule the next queued
                // tile.
                mIsCreatorBusy = false;
                invalidate();
            }
        });
    }

    private void updateBusRoute(MapRenderContext context) {
        // With no condition set there is no request key, so routes already on the layer are
        // removed.
        if (mRequestKey == null) {
            clearShowItems();
            return;
        }

        final float zoomLevel = context.getGLCamera().getTileZoomLevel();
        // A failed check removes shown routes but keeps the cache, so once the checks pass again
        // cached tiles reappear.
        if (!isValidCondition(zoomLevel)) {
            clearShowItems();
            return;
        }

        if (mRequestId == NO_REQUEST_ID) {
            // nanoTime serves only as a distinct stamp for this generation of tasks.
            mRequestId = System.nanoTime();
        }

        // メタ情報のリクエスト
        fetchMetaRequestIfNeeded();
        // メッシュ情報のリクエスト
        final List<String> mainMeshKeys = Arrays.asList(context.getTileUrls());
        mCache.jumpUpCapacity(mainMeshKeys.size() * DEFAULT_CACHE_JUMP_UP_SCALE);
        // The diff runs before the fetch, so tiles that are already cached are drawn in this pass.
        updateSegment(mainMeshKeys);
        fetchMainRequestIfNeeded(mRequestId, mainMeshKeys);
        // メッシュ情報の生成
        tryCreateBusRouteMultiSegment(mRequestId);
    }

    private void updateSegment(List<String> mainMeshKeys) {
        // Example: shown {A, B} and cached lists for the current tiles {B, C}. The remove set
        // becomes {A}, the add set becomes {C}, and the shown set ends as {B, C}.
        mRemoveList.clear();
        mRemoveList.addAll(mShowList);

        mAddList.clear();
        for (String meshKey : mainMeshKeys) {
            // Tiles not yet built are absent from the add set. They are added on a later pass once
            // built and cached.
            final NTBusRouteItem cache = mCache.get(meshKey);
            if (cache != null) {
                mAddList.add(cache.getBusRouteMultiSegmentList());
            }
        }

        // 削除：現在あるが次に消すもの
        mRemoveList.removeAll(mAddList);
        // 追加：次にあるが現在はないもの
        mAddList.removeAll(mShowList);

        // 描画更新
        for (List<BusRouteItem> busRouteItemList : mRemoveList) {
            mBusRouteLayer.removeRoutes(busRouteItemList);
        }
        for (List<BusRouteItem> busRouteItemList : mAddList) {
            mBusRouteLayer.addRoutes(busRouteItemList);
        }

        // Makes the shown set mirror exactly what was removed from and added to the layer.
        mShowList.removeAll(mRemoveList);
        mShowList.addAll(mAddList);
    }

    @Override
    public synchronized void onUnload() {
        super.onUnload();
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
    }

    @Override
    public synchronized void onStop() {
        // Drops all built routes and pending tasks; they are built again from loader data later.
        clearCache();
        super.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        clearCache();
        // Shut down after clearCache. A build already running still finishes, and its result is
        // destroyed because its request id no longer matches.
        mCreateExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * バス路線用のCallback.
     *
     * @param callback コールバック
     */
    public synchronized void setBusRouteCallback(MapController.BusRouteLineStyler callback) {
        // The same reference means no change. Otherwise built items carry line info from the old
        // callback, so the cache is cleared for a rebuild.
        if (mCallback == callback) {
            return;
        }
        mCallback = callback;
        clearCache();
        invalidate();
    }

    /**
     * クリック可能かを設定します.<br>
     *
     * @param isClickable クリック可能な場合はtrue
     */
    public synchronized void setClickable(boolean isClickable) {
        if (mClickable == isClickable) {
            return;
        }
        mClickable = isClickable;
        // Built items hold the old click visibility, so all of them are rebuilt.
        clearCache();
    }

    /**
     * クリック可能かを取得します.<br>
     *
     * @return クリック可能な場合はtrue
     */
    public synchronized boolean isClickable() {
        return mClickable;
    }

    /**
     * 表示条件を設定します.<br>
     *
     * @param condition 表示条件
     */
    public synchronized void setCondition(final NTBusRouteCondition condition) {
        // 変更なしの場合は何もしない.
        if (mCondition == condition) {
            return;
        }

        // 変更ありの場合は古いConditionをリスナー無効化.
        mCondition.setOnBusRouteChangeListener(null);
        mRequestKey = null;

        // 新しいConditionを適用.
        if (condition != null) {
            // The request key is taken once here, from a copy of the request types.
            mRequestKey = new NTBusRouteKey(condition.getRequestCourseTypeSet());
            condition.setOnBusRouteChangeListener(new NTBusRouteCondition.NTOnBusRouteStatusChangeListener() {
                @Override
                public void onChangeStatus(NTBusRouteCondition busRouteCondition, boolean needUpdateData) {
                    synchronized (NTBusRouteManager.this) {
                        if (needUpdateData) {
                            // A true needUpdateData forces a full rebuild. The condition's own
                            // setters pass false, so they only resend the show types.
                            clearCache();
                        }
                        // Runs under the manager lock because the callback arrives on whatever
                        // thread called the condition's setter.
                        mBusRouteLayer.setVisibleCourseTypes(busRouteCondition.getShowCourseTypeSet());
                    }
                    invalidate();
                }
            });
            mCondition = condition;

        } else {
            mCondition = NTBusRouteCondition.createNullCondition();
        }
        // With a null condition this passes null to the layer.
        mBusRouteLayer.setVisibleCourseTypes(mCondition.getShowCourseTypeSet());
        // Clearing also resets the request id, so every tile is requested again under the new key.
        clearCache();
        invalidate();
    }

    /**
     * 表示条件を削除します.
     */
    public synchronized void clearCondition() {
        setCondition(null);
    }

    /**
     * クリックリスナーを設定します.<br>
     * 設定するとクリック可能になります.<br>
     *
     * @param listener 経路をクリックしたときのリスナー
     */
    public synchronized void setOnBusRouteClickListener(MapController.BusRouteClickListener listener) {
        // If the flag changes, the cache is cleared and routes are rebuilt with clicks enabled.
        setClickable(true);
        mOnBusRouteClickListener = listener;
    }

    @Override
    public void onClickBusRoute(NTBusRouteData data) {
        // Without a listener clicks are ignored, for example when only setClickable(true) was
        // called.
        if (mOnBusRouteClickListener != null) {
            mOnBusRouteClickListener.onBusRouteClick(data);
        }
    }

    @Override
    public void onChangeStatus() {
        // A line style change only needs a redraw; built items keep a reference to their line
        // info.
        invalidate();
    }
}
