/*
 * Java handle for a native route layer that is given a route by native handle and an origin as two
 * ints, then drawn with the native canvas and renderer handles. The category constants are powers
 * of two. Two protected methods map a category to a color and a line width; subclasses can
 * override them.
 */
package com.sysazo.components.map3.render.ndk.layer;

import android.graphics.Color;

import com.sysazo.components.map3.render.ndk.NTNvCanvas;
import com.sysazo.components.map3.render.ndk.NTNvRenderer;

public class NTNvRouteLayer extends NTNvLayer {

    /**
     * Bit values 1, 2, 4 and 8; a combined value such as 3 matches no single case in the color
     * method.
     */
    public static final int CATEGORY_UNKNOWN = 0;
    public static final int CATEGORY_TOLL = 1;
    public static final int CATEGORY_FREE = 2;
    public static final int CATEGORY_RESTRICTED = 4;
    public static final int CATEGORY_UNWARRANTED = 8;

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        // Three more libraries than the other layers load here; all five load once at class
        // initialization.
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvRendererUtil");
    }

    private long mInstance = 0;

    public NTNvRouteLayer() {
        mInstance = ndkCreate();
    }

    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public void setOrigin(int latitudeMs, int longitudeMs) {
        ndkSetOrigin(mInstance, latitudeMs, longitudeMs);
    }

    public void setRoute(long routeInstance) {
        // Takes the native handle of a route object, not a Java object.
        ndkSetRoute(mInstance, routeInstance);
    }

    @Override
    protected boolean onDraw(NTNvCanvas canvas, NTNvRenderer renderer) {
        return ndkDraw(mInstance, canvas.getNative(), renderer.getNative());
    }

    protected int ndkCallbackGetCategoryColor(int category) {
        // Only CATEGORY_TOLL gets blue; every other value, including CATEGORY_FREE (2) or a
        // combined 3, falls to the default and gets green.
        switch (category) {
            default:
                return Color.GREEN;
            case CATEGORY_TOLL:
                return Color.BLUE;
        }
    }

    protected float ndkCallbackGetCategoryWidth(int category) {
        // Every category gets the same width of 20.
        return 20.f;
    }

    protected boolean doDraw(NTNvCanvas canvas, NTNvRenderer renderer) {
        // Same native call as onDraw.
        return ndkDraw(mInstance, canvas.getNative(), renderer.getNative());
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long self);

    private native boolean ndkDraw(long self, long canvas, long renderer);

    private native boolean ndkSetOrigin(long self, int latitudeMs, int longitudeMs);

    private native boolean ndkSetRoute(long self, long routeInstance);
}
