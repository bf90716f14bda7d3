/*
 * Holds the display settings for one group of map spots: the key that selects spots by a sorted
 * tag list, a style mapper, visibility, zoom range, animation, grouping, culling, route emphasis
 * and per-spot style modifiers. Each setter that actually changes a value notifies the single
 * registered status listener. It passes true for animation and grouping changes and false for the
 * rest. NULL_OBJECT_CONDITION stands in for no condition: it has no key, so isValid() is false,
 * its mapper yields no style, and its setters and modifier methods return without effect.
 */
package com.sysazo.components.map3.render.manager.mapspot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.access.loader.common.value.mapspot.NTMapSpotKey;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * マップスポットの文字表示条件を定義するクラス。
 */
public class NTMapSpotLetteringCondition {

    /**
     * Default grouping spacing in dp; setGroupingDistanceDp falls back to it for values of 0 or
     * less.
     */
    private static final int DEFAULT_GROUPING_DISTANCE = 200; // dp

    /**
     * Default grouping border count; setGroupingBorderCount falls back to it for values of 1 or
     * less.
     */
    private static final int DEFAULT_GROUPING_BORDER_COUNT = 5;

    /**
     * Shared placeholder built by the private constructor. Methods detect it by reference
     * comparison, not by equals.
     */
    public static final NTMapSpotLetteringCondition NULL_OBJECT_CONDITION = new NTMapSpotLetteringCondition();

    /**
     * Receives this condition and the force flag that update() passes on.
     */
    interface NTOnMapSpotLetteringStatusChangeListener {
        void onChangeStatus(NTMapSpotLetteringCondition condition, boolean isUpdateRequired);
    }

    private INTMapSpotLetteringStyleMapper mStyleMapper;
    private NTMapSpotKey mMapSpotKey;

    private boolean mIsVisible;
    private NTZoomRange mZoomRange;
    private boolean mIsAnimationEnable;
    private boolean mIsGroupingEnable;
    private int mGroupingDistanceDp;
    private int mGroupingBorderCount;
    private NTMapDataType.NTMapSpotLetteringCullingType mCullingType;
    private boolean mIsAlongRouteEmphasisEnable;
    /**
     * Per-spot modifiers keyed by spot data, so lookups depend on the equals and hashCode of
     * NTMapSpotData. This map is null only in the placeholder.
     */
    private Map<NTMapSpotData, NTMapSpotLetteringStyleInfoModifier> mStyleInfoModifierMap;

    private NTOnMapSpotLetteringStatusChangeListener mStatusChangeListener;

