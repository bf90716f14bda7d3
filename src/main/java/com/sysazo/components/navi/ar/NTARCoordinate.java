/*
 * Geographic location with added AR display state: screen offsets, a screen point, an angle and a
 * direction type measured from the origin. Only the angle and the direction type have accessors
 * here.
 */
package com.sysazo.components.navi.ar;

import com.sysazo.components.common.graphics.NTPoint;
import com.sysazo.components.common.location.NTGeoLocation;

class NTARCoordinate extends NTGeoLocation {
    private double offsetX = 0.0d;
    private double offsetY = 0.0d;
    /**
     * Stays NaN until setAngle is called.
     */
    private double angle = Double.NaN;
    private NTARGeoUtil.ARdirectionTypeFromOriginType directionType = NTARGeoUtil.ARdirectionTypeFromOriginType.ARdirectionTypeFromOriginTypeNone;
    private NTPoint screenPoint = new NTPoint();

    NTARCoordinate(NTGeoLocation geo) {
        super(geo);
    }

    /**
     * The boxed values are unboxed, so a null latitude or longitude throws NullPointerException.
     */
    NTARCoordinate(Double latitude, Double longitude) {
        super(latitude.doubleValue(), longitude.doubleValue());
    }

    NTARGeoUtil.ARdirectionTypeFromOriginType getDirectionType() {
        return this.directionType;
    }

    double getAngle() {
        return this.angle;
    }

    void setDirectionType(NTARGeoUtil.ARdirectionTypeFromOriginType type) {
        this.directionType = type;
    }

    void setAngle(double angle) {
        this.angle = angle;
    }
}
