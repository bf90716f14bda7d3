/*
 * Holds the settings for merging nearby spots into one marker: the merged marker's image and an
 * optional zoom range. The helper's groupLabels treats a null range as every zoom level. It only
 * merges labels whose option is the very same instance, compared by reference, so labels meant to
 * group together must share one object.
 */
package com.sysazo.components.map3.render.manager.mapspot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.render.manager.common.type.marker.INTGroupingMarkerImage;
import com.sysazo.components.map3.type.NTZoomRange;

/**
 * 近い地点をまとめて 1 つのマーカーで表示する設定: まとめたマーカーの画像と, まとめるズーム範囲.
 */
public class NTMapSpotLetteringGroupingOption {

    private final INTGroupingMarkerImage mMarkerImage;
    @Nullable
    private final NTZoomRange mEnableZoomRange;

    /**
     * @param enableZoomRange まとめるズーム範囲. null は全てのズーム
     */
    public NTMapSpotLetteringGroupingOption(@NonNull INTGroupingMarkerImage markerImage, @Nullable NTZoomRange enableZoomRange) {
        mMarkerImage = markerImage;
        mEnableZoomRange = enableZoomRange;
    }

    @NonNull
    public INTGroupingMarkerImage getMarkerImage() {
        return mMarkerImage;
    }

    @Nullable
    public NTZoomRange getEnableZoomRange() {
        return mEnableZoomRange;
    }
}
