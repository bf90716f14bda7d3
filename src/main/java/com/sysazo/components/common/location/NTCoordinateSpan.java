/*
 * Stores a latitude and longitude extent as whole milliseconds of arc in the inherited Point
 * fields, with y holding latitude and x holding longitude. Degree values are multiplied or divided
 * by 3,600,000 on the way in and out. A value of -1 on either axis marks the span as unset.
 */
package com.sysazo.components.common.location;

import android.graphics.Point;

/**
 * 座標上の長さ（経度、緯度の長さ）を表すクラス
 */
public class NTCoordinateSpan extends Point {

    public NTCoordinateSpan() {
        super(-1, -1);
    }

    public void clear() {
        x = -1;
        y = -1;
    }

    /**
     * 単位度数で座標スパンを設定する場合に使用する
     *
     * @param lat 緯度
     * @param lon 経度
     */
    public void setDegrees(double lat, double lon) {
        if (-1 == lat || -1 == lon) {
            clear();
            return;
        }
        // intValue truncates toward zero: 0.5 degrees becomes 1,800,000, and 0.0000001 degrees
        // becomes 0.
        x = Double.valueOf(lon * (3600 * 1000)).intValue();
        y = Double.valueOf(lat * (3600 * 1000)).intValue();
    }

    /**
     * 他の座標スパンを複写する場合に使用する
     *
     * @param obj 座標スパン
     */
    public void copyFrom(final NTCoordinateSpan obj) {
        if (obj == null) {
            clear();
            return;
        }
        x = obj.x;
        y = obj.y;
    }

    /**
     * ミリ秒で座標スパンを設定する場合に使用する
     *
     * @param y 緯度
     * @param x 経度
     */
    @Override
    public void set(int y, int x) {
        // Unlike Point.set(x, y), the first argument is latitude and is stored in y, so callers
        // must pass latitude first.
        if (-1 == x || -1 == y) {
            clear();
            return;
        }
        this.x = x;
        this.y = y;
    }

    /**
     * 緯度の長さをミリ秒単位で取得する場合に使用する
     *
     * @return 緯度の長さ(ミリ秒)
     */
    public int getLatitudeMillSec() {
        return y;
    }

    /**
     * 経度の長さをミリ秒単位で取得する場合に使用する
     *
     * @return 経度の長さ(ミリ秒)
     */
    public int getLongitudeMillSec() {
        return x;
    }

    /**
     * 緯度の長さを度数単位で取得する場合に使用する
     *
     * @return -1 or 緯度の長さ(度)
     */
    public double getLatitudeDegrees() {
        // Reports the -1 unset marker as -1 rather than dividing it into a tiny fraction of a
        // degree.
        if (-1 == y) {
            return -1;
        }
        return (double) y / (3600 * 1000);
    }

    /**
     * 経度の長さを度数単位で取得する場合に使用する
     *
     * @return -1 or 経度の長さ(度)
     */
    public double getLongitudeDegrees() {
        if (-1 == x) {
            return -1;
        }
        return (double) x / (3600 * 1000);

    }
}
