/*
 * Gives Java access to a native route matcher that checks positions against a registered route and
 * via spots. mRoutePointer tracks the registered route: setRoute records it, deleteRoute resets it
 * to 0, and createRouteMatchResult returns null without calling native code while it is 0. The
 * via-spot getters and setters forward straight to native settings.
 */
package com.sysazo.components.positioning2.location;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ネイティブ側のRouteMatchのラップ。
 */
class NTNvRouteMatch {

    static {
        // Only the Positioning2 library is loaded here, before ndkInit, so its native methods can
        // be called.
        System.loadLibrary("Positioning2");
        ndkInit();
    }

    private static final String TAG = "NTNvRouteMatch";

    private long mPointer;

    /**
     * Is 0 while no route is registered; hasRoute and createRouteMatchResult both depend on it.
     */
    private long mRoutePointer;

    public NTNvRouteMatch() {
        ndkCreate();
    }

    @Nullable
    public NTRouteMatchResult createRouteMatchResult(@NonNull NTPositioningResult result) {
        if (mRoutePointer == 0) {
            return null;
        }
        // Passes the version string, or null when there is no version, plus a flag that is false
        // only when the cache state is NONE; for example, any other cache state sends true.
        return ndkCreateRouteMatchResult(result, (result.getMFVersion() != null) ? result.getMFVersion().getVersionStr() : null, (result.getCacheState() != NTMFormatMeshCacheState.NONE));
    }

    public void destroy() {
        ndkDestroy();
    }

    public void deleteRoute() {
        ndkDeleteRoute();
        // Reset only after the native delete, so later createRouteMatchResult calls return null.
        mRoutePointer = 0;
    }

    public int getCheckAwayFromViaSpotDistance() {
        return ndkGetCheckAwayFromViaSpotDistance();
    }

    public int getMaxDistancePassedNearbyViaSpot() {
        return ndkGetMaxDistancePassedNearbyViaSpot();
    }

    public boolean hasRoute() {
        return ((mRoutePointer != 0) ? true : false);
    }

    public boolean isEnabledCheckPassViaSpot() {
        return ndkIsEnabledCheckPassViaSpot();
    }

    public void resetCheckPassViaSpot() {
        ndkResetCheckPassViaSpot();
    }

    public void setCheckAwayFromViaSpotDistance(@IntRange(from = 0) int distance) {
        ndkSetCheckAwayFromViaSpotDistance(distance);
    }

    public void setIsEnabledCheckPassViaSpot(boolean isEnable) {
        ndkSetEnabledCheckPassViaSpot(isEnable);
    }

    public void setMaxDistancePassedNearbyViaSpot(@IntRange(from = 0) int distance) {
        ndkSetMaxDistancePassedNearbyViaSpot(distance);
    }

    /**
     * 経路を登録する。
     *
     * @param routeNode 経路の内部データ
     */
    public void setRoute(long routeNode, String mfVersionStr) {
        ndkSetRoute(routeNode, mfVersionStr);
        // Recorded after the native call; passing 0 leaves hasRoute false.
        mRoutePointer = routeNode;
    }

    private static native void ndkInit();

    private native void ndkCreate();

    private native void ndkDestroy();

    private native void ndkDeleteRoute();

    private native int ndkGetCheckAwayFromViaSpotDistance();

    private native int ndkGetMaxDistancePassedNearbyViaSpot();

    private native boolean ndkIsEnabledCheckPassViaSpot();

    private native void ndkResetCheckPassViaSpot();

    private native void ndkSetCheckAwayFromViaSpotDistance(int distance);

    private native void ndkSetEnabledCheckPassViaSpot(boolean enable);

    private native void ndkSetMaxDistancePassedNearbyViaSpot(int distance);

    private native void ndkSetRoute(long routeNode, String mfVersionStr);

    private native NTRouteMatchResult ndkCreateRouteMatchResult(NTPositioningResult result, String mfVersionStr, boolean isOnCache);

}
