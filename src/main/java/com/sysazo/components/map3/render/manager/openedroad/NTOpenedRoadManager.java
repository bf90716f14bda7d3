/*
 * Shows opened roads on the map layer, one cached item per visible mesh. On each camera update,
 * while the feature is enabled, a request key is set and the zoom is in range, it fixes a request
 * id and refreshes the meta result. It then swaps the layer's roads to match the cached items for
 * the visible meshes and queues loads for meshes that are missing. A single-thread executor builds
 * one queued mesh at a time from loader results, keeps only roads whose date range covers the
 * request date, and stores the result in the LRU cache. The request id acts as a generation:
 * clearCache resets it, and a build finished for an old id destroys its result. init must run
 * before any update, because that is where the layer is fetched.
 */
package com.sysazo.components.map3.render.manager.openedroad;

import android.text.TextUtils;

import com.sysazo.components.map3.options.access.loader.INTOpenedRoadLoader;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufFeature;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufLineGeometry;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufRoot;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.NTOpenedRoadKey;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.NTOpenedRoadProperty;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.openedroad.request.NTOpenedRoadMetaRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.openedroad.type.NTOpenedRoadItem;
import com.sysazo.components.map3.render.manager.openedroad.type.NTOpenedRoadMainLoadTask;
import com.sysazo.components.map3.util.NTLruCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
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

import app.mapcontrol.MapViewController;

import render.openedroad.OpenedRoadLayer;
import render.openedroad.OpenedRoadItem;

/**
 * 開通道路の管理を行うクラス.
 */
public class NTOpenedRoadManager extends NTAbstractGLManager {

    /**
     * スケールレベルが指定値以上の場合に描画を行う.
     */
    private static final int MIN_VALID_SCALE = 2;

    /**
     * スケールレベルが指定値以上の場合に描画を行わない.
     */
    private static final int MAX_VALID_SCALE = 3;

    /**
     * デフォルトのキャッシュサイズ.
     */
    private static final int DEFAULT_CACHE_SIZE = 1;

    /**
     * 一度にキャッシュのジャンプアップを行う数.
     */
    private static final int DEFAULT_CACHE_JUMP_UP_SCALE = 1;

    /**
     * リクエストIDが存在しない場合.
     */
    private static final int NO_REQUEST_ID = -1;

    /**
     * 日付フォーマット.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 開通道路ローダ.
     */
    private INTOpenedRoadLoader mOpenedRoadLoader;

    /**
     * 開通道路レイヤ.
     */
    private OpenedRoadLayer mOpenedRoadLayer;

    /**
     * 開通道路のキャッシュ.
     */
    private final NTLruCache<String, NTOpenedRoadItem> mCache;

    /**
     * 開通道路の作成待ちキュー.
     */
    private LinkedList<NTOpenedRoadMainLoadTask> mCreateTaskList;

    /**
     * 描画に使う開通道路リスト.
     */
    private Set<List<OpenedRoadItem>> mShowList;

    /**
     * 開通道路の削除待ちのリスト.
     */
    private final Set<List<OpenedRoadItem>> mRemoveList;

    /**
     * 開通道路の追加待ちのリスト.
     */
    private final Set<List<OpenedRoadItem>> mAddList;

    /**
     * 開通道路作成処理用スレッドプール.
     */
    private final ExecutorService mCreateExecutor;

    /**
     * 開通道路フラグ.
     */
    private boolean mIsOpenedRoadEnabled;

    /**
     * メタ情報.
     */
    private NTOpenedRoadMetaRequestResult mMetaResult;

    /**
     * リクエストキー.
     */
    private NTOpenedRoadKey mRequestKey;

    /**
     * リクエストID.
     */
    private long mRequestId;

    /**
     * 作成中の開通道路.
     */
    private NTOpenedRoadMainLoadTask mCreatingTask;

    /**
     * 開通道路作成処理が実行中になっているか.
     */
    private volatile boolean mIsCreatorBusy;

    /**
     * Taken from the map context's layer set. isValidZoom uses it to turn scale levels into zoom
     * limits.
     */
    private MapViewController mMapStatusHelper;

