/*
 * Turns per-mesh defined-regulation data into drawable items, each holding one mesh's regulation
 * line segments and clickable labels. The manager calls update with its request id, the visible
 * mesh codes and the date; update reuses items already built, builds items from loader cache hits,
 * queues misses and defers destroying dropped items to the next call. Filtering and label settings
 * are read through the listener each time an item is built. update, getCacheData and clearCache
 * share one lock, so the map and the dispose list are never changed by two threads at once.
 */
package com.sysazo.components.map3.render.manager.definedregulation.helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.INTDefinedRegulationLoader;
import com.sysazo.components.map3.options.access.loader.common.value.definedregulation.NTDefinedRegulationKey;
import com.sysazo.components.map3.options.access.loader.common.value.definedregulation.NTDefinedRegulationMainInfo;
import com.sysazo.components.map3.options.access.loader.common.value.definedregulation.request.NTDefinedRegulationMainRequestParam;
import com.sysazo.components.map3.options.access.loader.common.value.definedregulation.request.NTDefinedRegulationMainRequestResult;
import com.sysazo.components.map3.render.manager.calender.type.NTMapDetailDate;
import com.sysazo.components.map3.render.manager.definedregulation.NTBikeDisplacementRange;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationBikeSetting;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationData;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationManagerListener;
import com.sysazo.components.map3.render.manager.definedregulation.type.NTDefinedRegulationItem;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.map.overlay.RegulationLabel;

/**
 * 指定規制のメッシュデータを取得し, 表示用のアイテム(規制区間の線とラベル)に変換して保持する.
 * 表示範囲から外れたメッシュのアイテムは, マネージャーが表示から外した後の次の更新で破棄する.
 */
public class NTDefinedRegulationHelper {

    private final Context mContext;
    private final NTDefinedRegulationManagerListener mListener;
    private final INTDefinedRegulationLoader mLoader;
    /**
     * Built item per mesh code; a mesh only gets an entry once its data was found in the loader
     * cache.
     */
    private final Map<String, NTDefinedRegulationItem> mItemCache = new HashMap<>();
    /**
     * Items taken out of the cache by one update, destroyed at the start of the next update or in
     * clearCache, so the manager has one cycle to stop drawing them.
     */
    private final List<NTDefinedRegulationItem> mDisposeList = new ArrayList<>();
    /**
     * Starts at 0; an update carrying any other id drops every cached item.
     */
    private long mRequestId;

    public NTDefinedRegulationHelper(Context context, NTDefinedRegulationManagerListener listener, INTDefinedRegulationLoader loader) {
        mContext = context;
        mListener = listener;
        mLoader = loader;
    }

    /**
     * 表示するメッシュのデータを更新する. 取得済みのデータはアイテムにし, 未取得のものは要求する.
     *
     * @param requestId  リクエストID. 変わった場合は保持しているアイテムを捨てる
     * @param meshCodes  表示するメッシュ
     * @param detailDate 表示する日時
     */
    public synchronized void update(long requestId, List<String> meshCodes, @NonNull NTMapDetailDate detailDate) {
        // Destroys items set aside by the previous call before anything new is set aside.
        for (NTDefinedRegulationItem item : mDisposeList) {
            item.destroy();
        }
        mDisposeList.clear();
        // On a new id, for example 3 after 2, every item is moved to the dispose list rather than
        // destroyed now, because the manager may still be showing it.
        if (mRequestId != requestId) {
            mDisposeList.addAll(mItemCache.values());
            mItemCache.clear();
            mRequestId = requestId;
        }
        final Iterator<Map.Entry<String, NTDefinedRegulationItem>> iterator = mItemCache.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, NTDefinedRegulationItem> entry = iterator.next();
            // Meshes that are no longer listed are handled the same way: they are removed from the
            // cache and their items destroyed on the next call.
            if (!meshCodes.contains(entry.getKey())) {
                mDisposeList.add(entry.getValue());
                iterator.remove();
            }
        }