    /**
     * Does nothing until a listener is registered, so changes made before registration send no
     * notification.
     */
    private void update(boolean isForceFetch) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(this, isForceFetch);
        }
    }

    /**
     * コンストラクタ。座標単位は度を使用します。
     *
     * @param countableTagSet マップスポットのタグ
     * @param countLimitKey   保持するキー
     * @param modifier        文字スタイルを対応付けるクラス
     */
    public NTMapSpotLetteringCondition(@NonNull Set<String> countableTagSet, @NonNull String countLimitKey, @NonNull INTMapSpotLetteringStyleMapper modifier) {
        this(countableTagSet, countLimitKey, modifier, NTMapDataType.NTCoordUnit.DEGREE);
    }

    /**
     * コンストラクタ。
     *
     * @param countableTagSet マップスポットのタグ
     * @param countLimitKey   保持するキー
     * @param modifier        文字スタイルを対応付けるクラス
     * @param coordUnit       座標単位
     */
    public NTMapSpotLetteringCondition(@NonNull Set<String> countableTagSet, @NonNull String countLimitKey, @NonNull INTMapSpotLetteringStyleMapper modifier, @NonNull NTMapDataType.NTCoordUnit coordUnit) {
        this(countableTagSet, countLimitKey, modifier, coordUnit, null);
    }

    /**
     * コンストラクタ。
     *
     * @param countableTagSet マップスポットのタグ
     * @param countLimitKey   保持するキー
     * @param modifier        文字スタイルを対応付けるクラス
     * @param coordUnit       座標単位
     * @param param           パラメータ
     */
    public NTMapSpotLetteringCondition(@NonNull Set<String> countableTagSet, @NonNull String countLimitKey, @NonNull INTMapSpotLetteringStyleMapper modifier, @NonNull NTMapDataType.NTCoordUnit coordUnit, @Nullable Map<String, String> param) {
        // Copies the set into a list so it can be sorted; the caller's set is not changed.
        List<String> tagList = new ArrayList<>(countableTagSet);
        //　タグリストを辞書順でソートしておく
        Collections.sort(tagList);
        // A new condition starts visible with no zoom range, so every zoom is valid. Grouping
        // starts on at 200 dp with border count 5, and animation, culling and route emphasis start
        // off.
        mIsVisible = true;
        mZoomRange = null;
        // The key receives the sorted list, so two conditions built from the same tags in a
        // different set order get the same tag order.
        mMapSpotKey = new NTMapSpotKey(tagList, countLimitKey, coordUnit, param);
        mIsAnimationEnable = false;
        mCullingType = NTMapDataType.NTMapSpotLetteringCullingType.NONE;
        mIsAlongRouteEmphasisEnable = false;
        mIsGroupingEnable = true;
        mGroupingDistanceDp = DEFAULT_GROUPING_DISTANCE;
        mGroupingBorderCount = DEFAULT_GROUPING_BORDER_COUNT;
        mStyleMapper = modifier;
        mStyleInfoModifierMap = new HashMap<>();
    }

    /**
     * Builds only the placeholder. Grouping distance and border count stay 0 because they are
     * never assigned here.
     */
    private NTMapSpotLetteringCondition() {
        mMapSpotKey = null;
        mIsVisible = false;
        mZoomRange = null;
        mIsAnimationEnable = false;
        mCullingType = NTMapDataType.NTMapSpotLetteringCullingType.NONE;
        mIsAlongRouteEmphasisEnable = false;
        mIsGroupingEnable = false;
        // This mapper returns null for every spot, so the placeholder produces no style.
        mStyleMapper = new INTMapSpotLetteringStyleMapper() {
            @Nullable
            @Override
            public NTMapSpotLetteringStyleInfo getStyle(@NonNull NTMapSpotData mapSpotData) {
                return null;
            }
        };
        mStyleInfoModifierMap = null;
    }

    public Map<NTMapSpotData, NTMapSpotLetteringStyleInfoModifier> getStyleInfoModifier() {
        // Returns a new map on each call, so callers can change it without touching this
        // condition; the placeholder gives an empty map.
        return mStyleInfoModifierMap == null ? new HashMap<>() : new HashMap<>(mStyleInfoModifierMap);
    }

    public NTMapSpotLetteringStyleInfoModifier getStyleInfoModifier(NTMapSpotData mapSpotData) {
        // The placeholder has no map, so this check must come before the lookup.
        if (this == NULL_OBJECT_CONDITION) {
            return null;
        }
        return mStyleInfoModifierMap.get(mapSpotData);
    }

    public void putStyleInfoModifier(NTMapSpotData mapSpotData, NTMapSpotLetteringStyleInfoModifier styleInfoModifier) {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        mStyleInfoModifierMap.put(mapSpotData, styleInfoModifier);
        update(false);
    }

    public void removeStyleInfoModifier(NTMapSpotData mapSpotData) {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        // Removing a spot that has no entry, or whose value is null, returns without notifying.
        if (mStyleInfoModifierMap.get(mapSpotData) == null) {
            return;
        }
        mStyleInfoModifierMap.remove(mapSpotData);
        update(false);
    }

    public void removeAllStyleInfoModifier() {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        // Notifies even when the map was already empty.
        mStyleInfoModifierMap.clear();
        update(false);
    }

    public NTMapDataType.NTMapSpotLetteringCullingType getCullingType() {
        return mCullingType;
    }

    public int getGroupingDistanceDp() {
        return mGroupingDistanceDp;
    }

    public int getGroupingBorderCount() {
        return mGroupingBorderCount;
    }

    final INTMapSpotLetteringStyleMapper getStyleMapper() {
        return mStyleMapper;
    }

    final NTMapSpotKey getMapSpotKey() {
        return mMapSpotKey;
    }

    public boolean isAlongRouteEmphasisEnable() {
        return mIsAlongRouteEmphasisEnable;
    }

    public final boolean isAnimationEnable() {
        return mIsAnimationEnable;
    }

    public boolean isGroupingEnable() {
        return mIsGroupingEnable;
    }

    /**
     * 条件が有効かどうか判定します。
     *
     * @return 有効の場合は{@code true}、それ以外の場合は{@code false}
     */
    public boolean isValid() {
        // False for the placeholder, which has no key, and for a condition built from an empty tag
        // set.
        return mMapSpotKey != null && mMapSpotKey.getTagList().size() > 0;
    }

    /**
     * The placeholder never stores a listener, so it can never notify.
     */
    final void setMapSpotLetteringStatusChangeListener(NTOnMapSpotLetteringStatusChangeListener listener) {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        mStatusChangeListener = listener;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void setVisible(boolean isVisible) {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        // Calls with the current value return early, so the listener only hears about real
        // changes; a visibility change passes false.
        if (mIsVisible == isVisible) {
            return;
        }
        this.mIsVisible = isVisible;
        update(false);
    }

    public final void setAnimationEnable(boolean isUsingAnimation) {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        if (mIsAnimationEnable == isUsingAnimation) {
            return;
        }
        mIsAnimationEnable = isUsingAnimation;
        // An animation change requests a forced update.
        update(true);
    }

    /**
     * グループ化を有効にするかどうかの設定。
     *
     * @param isEnable グループ化を有効にする場合は{@code true}、それ以外の場合は{@code false}
     */
    public final void setGroupingEnable(boolean isEnable) {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        if (mIsGroupingEnable == isEnable) {
            return;
        }
        mIsGroupingEnable = isEnable;
        update(true);
    }

    /**
     * グループ化の距離(dp)を設定します。<br/>
     * 0以下の場合は既定値を使用します。
     */
    public void setGroupingDistanceDp(int distanceDp) {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        if (mGroupingDistanceDp == distanceDp) {
            return;
        }
        // Example: 150 is stored as 150, while 0 or -5 are stored as 200.
        mGroupingDistanceDp = distanceDp > 0 ? distanceDp : DEFAULT_GROUPING_DISTANCE;
        update(true);
    }

    /**
     * グループ化の境界数を設定します。<br/>
     * 1以下の場合は既定値を使用します。
     *
     * @param count グループ化の境界数
     */
    public void setGroupingBorderCount(int count) {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        if (mGroupingBorderCount == count) {
            return;
        }
        // Example: 3 is stored as 3, while 1, 0 or -2 are stored as 5, so a border count of 1 is
        // never kept.
        mGroupingBorderCount = count > 1 ? count : DEFAULT_GROUPING_BORDER_COUNT;
        update(true);
    }

    public void setCullingType(NTMapDataType.NTMapSpotLetteringCullingType type) {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        if (mCullingType == type) {
            return;
        }
        // A culling change notifies without forcing an update.
        mCullingType = type;
        update(false);
    }

    public final boolean isValidZoom(float zoomLevel) {
        // With no range set, every zoom level passes.
        if (mZoomRange == null) {
            return true;
        }
        return mZoomRange.contains(zoomLevel);
    }

    public void setZoomRange(NTZoomRange zoomRange) {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        // Returns early only when a range is already set and both bounds match, so the first call
        // always stores the range and notifies.
        if (mZoomRange != null
                && mZoomRange.getMinZoom() == zoomRange.getMinZoom()
                && mZoomRange.getMaxZoom() == zoomRange.getMaxZoom()) {
            return;
        }
        // Stores a new NTZoomRange built from the argument, not the caller's instance.
        mZoomRange = new NTZoomRange(zoomRange);
        update(false);
    }

    /**
     * ルート沿いの強調表示を有効にするかどうかの設定。
     *
     * @param isAlong 有効にする場合は{@code true}、それ以外の場合は{@code false}
     */
    public final void setAlongRouteEmphasisEnable(boolean isAlong) {
        if (this == NULL_OBJECT_CONDITION) {
            return;
        }
        if (mIsAlongRouteEmphasisEnable == isAlong) {
            return;
        }
        mIsAlongRouteEmphasisEnable = isAlong;
        update(false);
    }
}
