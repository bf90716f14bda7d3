/*
 * Keeps per-mesh congestion drawing items for the traffic layer and builds them from loader data
 * on a background thread. Each synchronized update call grows the LRU cache, asks the loader for
 * meshes that are neither cached nor queued, collects a finished parse and starts the next one.
 * Loader hits become parse tasks in mParseTaskList. At most one task runs at a time on a
 * single-thread executor, which stores its result in mParsedDataMap and requests a redraw. The
 * next update moves results whose request ID still matches into mDrawDataCache, where getCacheData
 * reads them, and destroys the rest.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.traffic.CongestionIndex;
import app.traffic.CongestionSegment;
import app.map2.MapManagerHost;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTTrafficCongestionLoader;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.NTTrafficCongestionKey;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.NTTrafficCongestionMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.parse.NTTrafficCongestionMultiLineStringFeature;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.parse.NTTrafficCongestionProperty;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.request.NTTrafficCongestionMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trafficcongestion.request.NTTrafficCongestionMainRequestResult;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;
import com.sysazo.components.map3.render.manager.trafficinfo.INTTrafficInfoManager;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficCongestionData;
import com.sysazo.components.map3.render.manager.trafficinfo.type.NTTrafficCongestionItem;
import com.sysazo.components.map3.util.NTLruCache;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 渋滞データのヘルパークラス.
 */
public class NTTrafficCongestionHelper implements CongestionSegment.CongestionClickListener {

    /** デフォルトのキャッシュ容量. */
    private static final int DEFAULT_CACHE_SIZE = 1;
    /** デフォルトのキャッシュ容量増大率. */
    private static final float DEFAULT_CACHE_JUMP_UP_SCALE = 1.5f;

    private final MapManagerHost mMapGLContext;
    private final INTTrafficInfoManager mTrafficInfoManager;
    private final INTTrafficCongestionLoader mLoader;
    /**
     * A single worker thread, so parses run one after another; tryParseItem stops submitting once
     * the executor reports it is shut down.
     */
    private final ExecutorService mParseExecutor = Executors.newSingleThreadExecutor();
    /**
     * True from the moment a parse is submitted until a later update finds its result in
     * mParsedDataMap. It is read and written only on the synchronized update path, and while it is
     * set no further parse is submitted.
     */
    private boolean mIsParseBusy;

    /** 渋滞データのキャッシュ. */
    private NTLruCache<String, NTTrafficCongestionItem> mDrawDataCache;
    /**
     * Scratch set rebuilt on each fetch; being a set, a mesh code listed twice in meshCodes is
     * still requested only once per call.
     */
    private Set<String> mRequestMeshSet;
    /**
     * Meshes whose loader data is ready but not yet cached, in arrival order; the head is parsed
     * next, and a task stays here until its result is collected.
     */
    private LinkedList<NTTrafficCongestionParseTask> mParseTaskList;
    /**
     * Written by the worker thread and drained by update, both while holding this object's
     * monitor.
     */
    private Map<NTTrafficCongestionParseTask, NTTrafficCongestionItem> mParsedDataMap;

    public NTTrafficCongestionHelper(MapManagerHost mapGLContext, INTTrafficInfoManager trafficInfoManager, INTTrafficCongestionLoader loader) {
        mMapGLContext = mapGLContext;
        mTrafficInfoManager = trafficInfoManager;
        mLoader = loader;

        // Starts with room for one mesh; update raises the capacity to fit the visible meshes.
        mDrawDataCache = new NTLruCache<>(DEFAULT_CACHE_SIZE);
        // Items that leave the cache are destroyed through this listener, so evicted segments are
        // released.
        mDrawDataCache.setListener(createOnLeavedCacheListener());

        mRequestMeshSet = new HashSet<>();
        mParseTaskList = new LinkedList<>();
        mParsedDataMap = new HashMap<>();
    }

