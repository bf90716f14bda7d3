/*
 * Converts coordinates between the Tokyo and WGS84 datums through native code and maps the NTDatum
 * enum to the integer code used natively. Both conversions read millisecond longitude and latitude
 * and have the native call fill a new location.
 */
package com.sysazo.components.map3.render.ndk;

import android.graphics.Point;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;

public class NTNvDatumUtil {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * WGS84 gives 1 and every other constant gives 0; a null argument throws NullPointerException
     * from the enum switch.
     */
    public static int getNvDatumType(NTDatum datumType) {
        switch (datumType) {
            case WGS84:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * The native call fills the result as a Point, which NTGeoLocation extends. Its boolean result
     * is ignored, so a failed conversion returns the freshly constructed location.
     */
    public static NTGeoLocation toTokyo(NTGeoLocation geo) {
        NTGeoLocation result = new NTGeoLocation();
        ndkToTokyo(geo.getLongitudeMillSec(), geo.getLatitudeMillSec(), result);
        return result;
    }

    public static NTGeoLocation toWgs84(NTGeoLocation geo) {
        NTGeoLocation result = new NTGeoLocation();
        ndkToWgs84(geo.getLongitudeMillSec(), geo.getLatitudeMillSec(), result);
        return result;
    }

    private static native boolean ndkToTokyo(int lon, int lat, Point dest);

    private static native boolean ndkToWgs84(int lon, int lat, Point dest);

    /**
     * Private constructor: the class only offers static methods.
     */
    private NTNvDatumUtil() {
    }
}
