/*
 * Places a guide-point marker at the location matching its type and keeps the guide point's index
 * for later lookup.
 */
package com.sysazo.map.marker.widget;

import androidx.annotation.DrawableRes;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.libra.helper.LibraBasicNavigationViewHelper;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;

public class GuidePointMarker extends MapMarker {

    private final int mGuidePointIndex;

    public GuidePointMarker(MapContext mapContext, MapMarkerType type, @DrawableRes int id, LibraBasicNavigationViewHelper.GuidePoint guidePoint) {
        super(mapContext, type, id, getLocation(type, guidePoint));
        mGuidePointIndex = guidePoint.getGuidePointIndex();
    }

    /**
     * Static because it runs inside the super call, before the instance exists: ORBIS uses the
     * speed-camera location, POLICE_TRAP the police-trap location, and SIGNAL or any other type
     * the guide point's own location.
     */
    private static NTGeoLocation getLocation(MapMarkerType type, LibraBasicNavigationViewHelper.GuidePoint guidePoint) {
        switch (type) {
            case SIGNAL:
                return guidePoint.getLocation();
            case ORBIS:
                return guidePoint.getSpeedCameraInfo().getLocation();
            case POLICE_TRAP:
                return guidePoint.getPoliceTrapInfo().getLocation();
            default:
                return guidePoint.getLocation();
        }
    }

    public int getGuidePointIndex() {
        return mGuidePointIndex;
    }
}