    /**
     * 解析タスクリストを更新.
     *
     * @param requestId  表示対象更新のリクエストID
     * @param meshCodes  メッシュコード群
     */
    private void checkParseTaskList(long requestId, List<String> meshCodes) {
        if (mParseTaskList.isEmpty()) return;
        Iterator<NTTrafficCongestionParseTask> taskIterator = mParseTaskList.iterator();
        while (taskIterator.hasNext()) {
            NTTrafficCongestionParseTask task = taskIterator.next();
            // A task survives only if it belongs to the current request and its mesh is still
            // wanted. For example, with request 7 and meshes [A, B], the tasks (7,A), (6,B) and
            // (7,C) reduce to (7,A).
            if (requestId == task.getRequestId() && meshCodes.contains(task.getMesh())) {
                // 既にキュー投入されているため何もしない
                continue;
            }
            taskIterator.remove();
        }
    }

    /**
     * 解析が行われたタスクを確認.
     *
     * @param requestId 表示対象更新のリクエストID
     */
    private void checkParsedTask(long requestId) {
        // No parse was submitted, so no result can be waiting.
        if (!mIsParseBusy) {
            return;
        }
        // The worker has not finished yet; the busy flag stays set so a second parse is not
        // started.
        if (mParsedDataMap.isEmpty()) {
            return;
        }
        for (Map.Entry<NTTrafficCongestionParseTask, NTTrafficCongestionItem> parsedData : mParsedDataMap.entrySet()) {
            NTTrafficCongestionParseTask task = parsedData.getKey();
            NTTrafficCongestionItem data = parsedData.getValue();

            // Results for the current request go to the cache. Results for an older request are
            // destroyed at once, because nothing else holds them.
            if (task.getRequestId() == requestId) {
                if (data != null) {
                    mDrawDataCache.put(task.getMesh(), data);
                }
            } else {
                if (data != null) {
                    data.destroy();
                }
            }
            // The task leaves the list whether its result was kept or discarded, so it is not
            // parsed again.
            mParseTaskList.remove(task);
        }
        mParsedDataMap.clear();
        // Clearing the flag here lets tryParseItem submit the next task in this same update.
        mIsParseBusy = false;
    }

    /**
     * VICS属性データをマップ側に適したフォーマットに変換.
     *
     * @param property 渋滞属性情報
     * @return 変換後の属性データ
     */
    private NTTrafficCongestionData convertCongestionPropertyData(@NonNull NTTrafficCongestionProperty property) {
        NTTrafficCongestionData.Builder propertyBuilder = NTTrafficCongestionData.builder();
        // Road type and detail road type are both derived from the same raw road type value.
        propertyBuilder.roadType(NTMapDataType.NTTrafficRoadType.convert(property.getRoadType()));
        propertyBuilder.detailRoadType(NTMapDataType.NTTrafficDetailRoadType.convert(property.getRoadType()));
        propertyBuilder.roadName(property.getRoadName());
        // The jam type depends on both the raw jam type and the level.
        propertyBuilder.jamType(NTMapDataType.NTTrafficCongestionType.convert(property.getJamType(), property.getLevel()));
        propertyBuilder.fromName(property.getFromName());
        propertyBuilder.toName(property.getToName());
        propertyBuilder.length(property.getLength());
        propertyBuilder.travelTime(property.getTravelTime());
        return propertyBuilder.build();
    }

