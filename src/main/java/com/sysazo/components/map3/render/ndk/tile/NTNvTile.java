/*
 * Static helpers that turn tile coordinates into geographic locations and compute a mesh zoom
 * level through native code. The location methods let the native side fill an NTGeoLocation in
 * place. They then convert the result to the Tokyo datum only when that datum is requested.
 */
package com.sysazo.components.map3.render.ndk.tile;

import android.graphics.Point;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.NTNvDatumUtil;
import com.sysazo.components.map3.type.TileCoord;

public class NTNvTile {

    private static final String TAG = "NTNvTile";

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    public static NTGeoLocation getCenterLocation(TileCoord tileCoord, NTDatum datum) {
        NTGeoLocation centerLocation = new NTGeoLocation();
        // The NTGeoLocation is filled in place by the native call, which accepts it as a Point;
        // the native boolean result is not checked.
        ndkGetCenterLocation(tileCoord.getX(), tileCoord.getY(), tileCoord.getZoom(), centerLocation);
        // Any datum other than TOKYO returns the native result unconverted.
        if (datum == NTDatum.TOKYO) {
            return NTNvDatumUtil.toTokyo(centerLocation);
        }
        return centerLocation;
    }

    public static NTGeoLocation getLocation(TileCoord tileCoord, float localX, float localY, NTDatum datum) {
        NTGeoLocation centerLocation = new NTGeoLocation();
        // localX and localY are passed as the dot position inside the tile, so this gives a point
        // within the tile rather than its center.
        ndkGetLocation(tileCoord.getX(), tileCoord.getY(), tileCoord.getZoom(), localX, localY, centerLocation);
        if (datum == NTDatum.TOKYO) {
            return NTNvDatumUtil.toTokyo(centerLocation);
        }
        return centerLocation;
    }

    /**
     * Forwards the tile size, dpi and group code to the native zoom calculation and returns its
     * value as is.
     */
    public static float calcZoom(int tileSize, float dpi, int groupCode) {
        return ndkCalcMeshZoom(tileSize, dpi, groupCode);
    }

    private static native boolean ndkGetCenterLocation(int tileX, int tileY, int zoom, Point meters);

    private static native boolean ndkGetLocation(int tileX, int tileY, int zoom, float dotX, float dotY, Point meters);

    private static native float ndkCalcMeshZoom(int tileSize, float dpi, int groupCode);
}
