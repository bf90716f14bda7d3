/*
 * Builds and caches per-mesh spot text labels. Each update first releases GL resources queued
 * earlier, then turns finished lettering data into labels within a frame budget and stores one
 * item per mesh. It also asks the loader for meshes not yet loaded. A single background thread
 * renders loaded data into lettering, and its result is kept only if the request ID and cache
 * generation still match. Public methods synchronize on the helper, which guards the lists shared
 * with that thread. With grouping enabled, labels of the displayed meshes are merged by distance
 * after the cache changes.
 */
package com.sysazo.components.map3.render.manager.mapspot.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.INTMapSpotLoader;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.NTMapSpotKey;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.request.NTMapSpotMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.request.NTMapSpotMainRequestResult;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringGroupingOption;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringManagerListener;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.mapspot.tool.NTMapSpotLetteringRenderer;
import com.sysazo.components.map3.render.manager.mapspot.tool.NTMapSpotLetteringRendererTask;
import com.sysazo.components.map3.render.manager.mapspot.type.NTMapSpotLetteringItem;
import com.sysazo.components.map3.render.manager.mapspot.type.NTMapSpotLetteringObjectsData;
import com.sysazo.components.map3.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL11;

import app.pool.GlTexture;
import app.pool.RefCountCache;
import map.spot.label.GroupingLabel;
import map.spot.label.SpotLabel;

/**
 * 周辺検索の地点文字をメッシュごとに用意する. 取得済みの地点から文字画像を別スレッドで作り,
 * GL スレッドで少しずつラベルにしてメッシュごとに保持する. 近い地点のまとめ(グルーピング)も作る.
 */
public class NTMapSpotLetteringHelper {

    /** 地点の原点マークの直径(dp) */
    private static final float ORIGIN_MARK_SIZE = 6f;

    private final Context mContext;
    private final NTMapSpotLetteringManagerListener mListener;
    private final INTMapSpotLoader mLoader;
    /**
     * Tracks the pending render task. update asks it whether a mesh is waiting and whether any
     * task is queued before starting another.
     */
    private final NTMapSpotLetteringRenderer mRenderer = new NTMapSpotLetteringRenderer();
    /**
     * With one worker thread, background lettering builds run one after another, never in
     * parallel.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Keyed by mesh name. An item replaced by convertLabels or removed by clearCache goes to
     * mDisposeList and is released at the start of the next update.
     */
    private final Map<String, NTMapSpotLetteringItem> mItemCache = new HashMap<>();
    /** ラベルにしている途中の文字画像 */
    private final List<NTMapSpotLetteringObjectsData> mConvertingList = new LinkedList<>();
    /** 次の描画で GL 資源を放すアイテム */
    private final List<NTMapSpotLetteringItem> mDisposeList = new LinkedList<>();
    /**
     * Grouping labels to release in the next update, when a GL handle is available.
     */
    private final List<GroupingLabel> mDisposeGroupingList = new LinkedList<>();
    /**
     * Always replaced as a whole, never changed in place. getGroupingCacheData hands out copies.
     */
    private List<GroupingLabel> mGroupingCache = new ArrayList<>();
    /**
     * Starts true so that the first update with grouping enabled builds the groups.
     */
    private boolean mIsGroupingDirty = true;

    private GlTexture mOriginTexture;
    /**
     * The last request ID seen by update; background results made for any other ID are dropped.
     */
    private long mRequestId;
    /** キャッシュを捨てるたびに進める. 捨てる前に始めた文字画像は使わない */
    private int mCacheGeneration;
    /**
     * Stays -1 until updateZoomLevel is first called, and groupLabels receives that value
     * unchanged.
     */
    private int mZoomLevel = -1;
    private boolean mIsClickable;

    public NTMapSpotLetteringHelper(Context context, NTMapSpotLetteringManagerListener listener, INTMapSpotLoader loader) {
        mContext = context;
        mListener = listener;
        mLoader = loader;
    }