    public NTOpenedRoadManager(MapManagerHost managerHost, INTOpenedRoadLoader loader) {
        super(managerHost);
        mOpenedRoadLoader = loader;
        // The cache starts with room for one entry. updateOpenedRoad raises its capacity each
        // frame.
        mCache = new NTLruCache<>(DEFAULT_CACHE_SIZE);
        // Every item the cache hands to this listener is destroyed, so cached items are released
        // when they leave the cache.
        mCache.setListener(new NTLruCache.OnLeavedEntryListener<String, NTOpenedRoadItem>() {
            @Override
            public void onLeavedEntry(Map.Entry<String, NTOpenedRoadItem> eldest) {
                NTOpenedRoadItem value = eldest.getValue();
                value.destroy();
            }
        });
        mRemoveList = new HashSet<>();
        mAddList = new HashSet<>();
        // There is a single worker thread, and mIsCreatorBusy allows one submitted build at a
        // time, so builds never overlap.
        mCreateExecutor = Executors.newSingleThreadExecutor();
        mCreateTaskList = new LinkedList<>();
        mIsOpenedRoadEnabled = false;
        // NO_REQUEST_ID means no generation yet. The first updateOpenedRoad replaces it with
        // System.nanoTime().
        mRequestId = NO_REQUEST_ID;
        mShowList = new HashSet<>();
        mMapStatusHelper = managerHost.getMapContext().getLayerSet();
    }

    /**
     * キャッシュのクリアを行う.
     */
    private synchronized void clearCache() {
        // Resetting the id makes any build still running for the old id destroy its result instead
        // of caching it. The next update also picks a new id.
        mRequestId = NO_REQUEST_ID;
        mCreateTaskList.clear();
        // Shown roads are removed from the layer before their items are destroyed below.
        clearShowItems();
        // Items are destroyed here one by one before the map is emptied.
        Collection<NTOpenedRoadItem> removeShowItems = mCache.values();
        for (NTOpenedRoadItem item : removeShowItems) {
            item.destroy();
        }
        mCache.clear();
    }

    /**
     * 表示部分のクリアを行う.
     */
    private synchronized void clearShowItems() {
        // The early return means nothing touches mOpenedRoadLayer while nothing is shown, for
        // example when stopOpenedRoad runs before init.
        if (mShowList.isEmpty()) {
            return;
        }
        for (List<OpenedRoadItem> items : mShowList) {
            mOpenedRoadLayer.removeRoads(items);
        }
        mShowList.clear();
    }

    /**
     * 開通道路のマルチセグメントの生成.
     *
     * @param requestId リクエストID.
     */
    private void createOpenedRoadMultiSegment(long requestId) {
        // This runs on the executor thread. The id check and the head lookup happen under the lock
        // that the render-side methods also hold.
        synchronized (this) {
            if (mRequestId != requestId) {
                return;
            } else if (mCreateTaskList.isEmpty()) {
                return;
            }
            // The head task is read but not removed, so hasMesh still sees its mesh while it is
            // being built and does not queue it again.
            mCreatingTask = mCreateTaskList.getFirst();
        }
        if (mCreatingTask == null || requestId != mCreatingTask.getRequestId()) {
            mCreateTaskList.remove(mCreatingTask);
            return;
        }
        List<OpenedRoadItem> openedRoadMultiSegments = new ArrayList<>();
        // Each property key maps to the GeoBuf roots for one road. Such a key becomes one
        // OpenedRoadItem only if its list is non-empty and its dates are valid.
        Map<NTOpenedRoadProperty, List<NTGeoBufRoot>> geoBufRootMap = mCreatingTask.getMainInfo().getGeoBufMap();
        for (Map.Entry<NTOpenedRoadProperty, List<NTGeoBufRoot>> geoBufRootListMap : geoBufRootMap.entrySet()) {
            List<NTGeoBufRoot> geoBufRootList = geoBufRootListMap.getValue();
            if (geoBufRootList == null || geoBufRootList.isEmpty()) {
                continue;
            }
            NTOpenedRoadProperty loaderProperty = geoBufRootListMap.getKey();
            NTOpenedRoadData roadData = NTOpenedRoadData.builder()
                    .roadId(loaderProperty.getRoadId())
                    .roadName(loaderProperty.getRoadName())
                    .attr(loaderProperty.getAttr())
                    .startDate(loaderProperty.getStartDate())
                    .endDate(loaderProperty.getEndDate())
                    .mesh(loaderProperty.getMesh())
                    .ordinalNo(loaderProperty.getOrdinalNo())
                    .build();
            // Roads outside their start–end range at the request date are dropped before any
            // geometry is read.
            if (!isValidTerm(roadData)) {
                continue;
            }
            OpenedRoadItem openedRoadMultiSegment = new OpenedRoadItem();
            for (NTGeoBufRoot geoBufRoot : geoBufRootList) {
                // Only the first feature of each root is used. Roots whose geometry is not a line
                // add no locations.
                NTGeoBufFeature geoBufFeature = geoBufRoot.getFeatures().get(0);
                NTGeoBufLineGeometry lineGeometry = geoBufFeature.getGeometry().asLineGeometry();
                if (lineGeometry == null) {
                    continue;
                }
                openedRoadMultiSegment.addLocations(lineGeometry.getLocationList());
            }
            openedRoadMultiSegment.setRoadData(roadData);
            openedRoadMultiSegments.add(openedRoadMultiSegment);
        }
        // An item is cached even when every road was skipped. The mesh then counts as built and is
        // not rebuilt until the cache loses it.
        NTOpenedRoadItem openedRoadItem = new NTOpenedRoadItem();
        openedRoadItem.setOpenedRoadMultiSegmentList(openedRoadMultiSegments);
        synchronized (this) {
            // If clearCache or a new start ran during the build, the ids differ, and the new item
            // is destroyed rather than cached under a stale generation.
            if (mRequestId == requestId) {
                mCache.put(mCreatingTask.getMeshName(), openedRoadItem);
            } else {
                openedRoadItem.destroy();
            }
            // Removing the finished task lets the next queued mesh be built on a later update.
            mCreateTaskList.remove(mCreatingTask);
            mCreatingTask = null;
        }
    }

