/*
 * Wraps a native typhoon forecast that takes a centre area and a storm area, each set from an
 * NTGeoLocation or from an integer list of longitude then latitude in milliseconds. The handle
 * from ndkCreate is what NTNvGLTyphoon.addForecast receives through getNative, and destroy sets it
 * to 0.
 */
package com.sysazo.components.map3.render.ndk.gl.typhoon;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.List;

public class NTNvTyphoonForecast {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvRendererUtil");
    }

    private long mInstance;
    private native static long ndkCreate();
    private native static boolean ndkDestroy(long instance);
    private native static boolean ndkSetCenterArea(long instance, int longitude, int latitude, int length);
    private native static boolean ndkSetStormArea(long instance, int longitude, int latitude, int length);

    public NTNvTyphoonForecast() {
        mInstance = ndkCreate();
    }

    public void destroy() {
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * Returns 0 after destroy.
     */
    public long getNative() {
        return mInstance;
    }

    public void setCenterArea(NTGeoLocation location, int length) {
        if (location == null) {
            return;
        }
        ndkSetCenterArea(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec(), length);
    }

    public void setStormArea(NTGeoLocation location, int length) {
        if (location == null) {
            return;
        }
        ndkSetStormArea(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec(), length);
    }

    /**
     * Index 0 is longitude and index 1 latitude; a null list or one with a single entry makes no
     * native call, so nothing is set.
     */
    public void setCenterArea(List<Integer> mllSecs, int length) {
        if (mllSecs != null && mllSecs.size() >= 2) {
            int latitude = mllSecs.get(1);
            int longitude = mllSecs.get(0);
            ndkSetCenterArea(mInstance, longitude, latitude, length);
        }
    }

    public void setStormArea(List<Integer> mllSecs, int length) {
        if (mllSecs != null && mllSecs.size() >= 2) {
            int latitude = mllSecs.get(1);
            int longitude = mllSecs.get(0);
            ndkSetStormArea(mInstance, longitude, latitude, length);
        }
    }

}
