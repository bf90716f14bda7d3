/*
 * Owns a native route copy through a pointer. The constructor clones the copy from a route node,
 * and deleteRoute frees it. finalize also calls deleteRoute.
 */
package com.sysazo.components.positioning2.location;

public class NTNvPositioningRoute {

    private long mPointer;

    NTNvPositioningRoute(long routeNode) {
        mPointer = ndkCloneRoute(routeNode);
    }

    void deleteRoute() {
        // Zeroing the pointer after the delete makes repeat calls, including the one in finalize,
        // do nothing.
        if (mPointer != 0) {
            ndkDeleteRoute(mPointer);
            mPointer = 0;
        }
    }

    long getPointer() {
        return mPointer;
    }

    @Override
    protected void finalize() throws Throwable {
        deleteRoute();
        super.finalize();
    }

    private native long ndkCloneRoute(long routeNode);

    private native void ndkDeleteRoute(long other);

}
