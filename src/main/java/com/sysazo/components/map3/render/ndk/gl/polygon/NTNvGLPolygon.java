/*
 * Wraps a native polygon handle, such as the one NTNvGLPolygonBuilder.build returns. It exposes
 * fill color, line color and line width, and draws the polygon with a camera. getGeoRect asks
 * native code for the bounding corners and writes them into a new NTGeoRect.
 */
package com.sysazo.components.map3.render.ndk.gl.polygon;

import android.graphics.Point;

import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;

public class NTNvGLPolygon {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private static native boolean ndkDestroy(long instance);

    private static native boolean ndkRender(long instance, long camera);

    private static native boolean ndkSetColor(long instance, int color);

    private static native boolean ndkSetLineColor(long instance, int color);

    private static native boolean ndkSetLineWidth(long instance, float lineWidth);

    private static native int ndkGetColor(long instance);

    private static native int ndkGetLineColor(long instance);

    private static native float ndkGetLineWidth(long instance);

    private static native boolean ndkGetBoundingRect(long instance, Point min, Point max);

    private long mInstance;

    public NTNvGLPolygon(long instance) {
        // The handle is stored as given; destroy releases it.
        mInstance = instance;
    }

    public void destroy() {
        // Releases the native polygon and zeroes the handle, so later calls pass 0 to native code.
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public long getNative() {
        return mInstance;
    }

    public synchronized void setColor(int color) {
        ndkSetColor(mInstance, color);
    }

    public synchronized void setLineColor(int color) {
        ndkSetLineColor(mInstance, color);
    }

    public synchronized void setLineWidth(float lineWidth) {
        ndkSetLineWidth(mInstance, lineWidth);
    }

    public synchronized int getColor() {
        return ndkGetColor(mInstance);
    }

    public synchronized int getLineColor() {
        return ndkGetLineColor(mInstance);
    }

    public synchronized float getLineWidth() {
        return ndkGetLineWidth(mInstance);
    }

    public synchronized void render(NTNvGLCamera camera) {
        // A null camera returns without drawing.
        if (null == camera) {
            return;
        }
        ndkRender(mInstance, camera.getNative());
    }

    public synchronized NTGeoRect getGeoRect() {
        final NTGeoRect geoRect = new NTGeoRect();
        // Native code writes the corners straight into the mMinLocation and mMaxLocation Points of
        // the new rect, and its boolean result is ignored, so the rect is returned even if nothing
        // was written.
        ndkGetBoundingRect(mInstance, geoRect.mMinLocation, geoRect.mMaxLocation);
        return geoRect;
    }

}
