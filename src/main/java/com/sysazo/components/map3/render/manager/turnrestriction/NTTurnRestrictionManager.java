/*
 * Shows turn-restriction icons as labels on the map's image label layer, filtered by the display
 * condition and its vehicle settings. Each camera update runs under the manager's lock. It turns
 * the render context's update keys into mesh ids, puts labels from already-built mesh items on the
 * layer, and queues loads for meshes that have no item. Loader cache hits become load tasks, and a
 * single-thread executor builds them into cached items one at a time. A request id taken from
 * System.nanoTime marks each cache generation. clearCache resets that id, so builds started before
 * the reset are thrown away, and a change of meta serial or display condition clears the cache.
 */
package com.sysazo.components.map3.render.manager.turnrestriction;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTTurnRestrictionLoader;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.NTTurnRestrictionMetaInfo;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionInLinkFeatureCollection;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionInLinkProperty;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionOutLinkFeature;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionOutLinkLimitedCar;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionOutLinkRestriction;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionParseMainData;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse.NTTurnRestrictionParseNode;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMainRequestResult;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMetaRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.request.NTTurnRestrictionMetaRequestResult;
import com.sysazo.components.map3.render.manager.NTAbstractGLManager;
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData;
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionOutLinkData;
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionOutLinkRestrictionData;
import com.sysazo.components.map3.render.manager.turnrestriction.type.NTTurnRestrictionItem;
import com.sysazo.components.map3.render.manager.turnrestriction.type.NTTurnRestrictionLoadTask;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.util.NTLruCache;

import app.map.overlay.OverlayLayer;
import app.map.overlay.TurnRestrictionLabel;
import app.map2.MapGLCamera;
import app.map2.MapManagerHost;
import app.map2.MapRenderContext;
import app.mapview.MapController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL11;

public class NTTurnRestrictionManager extends NTAbstractGLManager implements TurnRestrictionLabel.TurnRestrictionListener {

    /**
     * Bit flags of a restriction's type value; NO_RESTRICTED is the empty mask 0, which the
     * out-link filter treats as a plain no-entry.
     */
    private enum NTTurnRestrictionRestrictType {
        IS_RESTRICTED(0b00000001),
        IS_LIMITED_TIME(0b00000010),
        IS_LIMITED_CAR(0b00000100),
        IS_INTO_MINOR_ROAD(0b00100000),
        IS_INTO_NO_ENTRY_ROAD(0b01000000),
        RESERVED_2(0b10000000),
        NO_RESTRICTED(0b00000000);

        int value;

        NTTurnRestrictionRestrictType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * AND検索で含まれるかどうかを判定する.
         * このEnum自身の値のみ判定する
         * @param value 規制種別の値
         * @return true:ある / false:ない
         */
        boolean isRestrictionTypeIncludedInValue(int value) {
            // True when any bit of this constant is set in value. Example: value 0b110 gives 0b110
            // & 0b100 = 4 for IS_LIMITED_CAR (true) and 0 for IS_RESTRICTED (false); NO_RESTRICTED
            // always returns false because its mask is 0.
            return (value & this.getValue()) != NO_RESTRICTED.getValue();
        }
    }

    /**
     * Below this tile zoom level every displayed label is removed and no loading happens, but
     * built items stay cached.
     */
    private static final float SHOW_MIN_ZOOM_LEVEL = 4.0f;

    /**
     * デフォルトキャッシュ数
     */
    private static final int DEFAULT_CACHE_SIZE = 1;
    /**
     * リクエストID 初期
     */
    private static final int NO_REQUEST_ID = -1;

    private final INTTurnRestrictionLoader mTurnRestrictionLoader;
    /**
     * FIFO of meshes whose main data is ready to build; the executor builds the head, and all
     * access goes through this manager's monitor.
     */
    private final LinkedList<NTTurnRestrictionLoadTask> mCreateTask;
    /**
     * Meshes in view that have neither a cached item nor a pending task; it is rebuilt on every
     * update and then sent to the loader.
     */
    private final Set<String> mTurnRestrictionRequestMeshSet;
    /**
     * Built items keyed by mesh id; the eviction listener takes an evicted item's labels off the
     * layer.
     */
    private final NTLruCache<String, NTTurnRestrictionItem> mTurnRestrictionItemCache;

