/*
 * Carries one map spot, its lettering style and the bitmaps rendered for its view-sourced labels;
 * the renderer builds it and SpotLabel.create consumes it when GL labels are made.
 */
package com.sysazo.components.map3.render.manager.mapspot.type;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.config.NTMapDataType.NTMapSpotLetteringLabelType;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfo;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

import java.util.Map;

public class NTMapSpotLetteringObject {

    @NonNull
    private final NTMapSpotData mMapSpotData;
    @NonNull
    private final NTMapSpotLetteringStyleInfo mStyleInfo;
    /**
     * Keyed by label type, it holds entries only for label types whose source is a view, and a
     * value can be null when that view measured to zero size. The constructor keeps the caller's
     * map by reference rather than copying it.
     */
    @NonNull
    private Map<NTMapSpotLetteringLabelType, Bitmap> mViewBitmapMap;

    public NTMapSpotLetteringObject(@NonNull NTMapSpotData mapSpotData,
                                    @NonNull NTMapSpotLetteringStyleInfo styleInfo,
                                    @NonNull Map<NTMapSpotLetteringLabelType, Bitmap> viewBitmapList) {
        mMapSpotData = mapSpotData;
        mStyleInfo = styleInfo;
        mViewBitmapMap = viewBitmapList;
    }

    @NonNull
    public NTMapSpotData getMapSpot() {
        return mMapSpotData;
    }

    @NonNull
    public NTMapSpotLetteringStyleInfo getStyleInfo() {
        return mStyleInfo;
    }

    @NonNull
    public Map<NTMapSpotLetteringLabelType, Bitmap> getViewBitmapMap() {
        return mViewBitmapMap;
    }

}
