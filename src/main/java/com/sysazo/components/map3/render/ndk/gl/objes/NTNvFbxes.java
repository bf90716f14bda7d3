/*
 * Wraps a native model created from a URI and holds its handle in mInstance. Setters push offset,
 * ambient, alpha, scale, angle, tilt, world scale, location, motion and theme color into that
 * model, and render draws it with a camera's native handle. Every method except getDisplayRect is
 * synchronized on the instance, so those calls are serialized with each other and with destroy.
 * setMotion and setThemeColor return the native boolean result, while the void setters drop it.
 */
package com.sysazo.components.map3.render.ndk.gl.objes;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.NTNvCamera;

public class NTNvFbxes {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private native long ndkCreate(String uri);

    private native boolean ndkDestroy(long ptr);

    private native boolean ndkHasAnimation(long ptr);

    private native boolean ndkSetOffset(long ptr, float x, float y);

    private native boolean ndkSetAmbient(long ptr, float ambient);

    private native boolean ndkSetAlpha(long ptr, float alpha);

    private native boolean ndkSetScale(long ptr, float scale);

    private native boolean ndkSetAngle(long ptr, float angle);

    private native boolean ndkSetTilt(long ptr, float tilt);

    private native boolean ndkSetWorldScale(long ptr, float scale);

    private native boolean ndkSetLocation(long ptr, int lon, int lat);

    private native boolean ndkSetMotion(long ptr, String name);

    private native boolean ndkSetThemeColor(long ptr, String color);

    private native boolean ndkRender(long ptr, long camera);

    private native boolean ndkResetTexture(long ptr);

    private native boolean ndkGetDisplayRect(long ptr, RectF rect);

    /**
     * Handle from ndkCreate; destroy sets it to 0 after releasing it.
     */
    private long mInstance;

    public NTNvFbxes(String uri) {
        mInstance = ndkCreate(uri);
    }

    public synchronized void destroy() {
        // Releases the native model and then zeroes the handle, so any later call passes 0 to
        // native code.
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public synchronized boolean hasAnimation() {
        return ndkHasAnimation(mInstance);
    }

    public synchronized void setOffset(PointF offset) {
        ndkSetOffset(mInstance, offset.x, offset.y);
    }

    public synchronized void setAmbient(float ambient) {
        ndkSetAmbient(mInstance, ambient);
    }

    public synchronized void setAlpha(float alpha) {
        ndkSetAlpha(mInstance, alpha);
    }

    public synchronized void setScale(float scale) {
        ndkSetScale(mInstance, scale);
    }

    public synchronized void setAngle(float angle) {
        ndkSetAngle(mInstance, angle);
    }

    public synchronized void setTilt(float tilt) {
        ndkSetTilt(mInstance, tilt);
    }

    public synchronized void setWorldScale(float scale) {
        ndkSetWorldScale(mInstance, scale);
    }

    public synchronized void setLocation(NTGeoLocation location) {
        // The location goes to native code as two ints from getLongitudeMillSec and
        // getLatitudeMillSec, longitude first to match the parameter order of ndkSetLocation.
        ndkSetLocation(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    public synchronized boolean setMotion(String name) {
        return ndkSetMotion(mInstance, name);
    }

    public synchronized boolean setThemeColor(String color) {
        return ndkSetThemeColor(mInstance, color);
    }


    public synchronized void render(NTNvCamera camera) {
        // Passes camera.getNative(), so camera must not be null.
        ndkRender(mInstance, camera.getNative());
    }

    public synchronized void resetTexture() {
        ndkResetTexture(mInstance);
    }

    /**
     * Native code fills a new RectF, and its boolean result is ignored. If the native side writes
     * nothing, the caller gets RectF's initial all-zero rectangle.
     */
    public RectF getDisplayRect() {
        RectF rect = new RectF();
        ndkGetDisplayRect(mInstance, rect);
        return rect;
    }

}