    /**
     * 描画に必要な要素のうち、ローダのキャッシュに存在しないメッシュコードに対してリクエストを行う.
     *
     * @param requestId リクエストID.
     * @param meshList 取得するメッシュのリスト.
     */
    private void fetchMainRequestIfNeeded(long requestId, List<String> meshList) {
        // For each visible mesh this checks three things in order. A mesh already queued is
        // skipped. A mesh not yet cached is filled from the loader's cache as a task if the loader
        // has it; otherwise its parameters go to the loader's request queue, and the mesh is
        // checked again on every later update until the loader returns cached data.
        for (String meshCode : meshList) {
            NTOpenedRoadMainRequestParam param = new NTOpenedRoadMainRequestParam(meshCode, mRequestKey);
            if (hasMesh(meshCode)) {
                continue;
            }
            if (!mCache.containsKey(meshCode)) {
                NTOpenedRoadMainRequestResult cacheDataResult = mOpenedRoadLoader.getMainCacheData(param);
                if (cacheDataResult != null) {
                    mCreateTaskList.add(new NTOpenedRoadMainLoadTask(requestId, cacheDataResult));
                } else {
                    mOpenedRoadLoader.addMainRequestQueue(param);
                }
            }
        }
    }

    /**
     * 描画に必要なメタリクエストのうち、ローダに存在しなければリクエストを行う.
     */
    private void fetchMetaRequestIfNeeded() {
        // A fetch is needed when no meta result is held yet, or when the loader reports that the
        // held serial is not the latest.
        boolean fetchRequired = (mMetaResult == null) || !mOpenedRoadLoader.isLatestMeta(mMetaResult.getMetaInfo().getSerial());
        if (fetchRequired) {
            // The first request carries no serial. Later requests pass the serial of the meta
            // result currently held.
            NTOpenedRoadMetaRequestParam param = (mMetaResult == null)
                    ? new NTOpenedRoadMetaRequestParam()
                    : new NTOpenedRoadMetaRequestParam(mMetaResult.getMetaInfo().getSerial());
            NTOpenedRoadMetaRequestResult cacheDataResult = mOpenedRoadLoader.getMetaCacheData(param);
            if (cacheDataResult != null) {
                // キャッシュヒットなら再取得不要
                mMetaResult = cacheDataResult;
            } else {
                // On a cache miss, mMetaResult keeps its old value until a later update finds the
                // new result in the loader's cache.
                mOpenedRoadLoader.addMetaRequestQueue(param);
            }
        }
    }