    /**
     * 渋滞データからリスト生成.
     *
     * @param root 渋滞ルートデータ
     * @return セグメント群
     */
    @Nullable
    private CongestionIndex createCongestionGroup(@Nullable NTAbstractGeoJsonRoot root, boolean isVics) {
        if (root == null) {
            return null;
        }
        CongestionIndex congestions = new CongestionIndex();

        List<NTAbstractGeoJsonFeature> multiLineFeatureList = root.getGeoJsonFeatureList();
        for (NTAbstractGeoJsonFeature feature : multiLineFeatureList) {
            if (feature instanceof NTTrafficCongestionMultiLineStringFeature) {
                NTTrafficCongestionMultiLineStringFeature multiLineStringFeature = (NTTrafficCongestionMultiLineStringFeature) feature;
                NTTrafficCongestionData propertyData = convertCongestionPropertyData(multiLineStringFeature.getTrafficCongestionProperty());
                NTMapDataType.NTTrafficCongestionType congestionType = propertyData.getJamType();
                // Only super congestion, congestion and jam features become segments; every other
                // jam type is skipped.
                if (congestionType != NTMapDataType.NTTrafficCongestionType.SUPER_CONGESTION
                        && congestionType != NTMapDataType.NTTrafficCongestionType.CONGESTION
                        && congestionType != NTMapDataType.NTTrafficCongestionType.JAM) {
                    continue;
                }
                // Each line string of the multi-line geometry becomes its own segment that shares
                // the feature's property data, with this helper as click listener.
                for (List<NTGeoLocation> locationList : multiLineStringFeature.getMultiLineStringGeometry().getLocationsList()) {
                    CongestionSegment congestionData = new CongestionSegment(mMapGLContext, propertyData);
                    congestionData.setLocationList(locationList);
                    congestionData.setListener(this);
                    congestions.add(congestionData);
                }
            }
        }
        // Returns an empty index, not null, when the root has no matching features.
        return congestions;
    }

    /**
     * 渋滞データを描画データに解析.
     *
     * @param task 解析タスク情報
     */
    private void createDrawData(NTTrafficCongestionParseTask task) {
        // 渋滞関連の詳細データ解析
        CongestionIndex vicsCongestions = createCongestionGroup(task.getVicsGeoJsonRoot(), true);
        // Runs on the parse thread; either index is null when the task lacks that root.
        CongestionIndex probeCongestions = createCongestionGroup(task.getProbeGeoJsonRoot(), false);

        NTTrafficCongestionItem data = new NTTrafficCongestionItem(vicsCongestions, probeCongestions);
        // Guarded because update reads and clears this map on the caller's thread under the same
        // monitor.
        synchronized (this) {
            mParsedDataMap.put(task, data);
        }
    }

    /**
     * 渋滞データをリクエスト.
     *
     * @param meshCodes  メッシュコード群
     * @param isVics     VICS情報フラグ
     * @param isProbe    プローブ情報フラグ
     */
    private void fetchDataIfNeeded(long requestId, Date routeSearchDate, List<String> meshCodes, boolean isVics, boolean isProbe) {
        // A mesh is requested only if it is neither cached nor waiting to be parsed.
        mRequestMeshSet.clear();
        for (String mesh : meshCodes) {
            if (!mDrawDataCache.containsKey(mesh) && !hasParseTaskList(mesh)) {
                mRequestMeshSet.add(mesh);
            }
        }
        if (mRequestMeshSet.isEmpty()) {
            return;
        }

        // One key, built from the search date and both flags, is shared by every mesh requested in
        // this call.
        NTTrafficCongestionKey key = new NTTrafficCongestionKey(routeSearchDate, isVics, isProbe);
        for (String mesh : mRequestMeshSet) {
            NTTrafficCongestionMainRequestParam param = new NTTrafficCongestionMainRequestParam(mesh, key);
            NTTrafficCongestionMainRequestResult result = mLoader.getMainCacheData(param);
            // On a loader cache hit the data is queued for parsing at once and a redraw is
            // requested. On a miss the request is queued with the loader instead, and since the
            // mesh is still neither cached nor queued, a later update that lists it asks again.
            if (result != null) {
                mTrafficInfoManager.requestUpdateResultDate();
                NTTrafficCongestionMainInfo mainInfo = result.getMainInfo();
                mParseTaskList.add(new NTTrafficCongestionParseTask(requestId, mesh, mainInfo.getVicsGeoJsonRoot(), mainInfo.getProbeGeoJsonRoot()));
                invalidate();
            } else {
                mLoader.addMainRequestQueue(param);
            }
        }
    }

