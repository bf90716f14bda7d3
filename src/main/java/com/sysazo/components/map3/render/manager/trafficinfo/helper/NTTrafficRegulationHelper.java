/*
 * Turns traffic-regulation GeoJSON for map meshes into drawable items and keeps them in an LRU
 * cache keyed by mesh code. Each synchronized update call grows the cache, optionally checks
 * meshes that are neither cached nor queued (queuing a parse task on a loader cache hit, or a
 * loader request on a miss), collects the item a background generation has finished, and then
 * starts generation for the first queued task that is still valid. Generation runs one task at a
 * time on a single-thread executor, and mIsCreateBusy together with mCreatedDataMap hands its
 * result back to the next update call. Items evicted from the cache or removed by clearCache are
 * destroyed.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTTrafficRegulationLoader;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.NTTrafficRegulationKey;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.NTTrafficRegulationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.parse.NTTrafficRegulationMultiLineStringFeature;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.parse.NTTrafficRegulationMultiPointFeature;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.parse.NTTrafficRegulationProperty;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.request.NTTrafficRegulationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.trafficregulation.request.NTTrafficRegulationMainRequestResult;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonFeature;
import com.sysazo.components.map3.render.manager.common.type.NTAbstractGeoJsonRoot;
import com.sysazo.components.map3.render.manager.common.type.NTMultiPointmGeometry;
import com.sysazo.components.map3.render.manager.trafficinfo.INTTrafficInfoManager;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationData;
import com.sysazo.components.map3.render.manager.trafficinfo.type.NTTrafficRegulationItem;
import com.sysazo.components.map3.util.NTLruCache;

import app.map.overlay.TrafficRegulationLabel;

import app.map.traffic.TrafficRegulationSegment;
import app.map.traffic.SegmentGroupIndex;

import app.map2.MapManagerHost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * トラフィック情報レイヤ：規制データヘルパークラス<br>
 */
public class NTTrafficRegulationHelper implements TrafficRegulationLabel.TrafficRegulationListener {

    /**
     * Initial capacity, used only until the first update call resizes the cache from the mesh
     * count.
     */
    private static final int DEFAULT_CACHE_SIZE = 1;
    private static final float DEFAULT_CACHE_JUMP_UP_SCALE = 1.5f;

    private final MapManagerHost mMapGLContext;
    private final INTTrafficInfoManager mTrafficInfoManager;
    private final INTTrafficRegulationLoader mLoader;

    /**
     * Drawable items keyed by mesh code; the listener set in the constructor destroys any entry
     * the cache lets go.
     */
    private NTLruCache<String, NTTrafficRegulationItem> mDrawDataCache;

    /**
     * Pending parse tasks in arrival order; the head is the one handed to the executor, and it
     * stays in the list until its result is collected.
     */
    private LinkedList<NTTrafficRegulationParseTask> mCreateTaskList;
    private final ExecutorService mCreateExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set when a task is submitted and cleared only in checkCreatedItem, so at most one generation
     * runs per helper.
     */
    private boolean mIsCreateBusy;

    /**
     * Written by the executor thread and read by update, both under the lock on this.
     */
    private Map<NTTrafficRegulationParseTask, NTTrafficRegulationItem> mCreatedDataMap;
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Scratch set reused by fetchDataIfNeeded and cleared at the start of each call.
     */
    private Set<String> mRequestMeshSet;

    public NTTrafficRegulationHelper(MapManagerHost mapContext, INTTrafficInfoManager trafficInfoManager, INTTrafficRegulationLoader loader) {
        mMapGLContext = mapContext;
        mTrafficInfoManager = trafficInfoManager;
        mLoader = loader;
        mDrawDataCache = new NTLruCache<>(DEFAULT_CACHE_SIZE);
        mDrawDataCache.setListener(createOnLeavedCacheListener());
        mRequestMeshSet = new HashSet<>();

        mCreateTaskList = new LinkedList<>();
        mCreatedDataMap = new HashMap<>();
    }

