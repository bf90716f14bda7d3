/*
 * Gives Java access to a native map matcher that is created from a path and a memory figure. It
 * keeps a Java reference to the route last handed to native code, so getRoute can report that
 * route's pointer without a native call. Mesh-id queries pass a fixed-size array for the native
 * side to fill. They return the array only when the native call reports true, and null otherwise.
 * createMapMatchResult runs matching on a dead-reckoning result under a given condition.
 */
package com.sysazo.components.positioning2.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.mformat.NTMFormatVersion;

/**
 * ネイティブ側のMapMatchのラップ。
 */
class NTNvMapMatch {

    static {
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("Positioning2");
        ndkInit();
    }

    private static final String TAG = "NTNvMapMatch";

    private long mPointer;

    /**
     * Mirrors the route last passed to setRoute; deleteRoute clears it.
     */
    private NTPositioningRoute mRoute;

    public NTNvMapMatch(String path, long memory) {
        ndkCreate(path, memory);
    }

    @Nullable
    public NTMapMatchResult createMapMatchResult(@NonNull NTDeadReckoningResult deadReckoningResult, NTMapMatchCondition condition) {
        return ndkCreateMapMatchResult(deadReckoningResult, condition);
    }

    public void destroy() {
        ndkDestroy();
    }

    public void deleteRoute() {
        // Cleared before the native delete, so getRoute returns 0 from then on.
        mRoute = null;
        ndkDeleteRoute();
    }

    @Nullable
    public long[] getAroundMeshIds(@NonNull NTGeoLocation latLon) {
        // Has four slots for the native side to fill; coordinates are passed as millisecond ints
        // taken from the NTGeoLocation.
        long[] meshIds = new long[4];
        if (ndkGetAroundMeshIds(latLon.getLatitudeMillSec(), latLon.getLongitudeMillSec(), meshIds)) {
            return meshIds;
        } else {
            return null;
        }
    }

    public NTMFormatVersion getMFormatVersion() {
        String mfVersion = ndkGetMFormatVersion();
        // A null string from native code gives null. A parsed string is returned only when
        // isValidVersion accepts it.
        if (mfVersion == null) {
            return null;
        }
        NTMFormatVersion version = new NTMFormatVersion(mfVersion);
        return version.isValidVersion() ? version : null;
    }

    @Nullable
    public long[] getOnRouteMeshIds() {
        // Allows up to ten mesh ids along the route, compared with four for the around and
        // required queries.
        long[] meshIds = new long[10];
        if (ndkGetOnRouteMeshIds(meshIds)) {
            return meshIds;
        } else {
            return null;
        }
    }

    @Nullable
    public long[] getRequiredMeshIds(@NonNull NTGeoLocation latLon) {
        long[] meshIds = new long[4];
        if (ndkGetRequiredMeshIds(latLon.getLatitudeMillSec(), latLon.getLongitudeMillSec(), meshIds)) {
            return meshIds;
        } else {
            return null;
        }
    }

    public long getRoute() {
        // Returns 0 when no route is set, including after setRoute(null).
        return (mRoute == null) ? 0 : mRoute.getRoutePointer();
    }

    public void setRoute(NTPositioningRoute route) {
        mRoute = route;
        // The Java reference is stored before the native call, and a null route is passed to
        // native code as well.
        ndkSetRoute(route);
    }

    public void setRouteMatchResult(NTRouteMatchResult aRouteMatchResu) {
        ndkSetRouteMatchResult(aRouteMatchResu);
    }

    private static native void ndkInit();

    private native void ndkCreate(String node, long memory);

    private native void ndkDestroy();

    private native void ndkDeleteRoute();

    private native boolean ndkGetAroundMeshIds(int latitudeMillSec, int longitudeMillSec, long[] aMeshIds);

    private native String ndkGetMFormatVersion();

    private native boolean ndkGetOnRouteMeshIds(long[] aOutMesh);

    private native boolean ndkGetRequiredMeshIds(int latitudeMillSec, int longitudeMillSec, long[] meshCodes);

    private native void ndkSetRoute(NTPositioningRoute route);

    private native void ndkSetRouteMatchResult(NTRouteMatchResult aRouteMatchResu);

    private native NTMapMatchResult ndkCreateMapMatchResult(NTDeadReckoningResult deadReckoningResult, NTMapMatchCondition condition);

}
