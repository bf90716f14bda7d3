/*
 * Wraps a native route simulator through JNI. The class initializer loads the native libraries in
 * a fixed order and then runs ndkInit once. Each instance creates its native object in the
 * constructor. setRoute hands over native route and guidance handles. forwardPosition then
 * advances the simulated position by an interval and returns a match result, and isGoal reports
 * arrival.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteResultStore;

public class NTNvRouteSimulation2 {
    // ネイティブ側オブジェクトのポインタ
    private long mPointer;

    static {
        // Any library that fails to load throws UnsatisfiedLinkError during class initialization,
        // before ndkInit runs.
        System.loadLibrary("sqlite3");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("GuidanceEngine");
        System.loadLibrary("NvSearcher");
        System.loadLibrary("NvGuidanceEngine");
        System.loadLibrary("Positioning2");
        System.loadLibrary("RouteSimulation");
        ndkInit();
    }

    public NTNvRouteSimulation2() {
        // Keeps the value returned by the native create call for this instance.
        mPointer = ndkCreate();
    }

    public void destroy() {
        ndkDestroy();
    }

    public NTRouteMatchResult forwardPosition(int intervalMs) {
        return ndkForwardPosition(intervalMs);
    }

    public boolean isGoal() {
        return ndkIsGoal();
    }

    public NTRouteMatchResult reset() {
        return ndkReset();
    }

    public void setExpressSpeed(int speed) {
        // The speed becomes the first two arguments, followed by the fixed values 0.0, 2.0 and
        // 2.5; setOrdinarySpeed passes the same constants.
        double d = speed;
        ndkSetExpressSpeed(d, d, 0.0d, 2.0d, 2.5d);
    }

    public void setOrdinarySpeed(int speed) {
        double d = speed;
        ndkSetOrdinarySpeed(d, d, 0.0d, 2.0d, 2.5d);
    }

    public void setRoute(RouteResultStore routeResultStore) {
        // Passes the route result's native pointer and the guidance result's native handle; both
        // results must be present in the store.
        ndkSetRoute(routeResultStore.getRouteResult().getRouteResultPointer(), routeResultStore.getGuidanceResult().getNativeHandle());
    }

    public NTRouteMatchResult setRoutePosition(NTRoutePosition nTRoutePosition) {
        // The route position's indices are narrowed to int before they cross to native code.
        return ndkSetRoutePosition((int) nTRoutePosition.getSubRouteIndex(), (int) nTRoutePosition.getLinkIndex(), (int) nTRoutePosition.getCoordIndex());
    }

    private native long ndkCreate();

    private native void ndkDestroy();

    private native NTRouteMatchResult ndkForwardPosition(int intervalMs);

    private static native void ndkInit();

    private native boolean ndkIsGoal();

    private native void ndkReleaseRoute();

    private native NTRouteMatchResult ndkReset();

    private native void ndkSetExpressSpeed(double d, double d2, double d3, double d4, double d5);

    private native void ndkSetOrdinarySpeed(double d, double d2, double d3, double d4, double d5);

    private native void ndkSetRoute(long routeResultPointer, long guidanceResultHandle);

    private native NTRouteMatchResult ndkSetRoutePosition(int subRouteIndex, int linkIndex, int coordIndex);
}
