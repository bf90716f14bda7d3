/*
 * Holds a native scanner bound to a route handle and asks it which mesh identifiers to load for a
 * given camera and screen setup. The constructor binds the first route, and setRoute rebinds the
 * scanner without recreating it. The public methods are synchronized on the scanner, so a destroy
 * cannot interleave with a query or a route change on the same object.
 */
package com.sysazo.components.map3.render.ndk.tile;

import com.sysazo.components.map3.render.ndk.NTNvCamera;

public class NTNvRouteTileScanner {

    /**
     * Native scanner handle; it is 0 after destroy.
     */
    private long mInstance;

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    public NTNvRouteTileScanner(long nativeRoute) {
        mInstance = ndkCreate(nativeRoute);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * The camera's native handle, the screen size, width, height and interval go to the native
     * side unchanged, and the mesh identifiers come back as strings.
     */
    public synchronized String[] getMeshList(
            final NTNvCamera camera,
            final int screenWidth, final int screenHeight,
            final int width, final int height, final int interval) {
        return ndkGetMeshList(mInstance, camera.getNative(), screenWidth, screenHeight, width, height, interval);
    }

    public synchronized void setRoute(long nativeRoute) {
        ndkSetRoute(mInstance, nativeRoute);
    }

    private native long ndkCreate(long nativeRoute);
    private native boolean ndkDestroy(long handler);
    private native String[] ndkGetMeshList(
            long handler, final long nativeCamera, final int screenWidth, final int screenHeight,
            final int width, final int height, final int interval);
    private native boolean ndkSetRoute(long handler, long nativeRoute);
}
