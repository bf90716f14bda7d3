/*
 * Polygon builder that appends geographic points, one native call each, to its native instance in
 * list order. Points add up across calls to addLinearLocationList until clearLocation empties
 * them.
 */
package com.sysazo.components.map3.render.ndk.gl.polygon;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.List;

public class NTNvGLLinearPolygonBuilder extends NTNvGLPolygonBuilder {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private static native long ndkCreate();

    private static native boolean ndkAddLinearLocation(long instance, int lon, int lat);

    private static native boolean ndkClearLinearLocations(long instance);

    public NTNvGLLinearPolygonBuilder() {
        super(ndkCreate());
    }

    private synchronized void addLocation(NTGeoLocation location) {
        // Null entries are skipped, so only the non-null locations in a list are added.
        if (null == location) {
            return;
        }
        ndkAddLinearLocation(getNative(), location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    public synchronized NTNvGLLinearPolygonBuilder addLinearLocationList(List<NTGeoLocation> locationList) {
        // locationList itself must not be null, because the for-each throws NullPointerException
        // on it.
        for (NTGeoLocation location : locationList) {
            addLocation(location);
        }
        return this;
    }

    public synchronized void clearLocation() {
        ndkClearLinearLocations(getNative());
    }

}
