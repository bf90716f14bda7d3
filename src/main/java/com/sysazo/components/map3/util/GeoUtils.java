/*
 * Static helpers for geographic arithmetic: turning a rectangle or a list of points into a
 * center-and-span region, checking coordinate ranges, and converting a zoom level and tile size
 * into meters or degrees per pixel. degreesPerPixel builds on metersPerPixel, and getTileSizePx
 * supplies a density-scaled tile size of the kind these conversions take. None of the methods
 * keeps state.
 */
package com.sysazo.components.map3.util;

import android.content.Context;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;

import java.util.List;

/**
 * 地図上の位置に関するUtilクラス
 */
public class GeoUtils {

    /**
     * 矩形から中心座標と範囲を持つ座標領域を生成する。
     * @param rect 地理的な矩形。
     * @return 座標領域。rect が null の場合は null。
     */
    public static NTCoordinateRegion toCoordinateRegion(NTGeoRect rect) {
        if (rect == null) {
            return null;
        }

        // Assumes the min location holds the lower latitude and longitude; if they are reversed,
        // the spans come out negative.
        double miny = rect.getMinLocation().getLatitude();
        double maxy = rect.getMaxLocation().getLatitude();
        double minx = rect.getMinLocation().getLongitude();
        double maxx = rect.getMaxLocation().getLongitude();

        double centerLatitude = (miny + maxy) / 2.0;
        double centerLongitude = (minx + maxx) / 2.0;
        // Example: latitudes 35 and 36 with longitudes 139 and 140 give center (35.5, 139.5) and a
        // span of 1 by 1.
        double spanLatitude = maxy - miny;
        double spanLongitude = maxx - minx;

        return new NTCoordinateRegion(centerLatitude, centerLongitude, spanLatitude, spanLongitude);
    }

    /**
     * 全ての位置を含む座標領域を求める。
     * @param locArray 位置のリスト。
     * @return 全ての位置を含む座標領域。リストが null または空の場合は null。
     */
    public static NTCoordinateRegion boundingRegion(List<NTGeoLocation> locArray) {
        if (locArray == null || locArray.size() == 0) {
            return null;
        }

        // The flag seeds the bounds from the first element, so the initial zeros never take part
        // in the min and max.
        boolean isFirstData = true;
        double miny = 0;
        double maxy = 0;
        double minx = 0;
        double maxx = 0;

        for (NTGeoLocation loc : locArray) {
            if (isFirstData) {
                miny = loc.getLatitude();
                maxy = loc.getLatitude();
                minx = loc.getLongitude();
                maxx = loc.getLongitude();
                isFirstData = false;
            } else {
                // Each axis is tracked on its own and there is no wrap across the 180th meridian,
                // so points at longitudes 179 and -179 give a span of 358.
                if (loc.getLatitude() < miny) {
                    miny = loc.getLatitude();
                }
                if (loc.getLatitude() > maxy) {
                    maxy = loc.getLatitude();
                }
                if (loc.getLongitude() < minx) {
                    minx = loc.getLongitude();
                }
                if (loc.getLongitude() > maxx) {
                    maxx = loc.getLongitude();
                }
            }
        }
        // A single point gives spans of 0 with the center on that point.
        double centerLatitude = (miny + maxy) / 2.0;
        double centerLongitude = (minx + maxx) / 2.0;
        double spanLatitude = maxy - miny;
        double spanLongitude = maxx - minx;

        return new NTCoordinateRegion(centerLatitude, centerLongitude, spanLatitude, spanLongitude);
    }

    /**
     * 与えられた緯度、ズームレベルとタイルサイズにおける1ピクセルあたりのメートル数を返す。
     * @param loc 地理的な座標。
     * @param zoom ズームレベル.
     * @param tileSizePx ピクセル単位のタイルサイズ。
     * @return 1ピクセルあたりのメートル数。
     */
    public static float metersPerPixel(NTGeoLocation loc, float zoom, float tileSizePx) {
        // Equatorial circumference in meters, which is the ground width of the whole world at zoom
        // 0.
        float equator = 40075016f;

        // 小数部分のズームは (小数部 + 1) で割って補正する
        double mpp = equator / tileSizePx / (Math.pow(2, (int) zoom) * ((zoom % 1D) + 1));

        // The cosine of latitude shrinks the scale toward the poles, halving it at latitude 60;
        // abs keeps the result non-negative.
        return (float) Math.abs(mpp * Math.cos(Math.toRadians(loc.getLatitude())));
    }

    /**
     * 緯度・経度が有効範囲内かを判定する。
     * @param location 座標
     * @return 有効範囲内なら true、それ以外は false。
     */
    public static boolean isValidLocation(NTGeoLocation location) {
        // The bounds are inclusive, so -90, 90, -180 and 180 all count as valid.
        if (location == null) {
            return false;
        }
        if (location.getLatitude() < -90) {
            return false;
        }
        if (90 < location.getLatitude()) {
            return false;
        }
        if (location.getLongitude() < -180) {
            return false;
        }
        if (180 < location.getLongitude()) {
            return false;
        }

        return true;
    }

    /**
     * 1ピクセルあたりの度数を返す。
     * @param loc 地理的な座標。
     * @param zoom ズームレベル
     * @param tileSizePx 1枚のタイルのピクセル単位の長さ。
     * @return 度数。
     */
    public static double degreesPerPixel(NTGeoLocation loc, float zoom, float tileSizePx) {
        // Divides by the meters in one degree along the equator, 40075016 / 360 ≈ 111319.49.
        return metersPerPixel(loc, zoom, tileSizePx) / 111319.48888888888;
    }

    /**
     * デバイスのディスプレイ密度に応じた1タイルあたりのピクセル数を取得する。
     * @param context コンテキスト。
     * @return ピクセル単位のタイルサイズ。
     */
    public static int getTileSizePx(Context context) {
        // Scales a 256-pixel base tile by the display density; for example, density 2.75 gives
        // 704, and the cast truncates fractions, so 1.33 gives 340 rather than 340.48.
        float devDensity = context.getResources().getDisplayMetrics().density * 256;
        return (int) devDensity;
    }
}