    /**
     * 引数のメッシュコードを持つ開通道路がすでに存在するか.
     *
     * @param meshName メッシュコード.
     * @return trueなら存在する.
     */
    private boolean hasMesh(String meshName) {
        // This is a linear scan of the queue. It includes the head task being built, because that
        // task is removed only after its build finishes.
        for (NTOpenedRoadMainLoadTask task : mCreateTaskList) {
            if (TextUtils.equals(meshName, task.getMeshName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 開通道路が表示するべき日付か判定する.
     *
     * @param data 道路情報.
     * @return trueで表示するべき日付.
     */
    private boolean isValidTerm(NTOpenedRoadData data) {
        // Both dates are required. A missing or unparseable date makes the road invalid.
        Date start = convertStringDate(data.getStartDate());
        Date end = convertStringDate(data.getEndDate());
        boolean result = false;
        Date requestDate;
        // A null key or request date means the current time, taken anew on every check.
        NTOpenedRoadKey requestKey = mRequestKey;
        if (requestKey != null && requestKey.getRequestDate() != null) {
            requestDate = requestKey.getRequestDate();
        } else {
            requestDate = new Date();
        }
        if (start != null && end != null) {
            // The range is inclusive at both ends: a start equal to the request time passes, and
            // an end one second before the request time fails.
            boolean startTerm = start.before(requestDate) || start.equals(requestDate);
            boolean endTerm = end.after(requestDate) || end.equals(requestDate);
            if (startTerm && endTerm) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 開通道路の生成を行う.
     *
     * @param requestId リクエストID.
     */
    private void tryCreateOpenedRoadMultiSegment(final long requestId) {
        // Nothing is submitted while a build is running, when the queue is empty, or after
        // onDestroy has shut the executor down.
        if (mIsCreatorBusy || mCreateTaskList.isEmpty() || mCreateExecutor.isShutdown()) {
            return;
        }
        // The flag is set before submission so that a second update arriving before the worker
        // starts does not submit another build.
        mIsCreatorBusy = true;
        mCreateExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    createOpenedRoadMultiSegment(requestId);
                } finally {
                    // A build that threw leaves its task at the head of the queue; it is dropped
                    // so the next task can run.
                    synchronized (NTOpenedRoadManager.this) {
                        mCreateTaskList.remove(mCreatingTask);
                        mCreatingTask = null;
                    }
                    mIsCreatorBusy = false;
                    // Each submission builds only one task. The redraw requested here leads to
                    // another updateCamera, which shows the new item and submits the next queued
                    // mesh.
                    invalidate();
                }
            }
        });
    }

    /**
     * 描画に必要な開通道路を構築して、レイヤに反映する.
     *
     * @param context コンテキスト.
     */
    private void updateOpenedRoad(MapRenderContext context) {
        // Without a request key or outside the zoom range, shown roads are removed from the layer,
        // but the cache is kept for when display resumes.
        if (mRequestKey == null || !isValidZoom((int) context.getGLCamera().getTileZoomLevel())) {
            clearShowItems();
            return;
        }
        if (mRequestId == NO_REQUEST_ID) {
            // A new generation starts only after a reset, so consecutive frames share one id and
            // their queued tasks stay valid.
            mRequestId = System.nanoTime();
        }
        fetchMetaRequestIfNeeded();
        // Tile URLs serve directly as mesh codes for the cache, the queue and loader requests.
        List<String> meshCodes = Arrays.asList(context.getTileUrls());
        // The requested capacity is the visible tile count times DEFAULT_CACHE_JUMP_UP_SCALE, so 9
        // tiles give 9.
        mCache.jumpUpCapacity(meshCodes.size() * DEFAULT_CACHE_JUMP_UP_SCALE);
        // Cached meshes are put on the layer before loads are queued, so roads that are ready show
        // in this frame, and only missing meshes reach fetchMainRequestIfNeeded.
        updateSegment(meshCodes);
        fetchMainRequestIfNeeded(mRequestId, meshCodes);
        tryCreateOpenedRoadMultiSegment(mRequestId);
    }

    /**
     * どの開通道路を表示するか更新を行う.
     *
     * @param meshCodes 描画中のメッシュリスト.
     */
    private void updateSegment(List<String> meshCodes) {
        // The method computes two differences: roads to remove are those shown but no longer
        // wanted, and roads to add are those wanted but not shown. For example, with A and B shown
        // and B and C cached for the visible meshes, A is removed, C is added, and the shown set
        // becomes B and C.
        mRemoveList.clear();
        mRemoveList.addAll(mShowList);
        mAddList.clear();
        for (String meshCode : meshCodes) {
            // Visible meshes that are not cached yet are simply left out until their build
            // finishes.
            NTOpenedRoadItem item = mCache.get(meshCode);
            if (item != null) {
                mAddList.add(item.getOpenedRoadMultiSegmentList());
            }
        }
        mRemoveList.removeAll(mAddList);
        mAddList.removeAll(mShowList);
        for (List<OpenedRoadItem> items : mRemoveList) {
            mOpenedRoadLayer.removeRoads(items);
        }
        for (List<OpenedRoadItem> items : mAddList) {
            mOpenedRoadLayer.addRoads(items);
        }
        mShowList.removeAll(mRemoveList);
        mShowList.addAll(mAddList);
    }

    /**
     * 現在のズームレベルが開通道路を表示可能か判定する.
     *
     * @param zoom ズームレベル.
     * @return trueなら描画可能.
     */
    public boolean isValidZoom(int zoom) {
        // The valid range is half-open, from the zoom for scale level 2 up to but not including
        // the zoom for scale level 3. For instance, if these were 14 and 16, zooms 14 and 15 would
        // draw and 16 would not.
        int helperZoom = mMapStatusHelper.getScaleForLevel(MIN_VALID_SCALE);
        int helperZoomMax = mMapStatusHelper.getScaleForLevel(MAX_VALID_SCALE);
        return (helperZoom <= zoom) && (zoom < helperZoomMax);
    }

    @Override
    public synchronized void onDestroy() {
        // The cache is cleared before shutdown. A build still running then fails its id check and
        // destroys its result, and tryCreateOpenedRoadMultiSegment submits nothing afterwards.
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
        // Unlike onDestroy, this keeps the executor and the enabled flag, so the next camera
        // update starts loading again under a new id.
        clearCache();
        super.onStop();
    }

    @Override
    public synchronized void onUnload() {
        super.onUnload();
    }

    /**
     * 開通道路の生成を開始する.
     */
    public synchronized void startOpenedRoute() {
        // A key with a null date makes isValidTerm compare against the current time. Clearing the
        // cache drops items built for the previous key.
        mIsOpenedRoadEnabled = true;
        mRequestKey = new NTOpenedRoadKey(null);
        clearCache();
        invalidate();
    }

    /**
     * 開通道路の生成を開始する.
     *
     * @param date 開通道路の日付.
     */
    public synchronized void startOpenedRoute(Date date) {
        // With a fixed date, the roads shown are those whose range covers that date rather than
        // the current time.
        mIsOpenedRoadEnabled = true;
        mRequestKey = new NTOpenedRoadKey(date);
        clearCache();
        invalidate();
    }

    /**
     * 開通道路の生成を停止する.
     */
    public synchronized void stopOpenedRoad() {
        // Shown roads leave the layer, but cached items stay until a later clearCache.
        // updateCamera stops doing work once the flag is false.
        mIsOpenedRoadEnabled = false;
        mRequestKey = null;
        clearShowItems();
        invalidate();
    }

    /**
     * 開通道路の更新を行う.
     */
    @Override
    public synchronized void updateCamera(GL11 gl, MapRenderContext context) {
        // While the feature is off, camera updates do nothing, including meta fetches and builds.
        if (!mIsOpenedRoadEnabled) {
            return;
        }
        updateOpenedRoad(context);
    }

    /**
     * 文字列の日付をDateに変換する.
     *
     * @param term 変換したい日付.
     * @return 変換後のDate.
     */
    private Date convertStringDate(String term) {
        // A null or unparseable string gives null, which isValidTerm treats as an invalid term.
        // The pattern uses a 24-hour clock, with date and time separated by one space.
        if (term == null) {
            return null;
        }
        try {
            return mDateFormat.parse(term);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void init() {
        // The layer is fetched here, and later calls that add or remove roads depend on it.
        mOpenedRoadLayer = getGLLayerHelper().getOpenedRoadLayer();
    }

}