    /**
     * 表示するメッシュの地点文字を更新する.
     *
     * @param gl        GL
     * @param tileCache 画像リソースのキャッシュ
     * @param requestId 要求ID. 変わった場合は作成途中のものを捨てる
     * @param tileKeys  表示するメッシュ
     * @param keys      取得するメッシュ(表示するメッシュと周辺)
     * @param meshScale メッシュの縮尺
     */
    public synchronized void update(GL11 gl, RefCountCache tileCache, long requestId,
            List<String> tileKeys, List<String> keys, int meshScale) {
        // Runs before any new texture work, so items replaced or cleared since the last call
        // release their GL resources through this call's handle.
        disposeItems(gl);
        // A new request ID drops only partly converted data; items already in mItemCache stay.
        if (mRequestId != requestId) {
            mRequestId = requestId;
            mConvertingList.clear();
        }
        // Created lazily because onUnload sets it to null, so the texture is rebuilt after the GL
        // resources are lost.
        if (mOriginTexture == null) {
            mOriginTexture = new GlTexture(gl, createOriginBitmap());
        }
        // Runs before the key check, so pending data still becomes labels even when the key is
        // null.
        convertLabels(gl, tileCache);
        final NTMapSpotKey key = mListener.getMapSpotKey();
        if (key == null) {
            return;
        }
        for (String mesh : keys) {
            // Skips meshes that are cached, being converted or queued in the renderer, so no mesh
            // is built twice at once.
            if (mItemCache.containsKey(mesh) || isConverting(mesh) || mRenderer.isWaitingRendererTask(mesh)) {
                continue;
            }
            final NTMapSpotMainRequestParam param = new NTMapSpotMainRequestParam(mesh, key, meshScale);
            final NTMapSpotMainRequestResult result = mLoader.getMainCacheData(param);
            // The data is not loaded yet, so a request is queued; a later update finds the result
            // in the loader cache.
            if (result == null) {
                mLoader.addMainRequestQueue(param);
            } else if (!mRenderer.hasRendererTask()) {
                startRendering(new NTMapSpotLetteringRendererTask(mesh, result, mListener.getStyleMapper()), requestId);
            }
        }
        // Rebuilding only when dirty avoids regrouping every frame. New items, clearGroupingCache
        // and onUnload set the flag.
        if (mListener.isGroupingEnable() && mIsGroupingDirty) {
            rebuildGrouping(tileKeys);
        }
    }

