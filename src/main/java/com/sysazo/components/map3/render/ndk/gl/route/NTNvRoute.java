/*
 * Wraps a native route renderer behind a long handle, and most methods forward that handle to a
 * matching private native call. Nearly all route state lives on the native side, including
 * visibility, priority, vertex-data limits, painters and maximum level. The handle comes from a
 * subclass constructor and stays in use until destroy releases the native object and zeroes the
 * field. Geometry queries allocate a fresh NTGeoLocation or NTGeoRect and let native code fill it
 * in place. Rendering checks visibility first, then brackets the native draw with an optional Java
 * listener whose end callback supplies the result.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import android.graphics.Point;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.type.GeoBoundsMilliSec;

public abstract class NTNvRoute {

    /**
     * Handle of the native route object, passed as the first argument of each ndk call; only the
     * constructor sets it and destroy resets it to 0.
     */
    private long mInstance;

    /**
     * Kept only on the Java side; render reads it before and after the native draw, and null means
     * no callbacks are made.
     */
    private OnRenderListener mListener = null;

    /**
     * Callbacks around each render of a visible route; the value onEndRender returns becomes the
     * result of render.
     */
    public interface OnRenderListener {
        void onStartRender();

        boolean onEndRender();
    }

    public NTNvRoute(long instance) {
        mInstance = instance;
    }

    public long getNative() {
        return mInstance;
    }

    /**
     * Releases the native object, then clears the handle; since no method sets mInstance again, a
     * destroyed route cannot be given a new native object.
     */
    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * Base routes report -1 here; NTNvRs6Route overrides this to return the route pointer held by
     * its native object.
     */
    public long getRs6RoutePointer() {
        return -1;
    }

    /**
     * The value goes to native code unchecked; clearMinVertexData and clearMaxVertexData remove
     * the limits that these setters store.
     */
    public void setMinVertexData(float vertexData) {
        ndkSetMinVertexData(mInstance, vertexData);
    }

    public void setMaxVertexData(float vertexData) {
        ndkSetMaxVertexData(mInstance, vertexData);
    }

    public void clearMinVertexData() {
        ndkClearMinVertexData(mInstance);
    }

    public void clearMaxVertexData() {
        ndkClearMaxVertexData(mInstance);
    }

    public float getMinVertexData() {
        return ndkGetMinVertexData(mInstance);
    }

    public float getMaxVertexData() {
        return ndkGetMaxVertexData(mInstance);
    }

    public void setOnRenderListener(OnRenderListener listener) {
        mListener = listener;
    }


    public OnRenderListener getOnRenderListener() {
        return mListener;
    }

    public void setPriority(int priority) {
        ndkSetPriority(mInstance, priority);
    }

    public int getPriority() {
        return ndkGetPriority(mInstance);
    }

    public void setManhattanReduction(float manhattanReduction) {
        ndkSetManhattanReduction(mInstance, manhattanReduction);
    }

    public float getManhattanReduction() {
        return ndkGetManhattanReduction(mInstance);
    }

    public void setMaxLevel(int maxLevel) {
        ndkSetMaxLevel(mInstance, maxLevel);
    }

    public int getMaxLevel() {
        return ndkGetMaxLevel(mInstance);
    }

    public void setVisible(boolean visible) {
        ndkSetVisible(mInstance, visible);
    }

    public boolean isVisible() {
        return ndkGetVisible(mInstance);
    }

    /**
     * Native code writes the min and max corners straight into the new rect's location fields,
     * which the native signature receives as Point objects.
     */
    public NTGeoRect getBoundingBox() {
        NTGeoRect rect = new NTGeoRect();
        ndkGetBoundingBox(mInstance, rect.mMinLocation, rect.mMaxLocation);
        return rect;
    }

    /**
     * A null painter is ignored instead of being forwarded; otherwise only the painter's native
     * handle is handed over, and clearPainter is the only call here that drops painters.
     */
    public void addPainter(INTNvGLStrokePainter painter) {
        if (painter == null) {
            return;
        }
        ndkAddPainter(mInstance, painter.getNative());
    }

    public void clearPainter() {
        ndkClearPainter(mInstance);
    }

    /**
     * Each call returns a new location filled by native code, so callers may keep or change it
     * without affecting the route.
     */
    public NTGeoLocation getFirstLocation() {
        NTGeoLocation location = new NTGeoLocation();
        ndkGetFirstLocation(mInstance, location);
        return location;
    }

    public NTGeoLocation getEndLocation() {
        NTGeoLocation location = new NTGeoLocation();
        ndkGetEndLocation(mInstance, location);
        return location;
    }

    /**
     * Passes the camera's native handle so native code can pick a route location inside the
     * current view; camera must be non-null because getNative is called on it.
     */
    public NTGeoLocation getInViewRouteLocation(NTNvCamera camera) {
        NTGeoLocation location = new NTGeoLocation();
        ndkGetInRectRouteLocation(mInstance, location, camera.getNative());
        return location;
    }


    /**
     * A hidden route returns false without calling the listener. A visible route calls
     * onStartRender, draws natively, and then returns the answer from onEndRender, or false if no
     * listener is set. For example, a visible route whose listener returns true from onEndRender
     * makes render return true.
     */
    public boolean render(NTNvCamera camera) {
        if (!isVisible()) {
            return false;
        }
        if (mListener != null) {
            mListener.onStartRender();
        }
        ndkRender(mInstance, camera.getNative());
        if (mListener != null) {
            return mListener.onEndRender();
        }
        return false;
    }

    /**
     * Null bounds return false with no native call; otherwise the corners go to native code as
     * integer millisecond coordinates, with southwest as the minimum and northeast as the maximum.
     */
    public boolean touch(GeoBoundsMilliSec bounds) {
        if (bounds == null) {
            return false;
        }
        NTGeoLocation southWest = bounds.getSouthWest();
        NTGeoLocation northEast = bounds.getNorthEast();
        return ndkTouch(mInstance, southWest.getLongitudeMillSec(), southWest.getLatitudeMillSec(), northEast.getLongitudeMillSec(), northEast.getLatitudeMillSec());
    }


    /**
     * ネイティブオブジェクトを破棄.
     */
    private native boolean ndkDestroy(long instance);

    private native boolean ndkSetMinVertexData(long instance, float vertexData);

    private native boolean ndkSetMaxVertexData(long instance, float vertexData);

    private native float ndkGetMinVertexData(long instance);

    private native float ndkGetMaxVertexData(long instance);

    private native boolean ndkClearMinVertexData(long instance);

    private native boolean ndkClearMaxVertexData(long instance);

    private native boolean ndkSetPriority(long instance, int priority);

    private native int ndkGetPriority(long instance);

    private native boolean ndkSetManhattanReduction(long instance, float manhattanReduction);

    private native float ndkGetManhattanReduction(long instance);

    private native boolean ndkSetMaxLevel(long instance, int maxLevel);

    private native int ndkGetMaxLevel(long instance);

    private native boolean ndkSetVisible(long instance, boolean visible);

    private native boolean ndkGetVisible(long instance);

    private native boolean ndkGetBoundingBox(long instance, Point swMin, Point neMax);

    private native boolean ndkGetFirstLocation(long instance, Point locaiton);

    private native boolean ndkGetEndLocation(long instance, Point locaiton);

    private native boolean ndkGetInRectRouteLocation(long instance, Point location, long camera);

    private native boolean ndkClearPainter(long instance);

    private native boolean ndkAddPainter(long instance, long painter);

    private native boolean ndkRender(long instance, long camera);

    private native boolean ndkTouch(long instance, int minLongitude, int minLatitude, int maxLongitude, int maxLatitude);

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvRendererUtil");
    }
}