    /**
     * Labels currently on the layer; each update diffs it against the wanted labels using the two
     * scratch sets below.
     */
    private final Set<TurnRestrictionLabel> mShowTurnRestrictionLabelList = new HashSet<>();
    private final Set<TurnRestrictionLabel> mRemoveLabelList = new HashSet<>();
    private final Set<TurnRestrictionLabel> mAddLabelList = new HashSet<>();

    /**
     * A single thread plus mIsCreatorBusy means at most one item is built at a time.
     */
    private final ExecutorService mCreatorExecutor = Executors.newSingleThreadExecutor();
    private OverlayLayer mImageLabelLayer;

    private NTTurnRestrictionCondition mCondition;
    private NTTurnRestrictionMetaInfo mMetaInfo;
    private boolean mIsRunning;
    /**
     * Volatile because the executor thread clears it while the render thread reads it.
     */
    private volatile boolean mIsCreatorBusy;
    /**
     * Task being built; it is set and cleared under the monitor and stays at the head of
     * mCreateTask until the build ends.
     */
    NTTurnRestrictionLoadTask mCreatingTask;
    /**
     * Generation id: NO_REQUEST_ID after a clear, then a fresh nanoTime on the next update; builds
     * whose id no longer matches are discarded.
     */
    private long mRequestId;
    /**
     * Labels are only made visible while this is true, so icons appear only when clicks are
     * enabled.
     */
    private boolean mClickable;
    private MapController.TurnRestrictionClickListener mOnTurnRestrictionClickListener;

    public NTTurnRestrictionManager(MapManagerHost mapManagerHost, INTTurnRestrictionLoader turnRestrictionLoader) {
        super(mapManagerHost);
        mTurnRestrictionLoader = turnRestrictionLoader;
        mTurnRestrictionItemCache = new NTLruCache<>(DEFAULT_CACHE_SIZE);
        // The eviction listener is attached before any put, so no evicted item can leave its
        // labels on the layer.
        mTurnRestrictionItemCache.setListener(createOnLeavedTurnRestrictionCacheListener());
        mCreateTask = new LinkedList<>();
        mIsRunning = false;
        mRequestId = NO_REQUEST_ID;
        mClickable = false;
        mTurnRestrictionRequestMeshSet = new HashSet<>();
    }

    @Override
    public void init() {
        // The layer must be set here before a camera update adds or removes labels.
        mImageLabelLayer = getGLLayerHelper().getImageLabelLayer();
    }

    /**
     * 表示条件を設定する.
     * @param condition 表示条件
     */
    public synchronized void setTurnRestrictionCondition(final NTTurnRestrictionCondition condition) {
        // Setting the same condition object again is a no-op and keeps the cache.
        if (mCondition == condition) {
            return;
        }
        // Detach from the old condition so its later status changes no longer clear this manager's
        // cache.
        if (mCondition != null) {
            mCondition.setOnTurnRestrictionChangeListener(null);
        }
        this.mCondition = condition;
        if(mCondition != null) {
            // Turning display on clears the cache so items are rebuilt with the current condition;
            // mIsRunning follows the condition's visibility.
            mCondition.setOnTurnRestrictionChangeListener(new NTTurnRestrictionCondition.NTOnTurnRestrictionStatusChangeListener() {
                @Override
                public void onChangeStatus(boolean isDisplay) {
                    if (isDisplay) {
                        clearCache();
                    }
                    invalidate();
                    mIsRunning = mCondition.isVisible();
                }
            });
            mIsRunning = mCondition.isVisible();
        }

        // Dropping the meta makes the next update request meta with no serial; clearing the cache
        // discards items built under the old condition.
        mMetaInfo = null;
        clearCache();
        invalidate();
    }

