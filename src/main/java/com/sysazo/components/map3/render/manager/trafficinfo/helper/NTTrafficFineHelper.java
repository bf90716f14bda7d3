/*
 * Keeps per-mesh fine traffic drawing items and builds them on a background thread from loader
 * data that depends on the latest meta information. Each synchronized update grows the LRU cache.
 * When VICS display is on, it first refreshes the meta result, then requests meshes that are
 * neither cached nor queued, collects a finished parse and starts the next one. A change in meta
 * serial clears the cache and queued tasks so items are rebuilt. Parse tasks run one at a time
 * from mParseTaskList, and their results pass through mParsedDataMap into mDrawDataCache, where
 * getCacheData reads them.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.traffic2.TrafficSegment;
import app.traffic2.TrafficSegmentMap;
import app.map2.MapManagerHost;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTTrafficFineLoader;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.NTTrafficFineMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.parse.NTTrafficFineMultiLineStringFeature;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.parse.NTTrafficFineProperty;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request.NTTrafficFineMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request.NTTrafficFineMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request.NTTrafficFineMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trafficfine.request.NTTrafficFineMetaRequestResult;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;
import com.sysazo.components.map3.render.manager.trafficinfo.INTTrafficInfoManager;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficFineData;
import com.sysazo.components.map3.render.manager.trafficinfo.type.NTTrafficFineItem;
import com.sysazo.components.map3.util.NTLruCache;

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
 * 渋滞リアル詳細データのヘルパークラス.
 */
public class NTTrafficFineHelper {

    /** デフォルトのキャッシュ容量. */
    private static final int DEFAULT_CACHE_SIZE = 1;
    /** デフォルトのキャッシュ容量増大率. */
    private static final float DEFAULT_CACHE_JUMP_UP_SCALE = 1.5f;

    private final MapManagerHost mMapGLContext;
    private final INTTrafficInfoManager mTrafficInfoManager;
    private final INTTrafficFineLoader mLoader;
    /**
     * The last adopted meta result; it is null until the loader first returns one, and while it is
     * null no mesh data is requested.
     */
    private NTTrafficFineMetaRequestResult mMetaResult;
    /**
     * A single worker thread, so parses run one after another.
     */
    private final ExecutorService mParseExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set while a submitted parse has not been collected; read and written only on the
     * synchronized update path.
     */
    private boolean mIsParseBusy;

    /** 渋滞リアル詳細データのキャッシュ. */
    private NTLruCache<String, NTTrafficFineItem> mDrawDataCache;
    private Set<String> mRequestMeshSet;
    /**
     * Meshes whose loader data is ready but not yet cached, in arrival order; the head is parsed
     * next.
     */
    private LinkedList<NTTrafficFineParseTask> mParseTaskList;
    /**
     * Written by the worker thread and drained by update, both under this object's monitor.
     */
    private Map<NTTrafficFineParseTask, NTTrafficFineItem> mParsedDataMap;