    private void startRendering(NTMapSpotLetteringRendererTask task, final long requestId) {
        // Nothing runs if the renderer refuses the task or the executor no longer accepts work.
        if (!mRenderer.addRendererTask(task) || mExecutor.isShutdown()) {
            return;
        }
        // clearCache increments the generation, so a result begun before a clear is discarded when
        // it finishes.
        final int generation = mCacheGeneration;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final NTMapSpotLetteringObjectsData data = mRenderer.createMapSpotLetteringTask(requestId);
                // mConvertingList and mRequestId are shared with update, so the check and add run
                // under the helper's lock.
                synchronized (NTMapSpotLetteringHelper.this) {
                    if (data != null && data.getRequestId() == mRequestId && generation == mCacheGeneration) {
                        mConvertingList.add(data);
                    }
                }
                // Requested even when the result was dropped, so another update runs and can start
                // the next loaded mesh.
                mListener.requestInvalidate();
            }
        });
    }

    /**
     * 作成途中の文字画像を時間の許す限りラベルにする. 1 メッシュ分できたらキャッシュに入れる.
     */
    private void convertLabels(GL11 gl, RefCountCache tileCache) {
        while (!mConvertingList.isEmpty()) {
            final NTMapSpotLetteringObjectsData data = mConvertingList.get(0);
            // On false the data stays at the head of the list, and the next call resumes it.
            if (!data.convertObjectToLabel(gl, mContext, mOriginTexture, tileCache)) {
                // out of time for this frame: continue on the next one
                mListener.requestInvalidate();
                return;
            }
            mConvertingList.remove(0);
            // Copies the created labels so the cached item does not share the data object's list.
            final List<SpotLabel> labels = new ArrayList<>(data.getCreatedLabelList());
            for (SpotLabel label : labels) {
                setUpLabel(label);
            }
            final NTMapSpotLetteringItem item = new NTMapSpotLetteringItem();
            item.setLabelList(labels);
            // put returns the mesh's previous item, which is queued and released in the next
            // update rather than now.
            final NTMapSpotLetteringItem old = mItemCache.put(data.getMesh(), item);
            if (old != null) {
                mDisposeList.add(old);
            }
            mIsGroupingDirty = true;
            mListener.requestInvalidate();
        }
    }

    /**
     * Applies the listener's settings as they stand when the label is made. Later changes reach
     * existing labels only through setClickable and onUpdateRoute.
     */
    private void setUpLabel(SpotLabel label) {
        label.setAutoFade(mListener.isAnimationEnable());
        label.setClickListener(mIsClickable ? createClickListener() : null);
        // its views take touches and hand their clicks to the label
        label.setEmphasized(mIsClickable);
        updateRoute(label);
    }

    private void updateRoute(SpotLabel label) {
        final boolean emphasis = mListener.isAlongRouteEmphasisEnable();
        label.setOnRoute(emphasis);
        // The && skips requestCheckAlongRoute when emphasis is off, leaving the label not along
        // the route.
        label.setAlongRoute(emphasis && mListener.requestCheckAlongRoute(label.getLocation()));
    }

    private SpotLabel.ClickListener createClickListener() {
        return new SpotLabel.ClickListener() {
            @Override
            public void onMapSpotLetteringClick(NTMapSpotData spot) {
                mListener.onMapSpotLetteringClick(spot);
            }
        };
    }

    /**
     * A linear scan, which is short because the list holds only data waiting for conversion.
     */
    private boolean isConverting(String mesh) {
        for (NTMapSpotLetteringObjectsData data : mConvertingList) {
            if (data.getMesh().equals(mesh)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 表示するメッシュのラベルのうち, 距離内に境界数以上集まったものをまとめる.
     */
    private void rebuildGrouping(List<String> tileKeys) {
        // Only meshes being displayed are grouped; the surrounding meshes loaded by update are
        // left out.
        final List<SpotLabel> labels = new ArrayList<>();
        for (String mesh : tileKeys) {
            final NTMapSpotLetteringItem item = mItemCache.get(mesh);
            if (item != null) {
                labels.addAll(item.getLabelList());
            }
        }
        // Converts dp to px: for example 40 dp at density 2.0 gives 80 px.
        final float density = mContext.getResources().getDisplayMetrics().density;
        final List<List<SpotLabel>> groups = groupLabels(labels, mListener.getGroupingDistanceDp() * density,
                mListener.getGroupingBorderCount(), mZoomLevel, GeoUtils.getTileSizePx(mContext));
        final List<GroupingLabel> groupingLabels = new ArrayList<>();
        for (List<SpotLabel> group : groups) {
            // The group's first label is its leader, the highest-priority label, and the group
            // takes the leader's option and location.
            final GroupingLabel groupingLabel = new GroupingLabel(group.get(0).getGroupingOption());
            // LinkedHashSet keeps the leader first and drops duplicates.
            groupingLabel.addSpots(new LinkedHashSet<>(group));
            groupingLabel.setLocation(group.get(0).getLocation());
            groupingLabel.setClickListener(new GroupingLabel.OnGroupClickListener() {
                @Override
                public void onMapSpotLetteringGroupClick(List<NTMapSpotData> spots, NTCoordinateRegion region) {
                    mListener.onGroupedMapSpotLetteringClick(spots, region);
                }
            });
            groupingLabels.add(groupingLabel);
        }
        // Old grouping labels are queued for release rather than released here, because this
        // method has no GL handle.
        mDisposeGroupingList.addAll(mGroupingCache);
        mGroupingCache = groupingLabels;
        mIsGroupingDirty = false;
    }

    /**
     * 優先度の高いラベルから順に, まだまとめていないラベルのうち距離内のものを集める.
     * まとめの設定の無いラベルやまとめるズームでないラベルは対象外. 境界数に満たない組は捨てる.
     */
    @NonNull
    static List<List<SpotLabel>> groupLabels(List<SpotLabel> labels, float distancePx, int borderCount, int zoomLevel, int tileSizePx) {
        final List<SpotLabel> candidates = new ArrayList<>();
        for (SpotLabel label : labels) {
            final NTMapSpotLetteringGroupingOption option = label.getGroupingOption();
            if (option != null && (option.getEnableZoomRange() == null || option.getEnableZoomRange().contains(zoomLevel))) {
                candidates.add(label);
            }
        }
        // Sorts by priority, highest first. Collections.sort is stable, so equal priorities keep
        // the order of their meshes.
        Collections.sort(candidates, (lhs, rhs) -> Integer.compare(rhs.getPriority(), lhs.getPriority()));
        final List<List<SpotLabel>> groups = new ArrayList<>();
        final Set<SpotLabel> assigned = new HashSet<>();
        for (SpotLabel leader : candidates) {
            if (assigned.contains(leader)) {
                continue;
            }
            final NTGeoLocation center = leader.getLocation();
            // Turns pixels into meters at the leader's latitude and zoom: for example 80 px at 2
            // m/px gives a limit of 160 m.
            final double limit = distancePx * (double) GeoUtils.metersPerPixel(center, zoomLevel, tileSizePx);
            final List<SpotLabel> group = new ArrayList<>();
            group.add(leader);
            for (SpotLabel other : candidates) {
                // Distance is measured from the leader only, not between every pair, and only
                // labels sharing the leader's option instance can join.
                if (other != leader && !assigned.contains(other) && other.getGroupingOption() == leader.getGroupingOption()
                        && distanceMeters(center, other.getLocation()) <= limit) {
                    group.add(other);
                }
            }
            // A group needs at least two labels whatever the border count. With a count of 3, the
            // leader plus two nearby labels suffice. A rejected group marks no label, so its
            // members can still join later groups.
            if (group.size() >= Math.max(2, borderCount)) {
                assigned.addAll(group);
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Uses a flat-earth approximation at the mean latitude with the WGS 84 equatorial radius.
     * Example: points 0.001° apart in latitude are about 111.3 m apart.
     */
    private static double distanceMeters(NTGeoLocation a, NTGeoLocation b) {
        final double earthRadius = 6378137.0;
        final double lat = Math.toRadians((a.getLatitude() + b.getLatitude()) / 2);
        final double dx = Math.toRadians(b.getLongitude() - a.getLongitude()) * Math.cos(lat);
        final double dy = Math.toRadians(b.getLatitude() - a.getLatitude());
        return earthRadius * Math.sqrt(dx * dx + dy * dy);
    }

    private Bitmap createOriginBitmap() {
        // Converts 6 dp to px with a minimum of 2, so density 3.0 gives 18 px and density 0.25
        // gives 2.
        final int size = Math.max(2, (int) (ORIGIN_MARK_SIZE * mContext.getResources().getDisplayMetrics().density));
        final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }

    /**
     * Needs the GL handle, so it is called only from update. Both lists are emptied after release
     * so nothing is released twice.
     */
    private void disposeItems(GL11 gl) {
        for (NTMapSpotLetteringItem item : mDisposeList) {
            item.dispose(gl);
        }
        mDisposeList.clear();
        for (GroupingLabel group : mDisposeGroupingList) {
            group.release(gl);
        }
        mDisposeGroupingList.clear();
    }

    /**
     * メッシュの地点文字. 未作成の場合は null.
     */
    @Nullable
    public synchronized NTMapSpotLetteringItem getCacheData(String mesh) {
        // Returns the live cached item, not a copy.
        return mItemCache.get(mesh);
    }

    /**
     * 表示するメッシュのまとめ. まとめない場合は空.
     */
    @NonNull
    public synchronized List<GroupingLabel> getGroupingCacheData() {
        // The copy lets callers iterate without holding the helper's lock.
        return new ArrayList<>(mGroupingCache);
    }

    /**
     * まとめを捨て, 次の更新で作り直す.
     */
    public synchronized void clearGroupingCache() {
        // The old groups are released in the next update, and the next update with grouping
        // enabled builds new ones.
        mDisposeGroupingList.addAll(mGroupingCache);
        mGroupingCache = new ArrayList<>();
        mIsGroupingDirty = true;
    }

    /**
     * ズームレベルを伝える.
     *
     * @return 前と変わった場合は true
     */
    public synchronized boolean updateZoomLevel(int zoomLevel) {
        // Only stores the level. Grouping does not become dirty here, so it uses the new level
        // only after something such as clearGroupingCache marks it dirty.
        if (mZoomLevel == zoomLevel) {
            return false;
        }
        mZoomLevel = zoomLevel;
        return true;
    }

    /**
     * ルートが変わったので, ラベルのルート沿いの表示を更新する.
     */
    public synchronized void onUpdateRoute() {
        // Applies both route flags again to every cached label using the listener's current
        // answers.
        for (NTMapSpotLetteringItem item : mItemCache.values()) {
            for (SpotLabel label : item.getLabelList()) {
                updateRoute(label);
            }
        }
        mListener.requestInvalidate();
    }

    /**
     * Labels built later pick up this flag in setUpLabel. Existing labels each get a new click
     * listener here, or none when the flag is false.
     */
    public synchronized void setClickable(boolean clickable) {
        mIsClickable = clickable;
        for (NTMapSpotLetteringItem item : mItemCache.values()) {
            for (SpotLabel label : item.getLabelList()) {
                label.setClickListener(clickable ? createClickListener() : null);
                label.setEmphasized(clickable);
            }
        }
    }

    /**
     * 作ったラベルを捨てる.
     *
     * @param isClearLoaderCache 取得済みの地点データも捨てて取り直す場合は true
     */
    public synchronized void clearCache(boolean isClearLoaderCache) {
        // Items are queued for release in the next update instead of being released now, because
        // this method has no GL handle.
        mDisposeList.addAll(mItemCache.values());
        mItemCache.clear();
        mConvertingList.clear();
        // Makes in-flight background results stale so they are dropped rather than added after the
        // clear.
        mCacheGeneration++;
        clearGroupingCache();
        if (isClearLoaderCache) {
            // The next update then finds no loaded data and requests every mesh again.
            mLoader.clearCache();
        }
    }

    /**
     * GL の資源が失われたので, 放さずに全て捨てる.
     */
    public synchronized void onUnload() {
        // Everything is dropped without release, since the GL objects are already gone. Setting
        // the origin texture to null makes the next update create it again.
        mItemCache.clear();
        mConvertingList.clear();
        mDisposeList.clear();
        mDisposeGroupingList.clear();
        mGroupingCache = new ArrayList<>();
        mIsGroupingDirty = true;
        mOriginTexture = null;
    }
}
