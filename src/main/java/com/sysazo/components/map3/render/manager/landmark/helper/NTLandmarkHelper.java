/*
 * Turns landmark metadata and per-landmark buffers from a loader into drawable items for the
 * placements in the camera view. Each update runs in a fixed order: refresh metadata, list the
 * placements whose location rectangle meets the camera bounds, size the LRU cache, queue loads or
 * parse tasks for missing names, move finished parse results into the cache, then start at most
 * one new parse. Parsing runs on a single background thread that writes its result into
 * mParseDataMap under this object's lock and requests a redraw, and the next update collects it.
 * Items that are evicted, cleared or discarded are destroyed.
 */
package com.sysazo.components.map3.render.manager.landmark.helper;

import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.options.access.loader.INTLandmarkLoader;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.NTLandmarkKey;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.NTLandmarkMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.NTLandmarkMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.parse.NTLandmarkPlacementParseData;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.landmark.request.NTLandmarkMetaRequestResult;
import com.sysazo.components.map3.render.manager.landmark.NTLandmarkManagerListener;
import com.sysazo.components.map3.render.manager.landmark.type.NTLandmarkItem;
import com.sysazo.components.map3.util.NTLruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.map2.MapGLCamera;
import app.map2.MapManagerHost;

public class NTLandmarkHelper {

    /**
     * デフォルトのキャッシュサイズ
     */
    private static final int DEFAULT_CACHE_SIZE = 1;
    /**
     * キャッシュサイズの増加割合
     */
    private static final float DEFAULT_CACHE_JUMP_UP_SCALE = 1.5f;

    private final MapManagerHost mMapGLContext;
    /**
     * Starts at one entry; update passes 1.5 times the in-view count, truncated, to
     * jumpUpCapacity, so 7 placements in view ask for (int)(7 * 1.5) = 10 entries.
     */
    private NTLruCache<String, NTLandmarkItem> mDrawDataCache;
    List<String> mPlacementListInView;

    private final NTLandmarkManagerListener mManagerListener;
    private final INTLandmarkLoader mLoader;

    private NTLandmarkMetaInfo mMetaInfo;

    private Set<String> mRequestNameSet;
    private LinkedList<NTLandmarkParseTask> mParseTaskList;
    private Map<NTLandmarkParseTask, NTLandmarkItem> mParseDataMap;

    /**
     * A single worker thread; together with mIsParseBusy it keeps one parse in flight at a time.
     */
    private final ExecutorService mParseExecutor = Executors.newSingleThreadExecutor();
    /**
     * True from the start of a parse until checkCreatedItem collects its result.
     */
    private boolean mIsParseBusy;

    public NTLandmarkHelper(MapManagerHost mapGlContext,
                            final NTLandmarkManagerListener managerListener,
                            INTLandmarkLoader defaultLandmarkLoader) {
        super();
        mMapGLContext = mapGlContext;
        mManagerListener = managerListener;
        mLoader = defaultLandmarkLoader;
        mDrawDataCache = new NTLruCache<>(DEFAULT_CACHE_SIZE);
        mDrawDataCache.setListener(createOnLeavedCacheListener());
        mPlacementListInView = new ArrayList<>();
        mRequestNameSet = new HashSet<>();
        mParseTaskList = new LinkedList<>();
        mParseDataMap = new HashMap<>();
    }

    @NonNull
    private NTLruCache.OnLeavedEntryListener<String, NTLandmarkItem> createOnLeavedCacheListener() {
        return new NTLruCache.OnLeavedEntryListener<String, NTLandmarkItem>() {
            @Override
            public void onLeavedEntry(Map.Entry<String, NTLandmarkItem> entry) {
                // キャッシュから追い出された場合はメモリを解放
                entry.getValue().destroy();
            }
        };
    }

    public synchronized void clearCache() {
        // Dropping queued tasks means a result still being parsed no longer matches the list, so
        // checkCreatedItem destroys it instead of caching it.
        mParseTaskList.clear();
        for (NTLandmarkItem item : mDrawDataCache.values()) {
            item.destroy();
        }
        mDrawDataCache.clear();
        mPlacementListInView.clear();
    }

    public Rect[] getPlacementRects() {
        // Reads mMetaInfo without a null check, so it must run after metadata has been adopted;
        // the array follows the placement map's iteration order.
        Rect[] rects = new Rect[mMetaInfo.getPlacements().size()];
        int i = 0;
        for (Map.Entry<String, NTLandmarkPlacementParseData> entry : mMetaInfo.getPlacements().entrySet()) {
            rects[i] = entry.getValue().getRect();
            i++;
        }
        return rects;
    }

