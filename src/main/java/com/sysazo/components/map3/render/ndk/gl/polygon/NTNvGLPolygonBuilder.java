/*
 * Base class for polygon builders. A subclass creates the native builder and passes its handle to
 * the constructor. Setters return this for chaining, and build wraps the handle from ndkBuild in a
 * new NTNvGLPolygon. The builder and each built polygon are released by separate destroy calls.
 * Nothing here loads libraries; these natives link on first call, which for a subclass instance
 * comes after the subclass's static block has loaded them.
 */
package com.sysazo.components.map3.render.ndk.gl.polygon;

import android.graphics.Point;

import com.sysazo.components.common.location.NTGeoRect;

public abstract class NTNvGLPolygonBuilder {

    private native static boolean ndkDestroy(long instance);

    private native static boolean ndkSetColor(long instance, int color);

    private native static boolean ndkSetLineColor(long instance, int color);

    private native static boolean ndkSetLineWidth(long instance, float lineWidth);

    private native static long ndkBuild(long instance);

    private native static boolean ndkGetBoundingRect(long instance, Point min, Point max);

    private native static int ndkGetColor(long instance);

    private native static int ndkGetLineColor(long instance);

    private native static float ndkGetLineWidth(long instance);

    private long mInstance;

    public NTNvGLPolygonBuilder(long instance) {
        // Handle from the subclass's native create call.
        mInstance = instance;
    }

    public void destroy() {
        // Releases the native builder and zeroes the handle; polygons already built are not
        // destroyed here.
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public long getNative() {
        return mInstance;
    }

    public synchronized NTNvGLPolygonBuilder setColor(int color) {
        ndkSetColor(mInstance, color);
        return this;
    }

    public synchronized NTNvGLPolygonBuilder setLineColor(int color) {
        ndkSetLineColor(mInstance, color);
        return this;
    }

    public synchronized NTNvGLPolygonBuilder setLineWidth(float lineWidth) {
        ndkSetLineWidth(mInstance, lineWidth);
        return this;
    }

    public synchronized NTNvGLPolygon build() {
        // Returns a new wrapper on each call; the builder is not destroyed by building.
        return new NTNvGLPolygon(ndkBuild(mInstance));
    }

    public synchronized NTGeoRect getGeoRect() {
        final NTGeoRect geoRect = new NTGeoRect();
        // As in NTNvGLPolygon, native code fills the rect's min and max Points in place, and its
        // result is ignored.
        ndkGetBoundingRect(mInstance, geoRect.mMinLocation, geoRect.mMaxLocation);
        return geoRect;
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

}