    /**
     * 生成タスクリストのチェック/解放
     */
    private void checkCreateList(long requestId, List<String> meshCodeList) {
        if (mCreateTaskList.isEmpty()) {
            return;
        }
        // Keeps a task only if it belongs to the current request and its mesh is still wanted;
        // e.g. for request 5 with meshes [A, B], task (5, A) stays while (4, A) and (5, C) are
        // dropped.
        Iterator<NTTrafficRegulationParseTask> iterator = mCreateTaskList.iterator();
        while (iterator.hasNext()) {
            NTTrafficRegulationParseTask createData = iterator.next();
            if (requestId == createData.getRequestId()
                    && meshCodeList.contains(createData.getMesh())) {
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * 生成済み描画データの取込/削除
     */
    private void checkCreatedItem(long requestId) {
        // Not busy means nothing was submitted; busy with an empty map means generation is still
        // running, so the flag stays set and tryCreateItem will not start another.
        if (!mIsCreateBusy) {
            return;
        } else if (mCreatedDataMap.isEmpty()) {
            return;
        }
        for (Map.Entry<NTTrafficRegulationParseTask, NTTrafficRegulationItem> entry : mCreatedDataMap.entrySet()) {
            NTTrafficRegulationParseTask task = entry.getKey();
            NTTrafficRegulationItem item = entry.getValue();
            // A result for the current request goes into the cache, while one from an older
            // request is destroyed because nothing else references it.
            if (task.getRequestId() == requestId) {
                if (item != null) {
                    mDrawDataCache.put(task.getMesh(), item);
                }
            } else if (item != null) {
                item.destroy();
            }
            // Drops the finished task from the head of the queue so the next tryCreateItem picks
            // the following one.
            mCreateTaskList.remove(task);
        }
        mCreatedDataMap.clear();
        mIsCreateBusy = false;
    }

    /**
     * プロパティ情報(LineString)の変換
     */
    private NTTrafficRegulationData convertLinePropertyData(NTTrafficRegulationProperty property) {
        NTTrafficRegulationData.Builder builder = NTTrafficRegulationData.builder();
        builder.priority(property.getPriority());
        // The icon name decides the regulation type, which later selects the label icon.
        builder.regulationType(NTMapDataType.NTTrafficRegulationType.convert(property.getIconName()));
        builder.roadType(NTMapDataType.NTTrafficRoadType.convert(property.getRoadType()));
        builder.roadName(property.getRoadName());
        builder.fromName(property.getFromName());
        builder.toName(property.getToName());
        builder.cause(property.getCause());
        builder.regulation(property.getRegulation());
        builder.length(property.getLength());
        builder.regulationId(property.getRegulationId());
        return builder.build();
    }

    /**
     * プロパティ情報(MultiPoint)の変換
     */
    private List<NTTrafficRegulationData> convertPointPropertyData(NTTrafficRegulationMultiPointFeature multiPointFeature) {
        List<NTTrafficRegulationData> dataList = new ArrayList<>();
        NTTrafficRegulationProperty property = multiPointFeature.getTrafficRegulationProperty();
        NTMultiPointmGeometry multiPoint = multiPointFeature.getMultiPointmGeometry();
        // Properties are read once and shared by every point's record, so a feature with three
        // locations yields three data objects that differ only in location.
        int priority = property.getPriority();
        NTMapDataType.NTTrafficRegulationType regulationType = NTMapDataType.NTTrafficRegulationType.convert(property.getIconName());
        String roadName = property.getRoadName();
        String fromName = property.getFromName();
        String toName = property.getToName();
        String cause = property.getCause();
        String regulation = property.getRegulation();
        String length = property.getLength();
        int regulationId = property.getRegulationId();
        NTMapDataType.NTTrafficDirection direction = NTMapDataType.NTTrafficDirection.convert(property.getDirectionCode());
        Date startTime = convertStringDate(property.getStartTime());
        Date endTime = convertStringDate(property.getEndTime());
        for (NTGeoLocation location : multiPoint.getLocationList()) {
            NTTrafficRegulationData.Builder builder = NTTrafficRegulationData.builder();
            builder.location(location);
            builder.priority(priority);
            builder.regulationType(regulationType);
            builder.roadType(NTMapDataType.NTTrafficRoadType.convert(property.getRoadType()));
            builder.roadName(roadName);
            builder.fromName(fromName);
            builder.toName(toName);
            builder.cause(cause);
            builder.regulation(regulation);
            builder.length(length);
            builder.regulationId(regulationId);
            builder.direction(direction);
            builder.startTime(startTime);
            builder.endTime(endTime);
            dataList.add(builder.build());
        }
        return dataList;
    }

    /**
     * 規制情報アイテムを生成
     */
    private void createDrawData(NTTrafficRegulationParseTask task) {
        Map<NTMapDataType.NTTrafficRegulationType, Integer> iconMap = mTrafficInfoManager.getRegulationIconMap();
        NTAbstractGeoJsonRoot geoJsonRoot = task.getGeoJsonRoot();
        // Each line of a multi-line feature becomes its own segment sharing one data object; a
        // feature with two lines adds two segments.
        SegmentGroupIndex segmentGroupIndex = new SegmentGroupIndex();
        List<TrafficRegulationLabel> labelList = new ArrayList<>();
        // GeoJsonから描画データを生成
        for (NTAbstractGeoJsonFeature feature : geoJsonRoot.getGeoJsonFeatureList()) {
            if (feature instanceof NTTrafficRegulationMultiLineStringFeature) {
                NTTrafficRegulationMultiLineStringFeature multiLineStringFeature = (NTTrafficRegulationMultiLineStringFeature) feature;
                NTTrafficRegulationData data = convertLinePropertyData(multiLineStringFeature.getTrafficRegulationProperty());
                for (List<NTGeoLocation> locations : multiLineStringFeature.getMultiLineStringGeometry().getLocationsList()) {
                    TrafficRegulationSegment segment = new TrafficRegulationSegment(mMapGLContext, data);
                    segment.setLocationList(locations);
                    segmentGroupIndex.add(segment);
                }
            } else if (feature instanceof NTTrafficRegulationMultiPointFeature) {
                NTTrafficRegulationMultiPointFeature multiPointFeature = (NTTrafficRegulationMultiPointFeature) feature;
                for (NTTrafficRegulationData data : convertPointPropertyData(multiPointFeature)) {
                    // Points whose regulation type has no entry in the manager's icon map get no
                    // label.
                    if (!iconMap.containsKey(data.getRegulationType())) {
                        continue;
                    }
                    TrafficRegulationLabel label = new TrafficRegulationLabel(mMapGLContext, task.getMesh(), data);
                    label.setFloorData(new NTFloorData());
                    label.setResourceId(iconMap.get(data.getRegulationType()));
                    // Label clicks come back to onClickRegulationLabel, which forwards them to the
                    // manager.
                    label.setListener(this);
                    labelList.add(label);
                }
            }
        }

        NTTrafficRegulationItem item = new NTTrafficRegulationItem(labelList, segmentGroupIndex);
        // This runs on the executor thread, so it locks the same monitor that update holds while
        // reading the map.
        synchronized (this) {
            mCreatedDataMap.put(task, item);
        }
    }

    /**
     * 必要に応じてデータを取得
     */
    private void fetchDataIfNeeded(long requestId, Date targetDate, List<String> meshCodeList) {
        // A mesh is requested only if it is neither cached nor queued; with A cached and B queued,
        // the list [A, B, C] requests only C.
        mRequestMeshSet.clear();
        for (String mesh : meshCodeList) {
            if (!mDrawDataCache.containsKey(mesh) && !hasCreateList(mesh)) {
                mRequestMeshSet.add(mesh);
            }
        }
        if (mRequestMeshSet.isEmpty()) {
            return;
        }
        NTTrafficRegulationKey key = new NTTrafficRegulationKey(targetDate);
        for (String mesh : mRequestMeshSet) {
            NTTrafficRegulationMainRequestParam param = new NTTrafficRegulationMainRequestParam(mesh, key);
            NTTrafficRegulationMainRequestResult data = mLoader.getMainCacheData(param);
            // A loader cache hit queues a parse task and asks for a redraw, and a miss queues a
            // loader request; the missed mesh stays uncached and unqueued, so a later fetching
            // update checks it again.
            if (data != null) {
                mTrafficInfoManager.requestUpdateResultDate();
                NTTrafficRegulationMainInfo mainInfo = data.getMainInfo();
                mCreateTaskList.add(new NTTrafficRegulationParseTask(requestId, mesh, mainInfo.getGeoJsonRoot()));
                invalidate();
            } else {
                mLoader.addMainRequestQueue(param);
            }
        }
    }

    /**
     * 生成キューにデータがあるかチェック
     */
    private boolean hasCreateList(String mesh) {
        if (mCreateTaskList.isEmpty()) {
            return false;
        }
        for (NTTrafficRegulationParseTask data : mCreateTaskList) {
            if (TextUtils.equals(data.getMesh(), mesh)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 必要に応じて描画データを生成.
     */
    private void tryCreateItem(long requestId, List<String> meshCodeList) {
        // Only one generation may run; the queue is also not pruned while one is in flight.
        if (mIsCreateBusy) {
            return;
        }
        // 生成キューのクリーンアップ
        checkCreateList(requestId, meshCodeList);
        // 次のアイテムを取得
        if (mCreateTaskList.isEmpty()) {
            return;
        }
        // The task is read, not removed, so hasCreateList still reports its mesh and
        // fetchDataIfNeeded does not request it again.
        final NTTrafficRegulationParseTask creatingTask = mCreateTaskList.getFirst();
        if (creatingTask == null || mCreateExecutor.isShutdown()) {
            return;
        }
        // 描画データ生成
        mIsCreateBusy = true;
        // The item is stored in mCreatedDataMap and only reaches the cache on a later update call;
        // the invalidate request signals that a result is ready.
        mCreateExecutor.execute(new Runnable() {
            @Override
            public void run() {
                createDrawData(creatingTask);
                invalidate();
            }
        });
    }

    /**
     * キャッシュをクリア.
     */
    public synchronized void clearCache() {
        // キューをクリア
        mCreateTaskList.clear();
        // キャッシュデータを解放
        for (NTTrafficRegulationItem item : mDrawDataCache.values()) {
            // Cached items are destroyed before the cache is emptied, and queued tasks are
            // discarded without being generated.
            item.destroy();
        }
        mDrawDataCache.clear();
    }

    /**
     * 更新処理.
     */
    public synchronized void update(long requestId, Date targetDate, List<String> meshCodeList, boolean isFetch) {
        if (mLoader == null) {
            return;
        }
        // キャッシュのキャパを拡張
        mDrawDataCache.jumpUpCapacity((int) (meshCodeList.size() * DEFAULT_CACHE_JUMP_UP_SCALE));
        // データ取得
        if (isFetch) {
            // Fetching first lets tasks queued from loader cache hits be considered by
            // tryCreateItem in the same call.
            fetchDataIfNeeded(requestId, targetDate, meshCodeList);
        }
        // 生成済みアイテムのチェック
        checkCreatedItem(requestId);
        // アイテム生成
        tryCreateItem(requestId, meshCodeList);
    }

    /**
     * Parses with the pattern year-month-day hour:minute:second; null or unparseable text gives
     * null, so the regulation data carries no start or end time.
     */
    private Date convertStringDate(String timeStr) {
        if (timeStr != null) {
            try {
                return mDateFormat.parse(timeStr);
            } catch (ParseException e) {
                // nop
            }
        }
        return null;
    }

    @NonNull
    private NTLruCache.OnLeavedEntryListener<String, NTTrafficRegulationItem> createOnLeavedCacheListener() {
        return new NTLruCache.OnLeavedEntryListener<String, NTTrafficRegulationItem>() {
            @Override
            public void onLeavedEntry(Map.Entry<String, NTTrafficRegulationItem> entry) {
                NTTrafficRegulationItem cacheData = entry.getValue();
                // Evicted items are destroyed here because the cache was their only holder.
                cacheData.destroy();
            }
        };
    }

    private void invalidate() {
        mTrafficInfoManager.requestInvalidate();
    }

    /**
     * Returns null for a mesh whose item has not yet been collected into the cache.
     */
    public synchronized NTTrafficRegulationItem getCacheData(String mesh) {
        return mDrawDataCache.get(mesh);
    }

    @Override
    public void onClickRegulationLabel(TrafficRegulationLabel label) {
        mTrafficInfoManager.onRegulationLabelClick(label);
    }
}
