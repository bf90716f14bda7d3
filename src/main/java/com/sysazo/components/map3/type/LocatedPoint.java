package com.sysazo.components.map3.type;

import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * An object that pairs latitude and longitude coordinates with a point on the screen.
 */
public class LocatedPoint {

    /**
     * Both references are stored as given. Only the location has a getter.
     */
    private final PointF screenPoint;
    private final NTGeoLocation location;

    public LocatedPoint(NTGeoLocation location, PointF screenPoint) {
        this.location = location;
        this.screenPoint = screenPoint;
    }

    public NTGeoLocation getLocation() {
        return location;
    }

}