    /**
     * Linear scan by mesh code that ignores the request ID.
     */
    private boolean hasParseTaskList(String mesh) {
        if (mParseTaskList.isEmpty()) {
            return false;
        }
        for (NTTrafficCongestionParseTask task : mParseTaskList) {
            if (TextUtils.equals(task.getMesh(), mesh)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 非同期で渋滞データの解析を実行.
     *
     * @param requestId 渋滞情報の更新リクエストID
     * @param meshCodes メッシュコード群
     */
    private void tryParseItem(long requestId, List<String> meshCodes) {
        if (mIsParseBusy) {
            return;
        }

        // Pruning happens before the head is picked, so a stale task is never parsed.
        checkParseTaskList(requestId, meshCodes);
        if (mParseTaskList.isEmpty()) {
            return;
        }

        final NTTrafficCongestionParseTask creatingTask = mParseTaskList.getFirst();
        if (creatingTask == null || mParseExecutor.isShutdown()) {
            return;
        }

        // Set before submitting; checkParsedTask clears it once the result is collected.
        mIsParseBusy = true;
        mParseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Builds the item off the caller's thread, then asks the manager to redraw.
                createDrawData(creatingTask);
                invalidate();
            }
        });
    }

    /**
     * キャッシュのクリア
     */
    public synchronized void clearCache() {
        // Queued tasks are dropped and cached items destroyed. A parse already running still
        // stores its result, which checkParsedTask later caches or destroys by request ID.
        mParseTaskList.clear();
        for (NTTrafficCongestionItem data : mDrawDataCache.values()) {
            data.destroy();
        }
        mDrawDataCache.clear();
    }

    /**
     * 渋滞データの更新.
     *
     * @param requestId  表示対象更新のリクエストID
     * @param meshCodes  メッシュコード群
     * @param isVics     VICS情報フラグ
     * @param isProbe    プローブ情報フラグ
     */
    public synchronized void update(long requestId, Date routeSearchDate, List<String> meshCodes, boolean isVics, boolean isProbe) {
        if (mLoader == null) {
            return;
        }
        // The capacity is 1.5 times the mesh count, truncated: 5 meshes give 7.
        mDrawDataCache.jumpUpCapacity((int) (meshCodes.size() * DEFAULT_CACHE_JUMP_UP_SCALE));
        // With both flags off nothing new is fetched, but finished parses are still collected and
        // queued ones still started.
        if (isVics || isProbe) {
            fetchDataIfNeeded(requestId, routeSearchDate, meshCodes, isVics, isProbe);
        }
        // Collecting comes before tryParseItem because the busy flag would otherwise block a new
        // parse until the next call.
        checkParsedTask(requestId);
        tryParseItem(requestId, meshCodes);
    }

    @NonNull
    private NTLruCache.OnLeavedEntryListener<String, NTTrafficCongestionItem> createOnLeavedCacheListener() {
        return new NTLruCache.OnLeavedEntryListener<String, NTTrafficCongestionItem>() {
            @Override
            public void onLeavedEntry(Map.Entry<String, NTTrafficCongestionItem> eldest) {
                // Frees the item of an entry the cache hands over as leaving.
                eldest.getValue().destroy();
            }
        };
    }

    private void invalidate() {
        mTrafficInfoManager.requestInvalidate();
    }

    /**
     * Synchronized so the read does not interleave with update or clearCache.
     */
    public synchronized NTTrafficCongestionItem getCacheData(String mesh) {
        return mDrawDataCache.get(mesh);
    }

    @Override
    public void onClickCongestionSegment(CongestionSegment congestionSegment, NTGeoLocation clickLocation) {
        // Forwards segment clicks to the manager; every segment built in createCongestionGroup has
        // this helper as its listener.
        mTrafficInfoManager.onCongestionSegmentClick(congestionSegment, clickLocation);
    }

}
