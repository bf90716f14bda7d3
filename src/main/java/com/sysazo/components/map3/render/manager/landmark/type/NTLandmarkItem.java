/*
 * Pairs a landmark name with a LandmarkPlacement that is built from parsed placement data and a
 * byte array when the item is created; destroy() is passed through to that placement.
 */
package com.sysazo.components.map3.render.manager.landmark.type;

import com.sysazo.components.map3.options.access.loader.common.value.landmark.parse.NTLandmarkPlacementParseData;

import app.landmark.LandmarkPlacement;

public class NTLandmarkItem {

    private String mLandmarkName;
    private LandmarkPlacement mLandmark;

    public NTLandmarkItem(String landmarkName, NTLandmarkPlacementParseData data, byte[] binary) {
        mLandmarkName = landmarkName;
        mLandmark = new LandmarkPlacement(data, binary);
    }

    /**
     * The item holds nothing else to release, and getLandmark() still returns the same placement
     * after this call.
     */
    public void destroy() {
        mLandmark.destroy();
    }

    public LandmarkPlacement getLandmark() {
        return mLandmark;
    }

    public String getLandmarkName() {
        return mLandmarkName;
    }
}