    public NTTrafficFineHelper(MapManagerHost mapGLContext, INTTrafficInfoManager trafficInfoManager, INTTrafficFineLoader loader) {
        mMapGLContext = mapGLContext;
        mTrafficInfoManager = trafficInfoManager;
        mLoader = loader;

        // Starts with room for one mesh; update raises the capacity, and evicted items are
        // destroyed by the listener.
        mDrawDataCache = new NTLruCache<>(DEFAULT_CACHE_SIZE);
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
        Iterator<NTTrafficFineParseTask> taskIterator = mParseTaskList.iterator();
        while (taskIterator.hasNext()) {
            NTTrafficFineParseTask task = taskIterator.next();
            // Only tasks of the current request whose mesh is still wanted survive. With request 3
            // and meshes [A], the tasks (3,A), (2,A) and (3,B) reduce to (3,A).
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
        // The worker is still running; the busy flag stays set.
        if (mParsedDataMap.isEmpty()) {
            return;
        }
        for (Map.Entry<NTTrafficFineParseTask, NTTrafficFineItem> parsedData : mParsedDataMap.entrySet()) {
            NTTrafficFineParseTask task = parsedData.getKey();
            NTTrafficFineItem data = parsedData.getValue();

            // A matching request ID caches the item; a stale one is destroyed, since nothing else
            // holds it.
            if (task.getRequestId() == requestId) {
                if (data != null) {
                    mDrawDataCache.put(task.getMesh(), data);
                }
            } else {
                if (data != null) {
                    data.destroy();
                }
            }
            // The task leaves the list either way, so it is never parsed twice.
            mParseTaskList.remove(task);
        }
        mParsedDataMap.clear();
        // Lets tryParseItem start the next task in this same update.
        mIsParseBusy = false;
    }

    /**
     * VICSリアル詳細属性データをマップ側に適したフォーマットに変換.
     *
     * @param property 渋滞リアル詳細属性情報
     * @return 変換後の属性データ
     */
    private NTTrafficFineData convertFinePropertyData(@NonNull NTTrafficFineProperty property) {
        NTTrafficFineData.Builder propertyBuilder = NTTrafficFineData.builder();
        propertyBuilder.roadType(NTMapDataType.NTTrafficRoadType.convert(property.getRoadType()));
        // Both road types are derived from the same raw road type; no road name, section or time
        // data is carried over.
        propertyBuilder.detailRoadType(NTMapDataType.NTTrafficDetailRoadType.convert(property.getRoadType()));
        // リアル詳細データの渋滞種別は固定
        propertyBuilder.jamType(NTMapDataType.NTTrafficCongestionType.FINE);
        return propertyBuilder.build();
    }

    /**
     * 渋滞リアル詳細データを描画データに解析.
     *
     * @param task 解析タスク情報
     */
    private void createDrawData(NTTrafficFineParseTask task) {
        // 渋滞関連の詳細データ解析
        TrafficSegmentMap vicsFines = createFineGroup(task.getVicsGeoJsonRoot());
        // vicsFines may be null when the task has no root or the root yields no segments.
        NTTrafficFineItem data = new NTTrafficFineItem(vicsFines);
        // Guarded because update reads and clears this map under the same monitor on the caller's
        // thread.
        synchronized (this) {
            mParsedDataMap.put(task, data);
        }
    }

    /**
     * 渋滞リアル詳細データからリスト生成.
     *
     * @param root 渋滞リアル詳細ルートデータ
     * @return セグメント群(セグメントが無い場合はnull)
     */
    @Nullable
    private TrafficSegmentMap createFineGroup(@Nullable NTAbstractGeoJsonRoot root) {
        if (root == null) {
            return null;
        }
        TrafficSegmentMap vicsFines = new TrafficSegmentMap();

        List<NTAbstractGeoJsonFeature> multiLineFeatureList = root.getGeoJsonFeatureList();
        for (NTAbstractGeoJsonFeature feature : multiLineFeatureList) {
            if (feature instanceof NTTrafficFineMultiLineStringFeature) {
                NTTrafficFineMultiLineStringFeature multiLineStringFeature = (NTTrafficFineMultiLineStringFeature) feature;
                NTTrafficFineData propertyData = convertFinePropertyData(multiLineStringFeature.getTrafficFineProperty());
                // Each line string becomes one segment carrying the feature's property data; no
                // click listener is set on these segments.
                for (List<NTGeoLocation> locationList : multiLineStringFeature.getMultiLineStringGeometry().getLocationsList()) {
                    TrafficSegment fineData = new TrafficSegment(mMapGLContext, propertyData);
                    fineData.setLocationList(locationList);
                    vicsFines.addSegment(fineData);
                }
            }
        }
        // An empty map becomes null, so null is what callers see when there is nothing to draw.
        if (vicsFines.hasSegments()) {
            return vicsFines;
        }
        return null;
    }

    /**
     * 渋滞リアル詳細データをリクエスト.
     *
     * @param meshCodes メッシュコード群
     */
    private void fetchDataIfNeeded(long requestId, List<String> meshCodes) {
        // Mesh data is not requested until a meta result exists.
        if (mMetaResult == null) {
            return;
        }

        mRequestMeshSet.clear();
        for (String mesh : meshCodes) {

            // A mesh is requested only if it is neither cached nor waiting to be parsed.
            if (!mDrawDataCache.containsKey(mesh) && !hasParseTaskList(mesh)) {
                mRequestMeshSet.add(mesh);
            }
        }
        if (mRequestMeshSet.isEmpty()) {
            return;
        }

        for (String mesh : mRequestMeshSet) {
            NTTrafficFineMainRequestParam param = new NTTrafficFineMainRequestParam(mesh);
            NTTrafficFineMainRequestResult result = mLoader.getMainCacheData(param);
            // A cache hit queues a parse task and requests a redraw. A miss queues a loader
            // request instead, and the mesh is tried again on a later update that lists it.
            if (result != null) {
                NTTrafficFineMainInfo mainInfo = result.getMainInfo();
                mParseTaskList.add(new NTTrafficFineParseTask(requestId, mesh, mainInfo.getVicsFineGeoJsonRoot()));
                invalidate();
            } else {
                mLoader.addMainRequestQueue(param);
            }
        }
    }

    /**
     * 最新のメタ情報をリクエスト.
     */
    private void fetchMetaRequestIfNeeded() {
        // A held meta result whose serial the loader reports as latest needs no request.
        if (mMetaResult != null) {
            String latestSerial = mMetaResult.getMetaInfo().getSerial();
            if (mLoader.isLatestMeta(latestSerial)) {
                return;
            }
        }

        NTTrafficFineMetaRequestParam param;
        // The first request carries no serial; later ones pass the serial currently held.
        if (mMetaResult == null) {
            param = new NTTrafficFineMetaRequestParam();
        } else {
            param = new NTTrafficFineMetaRequestParam(mMetaResult.getMetaInfo().getSerial());
        }
        NTTrafficFineMetaRequestResult result = mLoader.getMetaCacheData(param);
        if (result != null) {
            // The loader returned the same serial, so the cached items stay valid.
            if (mMetaResult != null && mMetaResult.getMetaInfo().getSerial().equals(result.getMetaInfo().getSerial())) {
                // 同一のメタ情報のため何もしない
                return;
            }
            mMetaResult = result;

            // Items and queued tasks built from the old meta are dropped, so the fetch that
            // follows in update requests every visible mesh again.
            clearCache();
            invalidate();
        } else {
            mLoader.addMetaRequestQueue(param);
        }
    }

    /**
     * Linear scan by mesh code that ignores the request ID.
     */
    private boolean hasParseTaskList(String mesh) {
        if (mParseTaskList.isEmpty()) {
            return false;
        }
        for (NTTrafficFineParseTask task : mParseTaskList) {
            if (TextUtils.equals(task.getMesh(), mesh)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 非同期で渋滞リアル詳細データの解析を実行.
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

        final NTTrafficFineParseTask creatingTask = mParseTaskList.getFirst();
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
        // Drops queued tasks and destroys cached items. A parse already running still stores its
        // result, which checkParsedTask then caches or destroys by request ID.
        mParseTaskList.clear();
        for (NTTrafficFineItem data : mDrawDataCache.values()) {
            data.destroy();
        }
        mDrawDataCache.clear();
    }

    /**
     * 渋滞リアル詳細データの更新.
     *
     * @param requestId  表示対象更新のリクエストID
     * @param meshCodes  メッシュコード群
     * @param isVics     VICS情報フラグ
     */
    public synchronized void update(long requestId, List<String> meshCodes, boolean isVics) {
        if (mLoader == null) {
            return;
        }
        // The capacity is 1.5 times the mesh count, truncated: 4 meshes give 6.
        mDrawDataCache.jumpUpCapacity((int) (meshCodes.size() * DEFAULT_CACHE_JUMP_UP_SCALE));
        if (isVics) {
            // The meta refresh runs before the data fetch, so a serial change empties the cache
            // before the missing meshes are computed.
            fetchMetaRequestIfNeeded();
            fetchDataIfNeeded(requestId, meshCodes);
        }
        // Collecting comes before tryParseItem, since the busy flag would otherwise block a new
        // parse until the next call.
        checkParsedTask(requestId);
        tryParseItem(requestId, meshCodes);
    }

    @NonNull
    private NTLruCache.OnLeavedEntryListener<String, NTTrafficFineItem> createOnLeavedCacheListener() {
        return new NTLruCache.OnLeavedEntryListener<String, NTTrafficFineItem>() {
            @Override
            public void onLeavedEntry(Map.Entry<String, NTTrafficFineItem> eldest) {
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
    public synchronized NTTrafficFineItem getCacheData(String mesh) {
        return mDrawDataCache.get(mesh);
    }

}
