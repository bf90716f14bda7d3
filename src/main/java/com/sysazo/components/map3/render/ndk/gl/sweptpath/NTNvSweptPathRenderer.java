/*
 * Wraps a native swept-path renderer that stores geographic points and draws them with a texture
 * and a camera. Points go in through addLocation as longitude and latitude in milliseconds and
 * come back by index through getLocation. Capacity, display and register intervals and texture
 * zoom are plain getters and setters on the native object. The handle from ndkCreate is used by
 * every call and set to 0 by destroy, so any later call passes 0 to native code.
 */
package com.sysazo.components.map3.render.ndk.gl.sweptpath;

import android.graphics.Point;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.NTNvCamera;

import javax.microedition.khronos.opengles.GL11;

public class NTNvSweptPathRenderer {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    private long mInstance;

    public NTNvSweptPathRenderer() {
        mInstance = ndkCreate();
    }

    /**
     * NTGeoLocation is passed where the native method takes a Point, so native code fills its
     * coordinates in place; a false native result makes this return null instead of a partly
     * filled object.
     */
    public NTGeoLocation getLocation(int index) {
        NTGeoLocation location = new NTGeoLocation();
        if (!ndkGetLocation(mInstance, index, location)) {
            return null;
        }
        return location;
    }

    public boolean addLocation(NTGeoLocation location) {
        if (location == null) {
            return false;
        }
        // A null location returns false without reaching native code; otherwise longitude goes
        // before latitude and the native result is returned as is.
        return ndkAddLocation(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    public void clearLocation() {
        ndkClearLocation(mInstance);
    }

    public int getCapacity() {
        return ndkGetCapacity(mInstance);
    }

    public int getDisplayInterval() {
        return ndkGetDisplayInterval(mInstance);
    }

    public int getLocationNum() {
        return ndkGetLocationNum(mInstance);
    }

    public int getRegisterInterval() {
        return ndkGetRegisterInterval(mInstance);
    }

    public float getTextureZoom() {
        return ndkGetTextureZoom(mInstance);
    }

    /**
     * The native result is not passed back, so callers cannot tell from here whether anything was
     * drawn.
     */
    public void render(GL11 gl, NTNvCamera camera) {
        ndkRender(mInstance, camera.getNative());
    }

    public void setCapacity(int capacity) {
        ndkSetCapacity(mInstance, capacity);
    }

    public void setDisplayInterval(int interval) {
        ndkSetDisplayInterval(mInstance, interval);
    }

    public void setRegisterInterval(int interval) {
        ndkSetRegisterInterval(mInstance, interval);
    }

    /**
     * Texture id, size and the tlu and tlv coordinates go to native code unchanged, with no checks
     * made on this side.
     */
    public void setTexture(int texture, int width, int height, float tlu, float tlv) {
        ndkSetTexture(mInstance, texture, width, height, tlu, tlv);
    }

    public void setTextureZoom(float zoom) {
        ndkSetTextureZoom(mInstance, zoom);
    }

    public synchronized void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkSetTexture(long instance, int texture, int width, int height, float tlu, float tlv);

    private native boolean ndkSetTextureZoom(long instance, float zoom);

    private native boolean ndkAddLocation(long instance, int longitude, int latitude);

    private native boolean ndkGetLocation(long instance, int index, Point point);

    private native int ndkGetLocationNum(long instance);

    private native boolean ndkClearLocation(long instance);

    private native int ndkGetCapacity(long instance);

    private native boolean ndkSetCapacity(long instance, int capacity);

    private native int ndkGetDisplayInterval(long instance);

    private native boolean ndkSetDisplayInterval(long instance, int interval);

    private native int ndkGetRegisterInterval(long instance);

    private native boolean ndkSetRegisterInterval(long instance, int interval);

    private native float ndkGetTextureZoom(long instance);

    private native boolean ndkRender(long instance, long nativeCamera);
}
