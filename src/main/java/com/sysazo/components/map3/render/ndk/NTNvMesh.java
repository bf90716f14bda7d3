/*
 * Works with mesh codes. The scale is derived in Java from a code's length and character set.
 * Native code turns a location and scale into a code, finds a related code from a direction and
 * length, and gives a code's centre location.
 */
package com.sysazo.components.map3.render.ndk;

import android.graphics.Point;

import com.sysazo.components.common.location.NTGeoLocation;

public class NTNvMesh {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * Two-byte ASCII tags exposed as shared arrays; their contents are mutable, so callers must
     * not write into them.
     */
    public static final byte[] WATER = new byte[]{'W', 'T'};
    public static final byte[] FIELD = new byte[]{'F', 'D'};

    /**
     * The scale is chosen by length. Length 12 gives 4, 8 gives 1 and 4 gives -2. For length 10, a
     * lowercase a–f at index 9 gives 2, otherwise 3. For length 6, a lowercase a–f at index 5
     * gives -1, otherwise 0. For example, "533946" gives 0. Null or any other length gives 0.
     */
    public static int getScale(String meshCode) {
        if (meshCode == null) {
            return 0;
        }
        int code = meshCode.length();
        switch (code) {
            case 12:
                return 4;
            case 10:
                if ('a' <= meshCode.charAt(9) && 'f' >= meshCode.charAt(9)) {
                    return 2;
                }
                return 3;
            case 8:
                return 1;
            case 6:
                if ('a' <= meshCode.charAt(5) && 'f' >= meshCode.charAt(5)) {
                    return -1;
                }
                return 0;
            case 4:
                return -2;
            default:
                return 0;
        }
    }

    /**
     * A null location returns null without calling native code.
     */
    public static String getName(NTGeoLocation location, int scale) {
        if (null == location) {
            return null;
        }
        return ndkGetName(location.getLongitudeMillSec(), location.getLatitudeMillSec(), scale);
    }

    public static String getRookName(String mesh, int dir, int length) {
        return ndkGetRookName(mesh, dir, length);
    }

    /**
     * The native result is ignored, so an unrecognised code still returns a default-constructed
     * location.
     */
    public static NTGeoLocation getCenterLocation(String meshCode) {
        NTGeoLocation result = new NTGeoLocation();
        ndkGetCenterLocation(meshCode, result);
        return result;
    }

    private static native String ndkGetName(int lon, int lat, int scale);

    private static native String ndkGetRookName(String mesh, int dir, int length);

    private static native boolean ndkGetCenterLocation(String meshCode, Point dest);
}