    /**
     * Does nothing while the loader reports the held serial as latest. Otherwise it asks the
     * loader cache, passing the current serial when one exists. A cached result with a different
     * serial is adopted and clears the cache; a cache miss queues a request whose answer is read
     * from the cache on a later update.
     */
    private void fetchMetaRequestIfNeeded() {
        if (mMetaInfo != null) {
            if (mTurnRestrictionLoader.isLatestMeta(mMetaInfo.getSerial())) {
               return;
            }
        }

        NTTurnRestrictionMetaRequestParam requestParam;
        if (mMetaInfo == null) {
            requestParam = new NTTurnRestrictionMetaRequestParam();
        } else {
            requestParam = new NTTurnRestrictionMetaRequestParam(mMetaInfo.getSerial());
        }
        NTTurnRestrictionMetaRequestResult cacheData = mTurnRestrictionLoader.getMetaCacheData(requestParam);
        if (cacheData != null) {
            if (mMetaInfo == null || !mMetaInfo.getSerial().equals(cacheData.getMetaInfo().getSerial())) {
                mMetaInfo = cacheData.getMetaInfo();
                clearCache();
                invalidate();
            }
        } else {
            mTurnRestrictionLoader.addMetaRequestQueue(requestParam);
        }
    }

    private void fetchTurnRestrictionIfNeeded(long requestId) {
        // Returns early only when both the mesh set is empty and no meta is held; if the set is
        // empty but meta exists, the loop simply runs zero times.
        if (mTurnRestrictionRequestMeshSet.size() <= 0
                && mMetaInfo == null) {
            return;
        }
        for (String meshKey : mTurnRestrictionRequestMeshSet) {
            // A cache hit becomes a load task for the current generation; a miss queues a loader
            // request and the mesh is tried again on later updates.
            NTTurnRestrictionMainRequestParam param = new NTTurnRestrictionMainRequestParam(meshKey);
            NTTurnRestrictionMainRequestResult result = mTurnRestrictionLoader.getMainCacheData(param);
            if (result != null) {
                mCreateTask.add(new NTTurnRestrictionLoadTask(requestId, result));
            } else {
                mTurnRestrictionLoader.addMainRequestQueue(param);
            }
        }
    }

    /**
     * メッシュリストにない生成待ちタスクをキャンセルする.
     * @param meshIdList 対象のメッシュIDリスト
     */
    private void checkCreateList(List<String> meshIdList) {
        // Drops waiting tasks for meshes that have left the view; a task already being built
        // finishes, and its result is still cached if its id matches.
        final Iterator<NTTurnRestrictionLoadTask> iterator = mCreateTask.iterator();
        while (iterator.hasNext()) {
            NTTurnRestrictionLoadTask turnRestrictionLoadTask = iterator.next();
            if (!meshIdList.contains(turnRestrictionLoadTask.getMeshName())) {
                iterator.remove();
            }
        }
    }

