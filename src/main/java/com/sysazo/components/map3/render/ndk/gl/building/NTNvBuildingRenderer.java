/*
 * Wraps a native building renderer reached through the long handle mInstance, which the
 * constructor creates and sets up with a mesh loader and a default alpha. Setters for alpha,
 * excludes, palette, shadow time and shadow color pass their values to native code, then clear the
 * native draw cache or shadow cache. Several setters keep a Java copy and skip the native call
 * when the value has not changed. draw renders only when the camera's mesh scale equals
 * BUILDING_SCALE, and it sets depth testing and blending around the native call. After destroy,
 * every method passes a zero handle to native code.
 */
package com.sysazo.components.map3.render.ndk.gl.building;

import android.graphics.Rect;

import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class NTNvBuildingRenderer {

    /**
     * 0xC0 is 192, so mAlpha starts at 192 / 255, about 0.753.
     */
    private static final char DEFAULT_COLOR_ALPHA = 0xC0;
    private static final int DEFAULT_SHADOW_COLOR = 0xC0000000;
    /**
     * Mesh scale the camera must report; with any other scale draw returns false and draws
     * nothing.
     */
    private static int BUILDING_SCALE = 4;

    private long mInstance;

    /**
     * Alpha last sent to native code, as a 0..1 fraction; setAlpha compares against it to skip
     * repeated values.
     */
    private float mAlpha;

    private boolean mShadowEnabled = false;

    private int mShadowColor = DEFAULT_SHADOW_COLOR;

    /**
     * Clone of the last calendar applied, or null until setShadowCalendar first gets a non-null
     * calendar.
     */
    private Calendar mShadowCalendar = null;

    static {
        // Loaded once when the class is initialized, so the native methods below resolve before
        // any constructor runs.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    public NTNvBuildingRenderer(INTNvMeshLoader loader) {
        mInstance = ndkCreate();
        // A null loader throws NullPointerException here, before any alpha is set.
        ndkSetLoader(mInstance, loader.getNative());
        ndkSetColorAlpha(mInstance, DEFAULT_COLOR_ALPHA);
        mAlpha = (float) DEFAULT_COLOR_ALPHA / 255;
    }

    public void clearCache() {
        ndkClearCache(mInstance);
    }

    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public void dispose(GL11 gl) {
        // Unlike destroy, this keeps mInstance, so the same native renderer can still be used
        // afterwards.
        ndkDisposeAll(mInstance);
    }

    public synchronized boolean draw(GL11 gl, NTNvCamera camera) {
        if (BUILDING_SCALE != camera.getMeshScale()) {
            return false;
        }
        // Depth testing and SRC_ALPHA, ONE_MINUS_SRC_ALPHA blending hold only during ndkRender;
        // afterwards blending becomes ONE, ONE_MINUS_SRC_ALPHA and depth testing is turned off.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        boolean enabledDepthWriteMask = ndkRender(mInstance, camera.getNative());
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        return enabledDepthWriteMask;
    }

    public synchronized void setAlpha(float alpha) {
        if (alpha == mAlpha) {
            return;
        }
        // The fraction is scaled to 0..255 and truncated: 0.5 gives 127.5, which becomes 127, and
        // 1.0 gives 255.
        char nvAlpha = (char) (255 * alpha);
        ndkSetColorAlpha(mInstance, nvAlpha);
        // The cache is cleared after the new alpha is set, so the next render does not reuse
        // output built with the old alpha.
        clearCache();
        mAlpha = alpha;
    }

    public void setExcludes(Rect[] rects) {
        if (rects == null) {
            return;
        }
        ndkSetExcludes(mInstance, rects);
        ndkClearCache(mInstance);
    }

    public void setPalette(INTNvPalette palette) {
        if (palette == null) {
            return;
        }
        ndkClearCache(mInstance);
        ndkSetPalette(mInstance, palette.getNative());
    }

    public synchronized void setShadowCalendar(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        // On the first call mShadowCalendar is null, and equals(null) returns false, so the time
        // is applied.
        if (calendar.equals(mShadowCalendar)) {
            return;
        }
        // Calendar.clone gives a separate copy, so later changes to the caller's calendar do not
        // alter the stored one.
        Calendar newCalendar = (Calendar) calendar.clone();
        // Adds the zone's raw offset, which excludes DST. With +9h (32,400,000 ms), the result
        // is getTimeInMillis() + 32,400,000. It is then passed in whole seconds.
        long localMilliTime = newCalendar.getTimeInMillis() + newCalendar.getTimeZone().getRawOffset();
        ndkSetShadowTime(mInstance, localMilliTime / 1000);
        // Only the shadow cache is cleared; the draw cache is kept.
        ndkClearShadowCache(mInstance);
        mShadowCalendar = newCalendar;
    }

    public synchronized void setShadowColor(int shadowColor) {
        // mShadowColor starts at DEFAULT_SHADOW_COLOR, so passing 0xC0000000 before any other
        // color changes nothing.
        if (mShadowColor == shadowColor) {
            return;
        }
        ndkSetShadowColor(mInstance, shadowColor);
        ndkClearShadowCache(mInstance);
        mShadowColor = shadowColor;
    }

    public synchronized void setShadowEnabled(boolean enabled) {
        if (mShadowEnabled == enabled) {
            return;
        }
        // Unlike the other shadow setters, this clears no cache.
        ndkSetShadowEnabled(mInstance, enabled);
        mShadowEnabled = enabled;
    }

    /**
     * The getters return the Java copies and do not query native code.
     */
    public float getAlpha() {
        return mAlpha;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public boolean isShadowEnabled() {
        return mShadowEnabled;
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkSetLoader(long instance, long loader);

    private native boolean ndkSetColorAlpha(long instance, char alpha);

    private native boolean ndkRender(long instance, long canvas);

    private native boolean ndkClearCache(long instance);

    private native boolean ndkClearShadowCache(long instance);

    private native boolean ndkDisposeAll(long instance);

    private native boolean ndkSetExcludes(long instance, Rect[] excludes);

    private native boolean ndkSetPalette(long instance, long palette);

    private native boolean ndkSetShadowEnabled(long instance, boolean enabled);

    private native boolean ndkSetShadowColor(long instance, int shadowColor);

    private native boolean ndkSetShadowTime(long instance, long milliTime);

}