        // One key built from date and categories serves every mesh in this call; an item already
        // cached is not rebuilt when these change, and only a new request id drops it.
        final NTDefinedRegulationKey key = new NTDefinedRegulationKey(detailDate, mListener.getRegulationCategoryList());
        boolean isAdded = false;
        for (String meshCode : meshCodes) {
            if (mItemCache.containsKey(meshCode)) {
                continue;
            }
            final NTDefinedRegulationMainRequestParam param = new NTDefinedRegulationMainRequestParam(meshCode, key);
            final NTDefinedRegulationMainRequestResult result = mLoader.getMainCacheData(param);
            // A cache miss is queued and the mesh is tried again on each later update until its
            // data arrives.
            if (result == null) {
                mLoader.addMainRequestQueue(param);
                continue;
            }
            mItemCache.put(meshCode, createItem(result.getMainInfo()));
            isAdded = true;
        }
        // The listener is told only when at least one item was added; removals alone send no
        // notice.
        if (isAdded) {
            mListener.notifyStatusUpdate();
        }
    }

    /**
     * メッシュのアイテム. 未作成の場合は null.
     */
    @Nullable
    public synchronized NTDefinedRegulationItem getCacheData(String meshCode) {
        // Returns null both before the mesh's item is built and after it has been dropped from the
        // cache.
        return mItemCache.get(meshCode);
    }

    /**
     * 保持しているアイテムを全て破棄する.
     */
    public synchronized void clearCache() {
        // Destroys pending and current items at once, unlike update, which waits a cycle before
        // destroying.
        for (NTDefinedRegulationItem item : mDisposeList) {
            item.destroy();
        }
        mDisposeList.clear();
        for (NTDefinedRegulationItem item : mItemCache.values()) {
            item.destroy();
        }
        mItemCache.clear();
    }

    /**
     * Reads the listener's categories, icons and bike setting once per item, keeps only matching
     * regulations, and adds their lines to one shared segment and their labels to a list.
     */
    private NTDefinedRegulationItem createItem(NTDefinedRegulationMainInfo info) {
        final Set<NTMapDataType.NTDefinedRegulationCategory> categories = mListener.getRegulationCategoryList();
        final Map<NTMapDataType.NTDefinedRegulationType, Integer> iconMap = mListener.getRegulationIconMap();
        final NTDefinedRegulationBikeSetting bikeSetting = mListener.getBikeSetting();
        final List<RegulationLabel> labels = new ArrayList<>();
        final NTNvMultiSegment segment = new NTNvMultiSegment();
        for (NTDefinedRegulationMainInfo.Regulation regulation : info.getRegulations()) {
            if (!isTarget(regulation, categories, iconMap, bikeSetting)) {
                continue;
            }
            for (List<List<Integer>> line : regulation.getLines()) {
                final List<NTGeoLocation> locations = toLocations(line);
                // A line needs two valid points; for example, three points with one lacking a
                // latitude keep two and are drawn, while a single point is skipped.
                if (locations.size() >= 2) {
                    segment.addLocationList(locations);
                }
            }
            final NTGeoLocation labelLocation = toLocation(regulation.getLabel());
            // A regulation without a valid label point still contributes its lines but gets no
            // label.
            if (labelLocation != null) {
                labels.add(createLabel(regulation, labelLocation));
            }
        }
        return new NTDefinedRegulationItem(labels, segment);
    }

    /**
     * 要求カテゴリに含まれ, アイコンのある種別で, 二輪の場合は排気量が当てはまる規制だけを表示する.
     */
    private static boolean isTarget(NTDefinedRegulationMainInfo.Regulation regulation,
            Set<NTMapDataType.NTDefinedRegulationCategory> categories,
            Map<NTMapDataType.NTDefinedRegulationType, Integer> iconMap,
            @Nullable NTDefinedRegulationBikeSetting bikeSetting) {
        // A null category or a category not requested hides the regulation.
        if (regulation.getCategory() == null || !categories.contains(regulation.getCategory())) {
            return false;
        }
        // A type with no icon entry is hidden as well, even when its category is requested.
        if (regulation.getType() == null || !iconMap.containsKey(regulation.getType())) {
            return false;
        }
        // When not riding a bike every remaining regulation shows; on a bike, a regulation with no
        // displacement data has a null range and so also shows.
        return bikeSetting == null || bikeSetting.isTarget(toRange(regulation.getDisplacement()));
    }

    private RegulationLabel createLabel(NTDefinedRegulationMainInfo.Regulation regulation, NTGeoLocation location) {
        final NTDefinedRegulationData data = NTDefinedRegulationData.builder()
                .regulationCategoryType(regulation.getCategory())
                .regulationCategoryName(regulation.getCategoryName())
                .regulationCategorySubName(regulation.getCategorySubName())
                .regulationTypeId(regulation.getType())
                .regulationTypeName(regulation.getTypeName())
                .roadType(NTMapDataType.NTTrafficRoadType.convert(regulation.getRoadType()))
                .holidayPattern(regulation.getHolidayPattern())
                .timePattern(regulation.getTimePattern())
                .displacementRange(toRange(regulation.getDisplacement()))
                .build();
        // The label text is the regulation's type name, and the built data travels with the label
        // to the click callback.
        final RegulationLabel label = new RegulationLabel(mContext, regulation.getTypeName(), location, data);
        label.setTouchable(mListener.isDefinedRegulationClickable());
        // Tap events go to the listener with the tapped label itself.
        label.setClickListener(new RegulationLabel.ClickListener() {
            @Override
            public void onClickRegulationLabel(RegulationLabel clicked) {
                mListener.onDefinedRegulationLabelClick(clicked);
            }
        });
        return label;
    }

    @Nullable
    private static NTBikeDisplacementRange toRange(@Nullable NTDefinedRegulationMainInfo.Displacement displacement) {
        // A null displacement gives a null range, which isTarget treats as matching every bike.
        return displacement == null ? null : new NTBikeDisplacementRange(displacement.getMin(), displacement.getMax());
    }

    private static List<NTGeoLocation> toLocations(List<List<Integer>> line) {
        final List<NTGeoLocation> locations = new ArrayList<>();
        // A null line gives an empty list, which createItem then drops by its two-point check.
        if (line == null) {
            return locations;
        }
        for (List<Integer> point : line) {
            final NTGeoLocation location = toLocation(point);
            if (location != null) {
                locations.add(location);
            }
        }
        return locations;
    }

    /** [経度, 緯度] のミリ秒から. 2 値に満たない場合は null */
    @Nullable
    private static NTGeoLocation toLocation(@Nullable List<Integer> point) {
        // Rejects short or incomplete points, so one bad point drops only itself and not its whole
        // line.
        if (point == null || point.size() < 2 || point.get(0) == null || point.get(1) == null) {
            return null;
        }
        // The array holds longitude first, so the second value is passed as the constructor's
        // first argument.
        return new NTGeoLocation(point.get(1), point.get(0));
    }
}