    public synchronized void update(long requestId, MapGLCamera camera) {
        if (mLoader == null) {
            return;
        }

        // メタ情報を確認して, 取得できていなければ処理を終える
        fetchMetaRequestIfNeeded();
        // Without metadata nothing else can run; a meta request has been queued and later updates
        // retry.
        if (mMetaInfo == null) {
            return;
        }

        // 表示対象のキーを取得
        mPlacementListInView = calcPlacementListInView(camera);
        // 表示対象数に応じて、キャッシュのサイズを調整
        mDrawDataCache.jumpUpCapacity((int) (mPlacementListInView.size() * DEFAULT_CACHE_JUMP_UP_SCALE));

        // 必要であれば不足分のデータを取得
        fetchDataIfNeeded(requestId, mPlacementListInView);

        // 解析済のデータをキャッシュへ反映し、不要なものは廃棄
        checkCreatedItem(requestId);

        // 作成可能であれば描画アイテムを作成
        tryCreateItem(requestId, mPlacementListInView);
    }


    /**
     * Returns the keys of placements whose location rectangle intersects the camera's bounding
     * rectangle, in the placement map's iteration order.
     */
    private List<String> calcPlacementListInView(MapGLCamera camera) {
        List<String> result = new ArrayList<>();
        // カメラ領域を取得
        NTGeoRect boundingRect = camera.getBoundingRect();
        for (Map.Entry<String, NTLandmarkPlacementParseData> entry : mMetaInfo.getPlacements().entrySet()) {
            // 交差しているランドマークのkeyを取得
            boolean isIntersects = boundingRect.intersects(entry.getValue().getLocationRect());
            if (isIntersects) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * 現時点で必要のないタスクを削除します。
     * このメソッドは synchronized である必要はありません。
     *
     * @param requestId           リクエストID
     * @param placementListInView 表示範囲内のデータ名リスト
     */
    private void checkCreateList(long requestId, List<String> placementListInView) {
        if (mParseTaskList.isEmpty()) {
            return;
        }
        Iterator<NTLandmarkParseTask> iterator = mParseTaskList.iterator();
        while (iterator.hasNext()) {
            NTLandmarkParseTask task = iterator.next();
            // Drops tasks from another request generation and tasks for names that have left the
            // view.
            if (requestId != task.getRequestId() || !placementListInView.contains(task.getLandmarkName())) {
                iterator.remove();
            }
        }
    }

    /**
     * 解析済のデータを利用してアイテムを作成します。
     * このメソッドは synchronized である必要はありません。
     */
    private void checkCreatedItem(long requestId) {
        // Only the worker fills mParseDataMap, so a busy flag with an empty map means the parse is
        // still running.
        if (!mIsParseBusy || mParseDataMap.isEmpty()) {
            return;
        }
        for (Map.Entry<NTLandmarkParseTask, NTLandmarkItem> entry : mParseDataMap.entrySet()) {
            final NTLandmarkParseTask task = entry.getKey();
            final NTLandmarkItem item = entry.getValue();
            // A result is cached only if it belongs to the current request id and its task is
            // still queued; any other result is destroyed. A null result is not cached, so the
            // name is requested again on a later update.
            if (task.getRequestId() == requestId && mParseTaskList.contains(task)) {
                if (item != null) {
                    mDrawDataCache.put(task.getLandmarkName(), item);
                }
            } else {
                if (item != null) {
                    item.destroy();
                }
            }
            // The task leaves the queue either way, and clearing the busy flag lets tryCreateItem
            // start the next one.
            mParseTaskList.remove(task);
        }
        mParseDataMap.clear();
        mIsParseBusy = false;
    }

    /**
     * ランドマークを作成します。
     *
     * @param task 作成対象
     */
    private void createDrawData(NTLandmarkParseTask task) {
        // Runs on the worker thread. Every outcome puts an entry, null on failure, into
        // mParseDataMap; without that entry the map stays empty and checkCreatedItem never clears
        // the busy flag.
        if (mMetaInfo == null || !mMetaInfo.isValid()) {
            synchronized (this) {
                mParseDataMap.put(task, null);
            }
            return;
        }
        final NTLandmarkPlacementParseData placement = mMetaInfo.getPlacements().get(task.getLandmarkName());
        if (placement == null) {
            synchronized (this) {
                mParseDataMap.put(task, null);
            }
            return;
        }

        NTLandmarkItem item = new NTLandmarkItem(task.getLandmarkName(), placement, task.getFileBuffer());
        synchronized (this) {
            mParseDataMap.put(task, item);
        }
    }

    /**
     * 取得可能な新規データがあれば取得します。
     * 必要であれば取得リクエストを行います。
     *
     * @param requestId             リクエストID
     * @param placementListInCamera カメラ範囲内のデータ名リスト
     */
    private void fetchDataIfNeeded(long requestId, List<String> placementListInCamera) {
        if (mMetaInfo == null) {
            return;
        }
        mRequestNameSet.clear();
        for (String placementName : placementListInCamera) {
            // Names already cached or already queued for parsing are skipped.
            if (!mDrawDataCache.containsKey(placementName) && !hasCreateList(placementName)) {
                mRequestNameSet.add(placementName);
            }
        }
        if (mRequestNameSet.isEmpty()) {
            return;
        }
        // One key object is shared by all requests in this pass.
        final NTLandmarkKey key = new NTLandmarkKey();
        for (String requestName : mRequestNameSet) {
            final NTLandmarkMainRequestParam requestParam = new NTLandmarkMainRequestParam(requestName, key);
            final NTLandmarkMainRequestResult requestResult = mLoader.getMainCacheData(requestParam);
            // Not loaded yet: queue a load, and a later update finds the data in the loader cache.
            if (requestResult == null) {
                mLoader.addMainRequestQueue(requestParam);
                continue;
            }
            NTLandmarkMainInfo main = requestResult.getMainInfo();
            // ランドマークバッファ取得済
            if (main.getBuffer() != null) {
                mParseTaskList.add(new NTLandmarkParseTask(requestId, requestName, main.getBuffer()));
            } else {
                // A result without a buffer clears the loader cache and requests the data again.
                mLoader.clearCache();
                mLoader.addMainRequestQueue(requestParam);
            }
        }
    }

    /**
     * メタ情報の更新が必要であれば更新します。
     */
    private void fetchMetaRequestIfNeeded() {
        // メタ情報が存在して且つ, メタ情報が更新されていないか
        if (mMetaInfo != null) {
            // 新しいメタ情報が取れているのであれば, そのまま終わる
            if (mLoader.isLatestMeta(mMetaInfo.getSerial())) {
                return;
            }
        }
        // Asks with the known serial when metadata exists, otherwise without one.
        final NTLandmarkMetaRequestParam requestParam;
        if (mMetaInfo == null) {
            requestParam = new NTLandmarkMetaRequestParam();
        } else {
            requestParam = new NTLandmarkMetaRequestParam(mMetaInfo.getSerial());
        }
        final NTLandmarkMetaRequestResult requestResult = mLoader.getMetaCacheData(requestParam);
        // A missing result queues a request. A result with a new serial, or the first result, is
        // adopted: the manager gets the new rectangles, all cached items are dropped and a redraw
        // is requested. A result with the same serial changes nothing.
        if (requestResult == null) {
            mLoader.addMetaRequestQueue(requestParam);
        } else if (mMetaInfo == null || !mMetaInfo.getSerial().equals(requestResult.getMetaInfo().getSerial())) {
            mMetaInfo = requestResult.getMetaInfo();
            mManagerListener.onMetaPlacememtsRectsUpdate();
            clearCache();
            invalidate();
        }
    }

    /**
     * 作成処理が存在しているかどうかを返します。
     * このメソッドは synchronized である必要はありません。
     *
     * @param placementName データ名
     * @return 作成処理が存在する場合は true。しない場合は false。
     */
    private boolean hasCreateList(String placementName) {
        if (mParseTaskList.isEmpty()) {
            return false;
        }
        for (NTLandmarkParseTask task : mParseTaskList) {
            // TextUtils.equals treats two nulls as equal and a null and a string as different.
            if (TextUtils.equals(task.getLandmarkName(), placementName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 描画アイテムの解析が可能かを確認した後に実行し, データの解析を行います。
     *
     * @param requestId             リクエストID
     * @param placementListInCamera カメラ範囲内のデータ名リスト
     */
    private void tryCreateItem(long requestId, final List<String> placementListInCamera) {
        // Only one parse runs at a time; the next starts after checkCreatedItem collects the
        // current result.
        if (mIsParseBusy) {
            return;
        }
        checkCreateList(requestId, placementListInCamera);
        if (mParseTaskList.isEmpty()) {
            return;
        }

        // The task stays queued while it is parsed, so checkCreatedItem can check that it is still
        // wanted.
        final NTLandmarkParseTask task = mParseTaskList.getFirst();
        if (task == null || mParseExecutor.isShutdown()) {
            return;
        }

        // Set before execute so the next update does not start a second parse.
        mIsParseBusy = true;
        mParseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                createDrawData(task);
                // Requests a redraw so the next update collects the result.
                invalidate();
            }
        });
    }

    private void invalidate() {
        // Reaches the manager's notifyStatusUpdate, which calls the manager's invalidate.
        mManagerListener.notifyStatusUpdate();
    }

    public synchronized NTLandmarkItem getCacheData(String name) {
        return mDrawDataCache.get(name);
    }

    public synchronized List<String> getPlacementListInView() {
        // Returns the list object itself; update replaces it with a new list and clearCache
        // empties it.
        return mPlacementListInView;
    }


}
