/*
 * Creates a native route when built and appends points to it one at a time. Each location is
 * converted to integer milliseconds of longitude and latitude before being passed with the route's
 * native handle.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 座標列で表す折れ線ルート. 座標はミリ秒単位でネイティブに渡す.
 */
public class NTNvLocationsRoute extends NTNvRoute {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    public NTNvLocationsRoute() {
        super(ndkCreate());
    }

    /**
     * 末尾に座標を追加する. null は無視する.
     *
     * @param location 座標
     */
    public void addLocation(NTGeoLocation location) {
        // Skips null silently, so the route just ends up with one point fewer.
        if (location == null) {
            return;
        }
        // Passes longitude before latitude, matching the native signature.
        ndkAddLocation(getNative(), location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    private static native long ndkCreate();

    private native boolean ndkAddLocation(long instance, int longitude, int latitude);
}