    private void tryCreateItem(final long requestId) {
        // Skips when a build is running, nothing is queued, or the manager has been destroyed.
        if (mIsCreatorBusy || mCreateTask.isEmpty() || mCreatorExecutor.isShutdown()) {
            return;
        }
        // Set before submitting so the next frame cannot submit a second build.
        mIsCreatorBusy = true;
        mCreatorExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    createTurnRestrictionItem(requestId);
                } finally {
                    // A task whose build threw or was stale is dropped, so the next task can run.
                    synchronized (NTTurnRestrictionManager.this) {
                        mCreateTask.remove(mCreatingTask);
                        mCreatingTask = null;
                    }
                    // Cleared only after the task is removed, so the next submission sees the
                    // shortened queue.
                    mIsCreatorBusy = false;
                    // The redraw causes another updateCamera, which shows the new item and starts
                    // the next task.
                    invalidate();
                }
            }
        });
    }

    /**
     * メッシュ単位で取得したtask情報から画像表示用{@link NTTurnRestrictionItem}を実際に生成する
     * @param requestId リクエストID
     */
    private void createTurnRestrictionItem(final long requestId) {
        synchronized (this) {
            if (mCreateTask.isEmpty()) {
                return;
            }
            // The head is read but not removed, so hasCreateMeshData keeps seeing the mesh as
            // pending while it is built.
            mCreatingTask = mCreateTask.getFirst();
        }
        // A task from an older generation is not built; the finally block in tryCreateItem removes
        // it.
        if (mCreatingTask == null || requestId != mCreatingTask.getRequestId()) {
            return;
        }
        final NTTurnRestrictionIconGroup iconGroup = mCondition.getIconGroup();

        final NTTurnRestrictionParseMainData parseMainData = mCreatingTask.getMainInfo().getMainData();

        final List<TurnRestrictionLabel> turnRestrictionLabelList = new ArrayList<>();

        // Each in-link of each node becomes one label, but only if at least one of its out-links
        // passes the vehicle filter.
        for (NTTurnRestrictionParseNode turnRestrictionParseNode : parseMainData.getNodes()) {
            List<NTTurnRestrictionInLinkFeatureCollection> featureCollection = turnRestrictionParseNode.getInLinks();
            for (NTTurnRestrictionInLinkFeatureCollection itemTurnRestriction : featureCollection) {
                NTTurnRestrictionInLinkData turnRestrictionInLinkData = convertTurnRestrictionData(itemTurnRestriction);
                if (turnRestrictionInLinkData == null) {
                    continue;
                }

                // The label keeps the mesh name, and this manager is its click listener.
                TurnRestrictionLabel turnRestrictionLabel = new TurnRestrictionLabel(mMapGLContext, mCreatingTask.getMeshName(), turnRestrictionInLinkData);
                turnRestrictionLabel.setResourceId(iconGroup.getImageResource(turnRestrictionInLinkData));
                turnRestrictionLabel.setListener(this);
                turnRestrictionLabelList.add(turnRestrictionLabel);
            }
        }

        final NTTurnRestrictionItem turnRestrictionItem = new NTTurnRestrictionItem(turnRestrictionLabelList);

        // 処理終了後に引数のrequestIdと比較して一致しているなら結果を適用する
        synchronized (this) {
            // If clearCache ran during the build, mRequestId is NO_REQUEST_ID or a newer id, so
            // the finished labels are cleared instead of cached.
            if (mRequestId == requestId) {
                mTurnRestrictionItemCache.put(mCreatingTask.getMeshName(), turnRestrictionItem);
            } else {
                turnRestrictionItem.clearLabelList();
            }
            mCreateTask.remove(mCreatingTask);
            mCreatingTask = null;
        }
    }

    @Nullable
    private NTTurnRestrictionInLinkData convertTurnRestrictionData(NTTurnRestrictionInLinkFeatureCollection itemTurnRestriction) {
        List<NTTurnRestrictionOutLinkData> turnRestrictionOutLinkDataList = new ArrayList<>();
        for (NTTurnRestrictionOutLinkFeature outLink : itemTurnRestriction.getFeatures()) {
            //  通行規制条件がある場合の判定
            NTTurnRestrictionOutLinkData turnRestrictionData = filterOutLinkFeatureWithVehicleParam(outLink);
            if (turnRestrictionData == null) {
                continue;
            }
            turnRestrictionOutLinkDataList.add(turnRestrictionData);
        }

        // 条件に合致する出リンク情報が無い場合は情報無しとする
        if (turnRestrictionOutLinkDataList.isEmpty()) {
            return null;
        }

        NTTurnRestrictionInLinkData turnRestrictionInLinkData = new NTTurnRestrictionInLinkData();
        turnRestrictionInLinkData.setOutLinkDataList(turnRestrictionOutLinkDataList);

        NTTurnRestrictionInLinkProperty property = itemTurnRestriction.getProperties();
        turnRestrictionInLinkData.setIconAngle(property.getIconAngle());
        turnRestrictionInLinkData.setIconType(NTMapDataType.NTTurnRestrictionType.convert(property.getIconType()));

        // 矢印アイコンの描画位置を設定
        NTGeoLocation iconCoord = new NTGeoLocation();
        // The stored pair is passed with element 1 first and element 0 second.
        iconCoord.set(property.getIconCoord().get(1), property.getIconCoord().get(0));
        turnRestrictionInLinkData.setIconCoord(iconCoord);

        // INLinkIDを格納
        turnRestrictionInLinkData.setInLinkId(property.getIdLinkIn());
        return turnRestrictionInLinkData;
    }

    /**
     * 個別出リンクFeatureで通行規制条件の判定を行う
     * @param outLink 出リンクのFeature
     * @return 通行規制判断された結果必要な情報がNTTurnRestrictionOutLinkDataにまとめられて返ってくるのでそれを使用してください
     */
    @Nullable
    private NTTurnRestrictionOutLinkData filterOutLinkFeatureWithVehicleParam(@NonNull NTTurnRestrictionOutLinkFeature outLink) {

        // 制限条件の判定
        if (mCondition.getVehicleParam() == null) {
            // Without vehicle settings every out-link is kept with all of its restrictions,
            // unfiltered.
            return new NTTurnRestrictionOutLinkData(outLink);
        }
        List<NTTurnRestrictionOutLinkRestrictionData> restrictionsList = new ArrayList<>();
        for (NTTurnRestrictionOutLinkRestriction restriction : outLink.getProperties().getRestrictions()) {

            // 0が入っているIsRestrictedは進入不可として優先処理
            final int type = restriction.getRestrictionType();
            // A type of 0 drops the whole out-link at once, whatever the other restrictions say.
            if (type == NTTurnRestrictionRestrictType.NO_RESTRICTED.getValue()) {
                return null;
            }

            final NTTurnRestrictionOutLinkLimitedCar limitedCar = restriction.getLimitedCar();
            // A car-limited restriction with details is kept only when the car type matches and
            // the size rule passes. A car-limited entry without details falls to the else branch
            // and is kept.
            if (NTTurnRestrictionRestrictType.IS_LIMITED_CAR.isRestrictionTypeIncludedInValue(type)
                    && limitedCar != null) {
                // A null car type, length or load counts as 0.
                int carType = limitedCar.getType() == null ? 0 : limitedCar.getType();
                if (mCondition.getVehicleParam().getCarType().isCarTypeIncludedInValue(carType)) {

                    // ここで長さと重量のフィルターを通った場合は追加する
                    int length = limitedCar.getLength() == null ? 0 : limitedCar.getLength();
                    int maxLoad = limitedCar.getMaxLoad() == null ? 0 : limitedCar.getMaxLoad();
                    // With no length and no load limit the restriction always applies. Otherwise
                    // length is checked first, then load. Example: a limit of length 12 with no
                    // load gives 12 <= 10 false for a 10 m vehicle, so it is dropped; for a 12 m
                    // vehicle it is kept.
                    if (length == 0 && maxLoad == 0) {
                        restrictionsList.add(new NTTurnRestrictionOutLinkRestrictionData(restriction));
                    } else if (length != 0 && length <= mCondition.getVehicleParam().getLength()) {
                        restrictionsList.add(new NTTurnRestrictionOutLinkRestrictionData(restriction));
                    } else if (maxLoad != 0 && maxLoad <= mCondition.getVehicleParam().getMaxLoad()) {
                        restrictionsList.add(new NTTurnRestrictionOutLinkRestrictionData(restriction));
                    }
                }
            } else {
                restrictionsList.add(new NTTurnRestrictionOutLinkRestrictionData(restriction));
            }
        }

        // IS_LIMITED_CAR が混在している場合IS_LIMITED_TIME | IS_LIMITED_CAR 以外は排除
        List<NTTurnRestrictionOutLinkRestrictionData> tempList = new ArrayList<>(restrictionsList);
        for (NTTurnRestrictionOutLinkRestrictionData limitedCarData : tempList) {
            int type = limitedCarData.getRestrictionType();
            boolean isLimitedCar = NTTurnRestrictionRestrictType.IS_LIMITED_CAR.isRestrictionTypeIncludedInValue(type);
            boolean isLimitedTimeCar = NTTurnRestrictionRestrictType.IS_LIMITED_TIME.isRestrictionTypeIncludedInValue(type);
            if (!isLimitedCar || (isLimitedCar && isLimitedTimeCar)) {
                continue;
            }
            for (NTTurnRestrictionOutLinkRestrictionData otherData : tempList) {
                int otherType = otherData.getRestrictionType();
                if (!NTTurnRestrictionRestrictType.IS_LIMITED_CAR.isRestrictionTypeIncludedInValue(otherType)) {
                    restrictionsList.remove(otherData);
                }
            }
            break;
        }

        if (restrictionsList.isEmpty()) {
            return null;
        }
        // The last point of the out-link geometry becomes its end location, so the geometry must
        // hold at least one point.
        List<NTGeoLocation> geoLocationListAll = outLink.getLineStringGeometry().getLocationList();
        NTGeoLocation geoLocationLast = geoLocationListAll.get(geoLocationListAll.size() - 1);
        return new NTTurnRestrictionOutLinkData(geoLocationLast, geoLocationListAll, restrictionsList);
    }

    @Override
    public synchronized void updateCamera(final GL11 gl, final MapRenderContext renderContext) {
        updateTurnRestriction(gl, renderContext);
    }

    private void updateTurnRestriction(GL11 gl, MapRenderContext context) {
        if (mCondition == null) {
            return;
        }
        final MapGLCamera camera = context.getGLCamera();
        // Checked before any mesh work, so zooming out or hiding display takes labels off at once.
        if (camera.getTileZoomLevel() < SHOW_MIN_ZOOM_LEVEL || !mIsRunning) {
            // 実行をストップさせる確認
            clearShowItems();
            return;
        }

        // Starts a new generation on the first update after a clear.
        if (mRequestId == NO_REQUEST_ID) {
            mRequestId = System.nanoTime();
        }
        mTurnRestrictionRequestMeshSet.clear();
        List<String> meshIdList = getScale3MeshIds(context);
        // With no mesh keys the update stops before the diff, so labels already shown stay on the
        // layer.
        if (meshIdList == null || meshIdList.size() == 0) {
            return;
        }
        // The cache capacity is raised to the number of meshes in view so they can all stay
        // cached.
        mTurnRestrictionItemCache.jumpUpCapacity(meshIdList.size());
        // Order matters: the diff fills the request set, then meta is checked, then the set is
        // turned into tasks or loader requests.
        updateTurnRestriction(camera, meshIdList);
        fetchMetaRequestIfNeeded();
        fetchTurnRestrictionIfNeeded(mRequestId);
    }

    @Override
    public synchronized void onDestroy() {
        // The cache is cleared before shutdown, so a build still running finds a changed id and
        // discards its result; tryCreateItem then refuses new work.
        clearCache();
        mCreatorExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onUnload() {
        super.onUnload();
    }

    @Override
    public void onStop() {
        // Stopping clears labels and the cache; items are rebuilt on the next update.
        clearCache();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onTurnRestrictionLabelClick(final TurnRestrictionLabel label) {
        if (mOnTurnRestrictionClickListener != null) {
            // Forwards the clicked label's restriction data, then redraws.
            mOnTurnRestrictionClickListener.onTurnRestrictionClick(label.getRestriction());
        }
        invalidate();
    }

    public synchronized void setClickable(boolean clickable) {
        if (mClickable == clickable) {
            return;
        }
        mClickable = clickable;
        // Only labels on the layer are updated here; labels added later take mClickable in the
        // diff.
        for (TurnRestrictionLabel label : mShowTurnRestrictionLabelList) {
            label.setVisible(mClickable);
        }
    }

    public boolean isClickable() {
        return mClickable;
    }

    public synchronized void setOnTurnRestrictionClickListener(MapController.TurnRestrictionClickListener listener) {
        // Setting a listener turns on clickability and with it label visibility; removing it hides
        // the labels.
        if (listener != null) {
            setClickable(true);
        } else {
            setClickable(false);
        }
        mOnTurnRestrictionClickListener = listener;
    }

    /**
     * 既に読み込み済みのメッシュ一覧から描画対象のアイテムを更新
     *
     * @param camera   カメラ
     * @param meshList 取得済みのメッシュ
     */
    private void updateTurnRestriction(final NTNvGLCamera camera, final List<String> meshList) {
        // Computes remove = shown minus wanted and add = wanted minus shown. Example: shown {A, B}
        // and wanted {B, C} give remove {A} and add {C}, after which shown is {B, C}.
        checkCreateList(meshList);
        mRemoveLabelList.clear();
        mRemoveLabelList.addAll(mShowTurnRestrictionLabelList);
        mAddLabelList.clear();
        // キャッシュ済みのデータを使用する
        final boolean visible = mCondition.isVisible() && mCondition.isValidZoom(camera.getTileZoomLevel());
        if (visible) {
            for (String meshName : meshList) {
                NTTurnRestrictionItem item = mTurnRestrictionItemCache.get(meshName);
                if (item == null) {
                    // Meshes already queued for building are not requested again.
                    if (!hasCreateMeshData(meshName)) {
                        mTurnRestrictionRequestMeshSet.add(meshName);
                    }
                    continue;
                }
                mAddLabelList.addAll(item.getTurnRestrictionLabelList());
            }
        }
        // Runs before fetchTurnRestrictionIfNeeded, so tasks queued later in this update start on
        // the next frame or after the current build's redraw.
        tryCreateItem(mRequestId);

        mRemoveLabelList.removeAll(mAddLabelList);
        mAddLabelList.removeAll(mShowTurnRestrictionLabelList);

        for (TurnRestrictionLabel label : mRemoveLabelList) {
            mImageLabelLayer.removeOverlay(label);
        }

        for (TurnRestrictionLabel label : mAddLabelList) {
            label.setVisible(mClickable);
            mImageLabelLayer.addOverlay(label);
        }

        // removeListを削除
        mShowTurnRestrictionLabelList.removeAll(mRemoveLabelList);
        // 最後に追加
        mShowTurnRestrictionLabelList.addAll(mAddLabelList);
    }

    private synchronized void clearShowItems() {
        if (!mShowTurnRestrictionLabelList.isEmpty()) {
            for (TurnRestrictionLabel label : mShowTurnRestrictionLabelList) {
                mImageLabelLayer.removeOverlay(label);
            }
            mShowTurnRestrictionLabelList.clear();
        }
    }

    /**
     * キャッシュとCreateQueueをクリアする
     */
    private synchronized void clearCache() {
        // Resetting the id makes any build in progress discard its result.
        mRequestId = NO_REQUEST_ID;
        mCreateTask.clear();
        clearShowItems();
        mTurnRestrictionItemCache.clear();
    }

    /**
     * Scale3のメッシュIDリストを取得
     *
     * @param context コンテキスト
     * @return Scale3メッシュIDリスト
     */
    private List<String> getScale3MeshIds(final MapRenderContext context) {
        // Mesh ids are the first 10 characters of each update key, with duplicates removed and
        // shorter keys skipped. Example: two keys with the same first 10 characters give one mesh
        // id.
        final Set<String> meshIdSet = new HashSet<>();
        for (final String key : context.getUpdateKeys()) {
            if (key.length() >= 10) {
                meshIdSet.add(key.substring(0, 10));
            }
        }
        return new ArrayList<>(meshIdSet);
    }

    private boolean hasCreateMeshData(final String meshName) {
        for (NTTurnRestrictionLoadTask loadTask : mCreateTask) {
            // TextUtils.equals also matches when both names are null.
            if (TextUtils.equals(loadTask.getMeshName(), meshName)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private NTLruCache.OnLeavedEntryListener<String, NTTurnRestrictionItem> createOnLeavedTurnRestrictionCacheListener() {
        return new NTLruCache.OnLeavedEntryListener<String, NTTurnRestrictionItem>() {
            @Override
            public void onLeavedEntry(final Map.Entry<String, NTTurnRestrictionItem> entry) {
                final NTTurnRestrictionItem turnRestrictionItem = entry.getValue();
                for (TurnRestrictionLabel turnRestrictionLabel : turnRestrictionItem.getTurnRestrictionLabelList()) {
                    mImageLabelLayer.removeOverlay(turnRestrictionLabel);
                }
            }
        };
    }
}
