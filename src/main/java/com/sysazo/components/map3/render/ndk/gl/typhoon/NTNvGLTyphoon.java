/*
 * Wraps a native typhoon object created at a given centre location, which takes gale and storm
 * areas, a swept path of points and forecasts. Positions reach native code as longitude and
 * latitude in milliseconds, taken either from NTGeoLocation or from integer lists ordered
 * longitude then latitude. Forecasts are separate native objects added by their handle, and render
 * draws with a camera's native handle. The handle is exposed through getNative and set to 0 by
 * destroy.
 */
package com.sysazo.components.map3.render.ndk.gl.typhoon;

import android.graphics.Point;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;

import java.util.List;

public class NTNvGLTyphoon {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvRendererUtil");
    }

    private long mInstance;
    private native static long ndkCreate(int longitude, int latitude);
    private native static boolean ndkDestroy(long instance);
    private native static boolean ndkGetBoundingRect(long instance, Point minPos, Point maxPos);
    private native static boolean ndkRender(long instance, long camera);
    private native static boolean ndkSetGaleArea(long instance, int longitude, int latitude, int length);
    private native static boolean ndkSetStormArea(long instance, int longitude, int latitude, int length);
    private native static boolean ndkSetCenterColor(long instance, int radiusPerKm, int color);
    private native static boolean ndkSetStormColor(long instance, int radiusPerKm, int color);
    private native static boolean ndkSetGaleColor(long instance, int radiusPerM, int color);
    private native static boolean ndkAddSweptPath(long instance, int longitude, int latitude);
    private native static boolean ndkAddForecast(long instance, long forecast);
    private native static boolean ndkSetSweptPathColor(long instance, int color);
    private native static boolean ndkSetLineWidth(long instance, float width);

    /**
     * location must be non-null, because its coordinates are read without a check.
     */
    public NTNvGLTyphoon(NTGeoLocation location) {
        mInstance = ndkCreate(location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * A null camera skips rendering without error, and the native result is discarded.
     */
    public void render(NTNvGLCamera camera) {
        if (camera == null) {
            return;
        }
        ndkRender(mInstance, camera.getNative());
    }

    public NTGeoRect getBoundingRect() {
        NTGeoRect rect = new NTGeoRect();
        // The native result is ignored, so the rectangle is returned even when native code did not
        // fill its min and max corners.
        ndkGetBoundingRect(mInstance, rect.mMinLocation, rect.mMaxLocation);
        return rect;
    }

    public void setGaleArea(NTGeoLocation location, int length) {
        if (location == null) {
            return;
        }
        ndkSetGaleArea(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec(), length);
    }

    /**
     * Index 0 holds longitude and index 1 latitude, in milliseconds; a null list or one with fewer
     * than two entries is ignored without error, and any extra entries are unused.
     */
    public void setGaleArea(List<Integer> mllSec, int length) {
        if (mllSec != null && mllSec.size() >= 2) {
            int latitude = mllSec.get(1);
            int longitude = mllSec.get(0);
            ndkSetGaleArea(mInstance, longitude, latitude, length);
        }
    }

    public void setStormArea(NTGeoLocation location, int length) {
        if (location == null) {
            return;
        }
        ndkSetStormArea(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec(), length);
    }

    public void setStormArea(List<Integer> mllSec, int length) {
        if (mllSec != null && mllSec.size() >= 2) {
            int latitude = mllSec.get(1);
            int longitude = mllSec.get(0);
            ndkSetStormArea(mInstance, longitude, latitude, length);
        }
    }

    /**
     * Parameters come latitude first but native code takes longitude first, so they are swapped
     * here; callers of this overload must keep that order.
     */
    public void addSweptPath(int latitude, int longitude) {
        ndkAddSweptPath(mInstance, longitude, latitude);
    }

    public void addSweptPath(NTGeoLocation location) {
        if (location == null) {
            return;
        }
        addSweptPath(location.getLatitudeMillSec(), location.getLongitudeMillSec());
    }

    public void setSweptPathIntegerList(List<List<Integer>> mllSecs) {
        if (mllSecs == null || mllSecs.isEmpty()) {
            return;
        }
        // Each inner list must hold at least two entries, longitude then latitude, since no size
        // check is made here, unlike in setGaleArea.
        for (List<Integer> mllSec : mllSecs) {
            int latitude = mllSec.get(1);
            int longitude = mllSec.get(0);
            addSweptPath(latitude, longitude);
        }
    }

    public void setSweptPathLocationList(List<NTGeoLocation> mllSecs) {
        if (mllSecs == null || mllSecs.isEmpty()) {
            return;
        }
        for (NTGeoLocation mllSec : mllSecs) {
            // Null entries are skipped by the null check in addSweptPath(NTGeoLocation).
            addSweptPath(mllSec);
        }
    }

    public void addForecast(NTNvTyphoonForecast forecast) {
        if (forecast == null) {
            return;
        }
        // Only the forecast's native handle is handed over; a null forecast is ignored.
        ndkAddForecast(mInstance, forecast.getNative());
    }

    public long getNative() {
        return mInstance;
    }

    public void setLineWidth(float width) {
        ndkSetLineWidth(mInstance, width);
    }

}
