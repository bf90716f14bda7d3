/*
 * Holds an axis-aligned latitude/longitude box as two corner points in milliseconds of arc,
 * latitude in y and longitude in x. The box is unset while either corner carries the -1 marker.
 * contains tests a point with inclusive edges, intersects tests another box with strict edges, and
 * intersect grows the box to take in a point. The corners are not reordered when set, so min and
 * max must be supplied in order.
 */
package com.sysazo.components.common.location;

/**
 * 緯度経度での矩形を表すクラス。
 */
public class NTGeoRect {

    /**
     * The references are final, but their contents are overwritten in place by the set methods and
     * can be changed through the getters.
     */
    public final NTGeoLocation mMinLocation = new NTGeoLocation();
    public final NTGeoLocation mMaxLocation = new NTGeoLocation();

    /**
     * コンストラクタ。
     */
    public NTGeoRect() {

    }

    /**
     * コンストラクタ。
     *
     * @param minLocation 矩形下限位置
     * @param maxLocation 矩形上限位置
     */
    public NTGeoRect(final NTGeoLocation minLocation, final NTGeoLocation maxLocation) {
        set(minLocation, maxLocation);
    }

    /**
     * コンストラクタ。
     *
     * @param minLatitude  矩形下限緯度(ミリ秒)
     * @param minLongitude 矩形下限経度(ミリ秒)
     * @param maxLatitude  矩形上限緯度(ミリ秒)
     * @param maxLongitude 矩形上限経度(ミリ秒)
     */
    public NTGeoRect(final int minLatitude, final int minLongitude, final int maxLatitude, final int maxLongitude) {
        set(minLatitude, minLongitude, maxLatitude, maxLongitude);
    }

    /**
     * 位置情報を設定する。
     *
     * @param minLocation 矩形下限位置
     * @param maxLocation 矩形上限位置
     */
    public void set(final NTGeoLocation minLocation, final NTGeoLocation maxLocation) {
        // Each corner copies the values of the argument, so later changes to the caller's objects
        // do not affect this box. A null argument resets that corner to -1.
        setMinLocation(minLocation);
        setMaxLocation(maxLocation);
    }

    /**
     * 位置情報をミリ秒値で設定する。
     *
     * @param minLatitude  矩形下限緯度(ミリ秒)
     * @param minLongitude 矩形下限経度(ミリ秒)
     * @param maxLatitude  矩形上限緯度(ミリ秒)
     * @param maxLongitude 矩形上限経度(ミリ秒)
     */
    public void set(final int minLatitude, final int minLongitude, final int maxLatitude, final int maxLongitude) {
        // Arguments pass latitude first, matching NTGeoLocation.set(int lat, int lon). A -1 in
        // either value of a pair clears that corner.
        setMinLocation(minLatitude, minLongitude);
        setMaxLocation(maxLatitude, maxLongitude);
    }

    /**
     * 矩形下限位置を設定する。
     *
     * @param location 矩形下限位置
     */
    public void setMinLocation(final NTGeoLocation location) {
        mMinLocation.set(location);
    }

    /**
     * 矩形上限位置を設定する。
     *
     * @param location 矩形上限位置
     */
    public void setMaxLocation(final NTGeoLocation location) {
        mMaxLocation.set(location);
    }

    /**
     * 矩形下限位置をミリ秒値で設定する。
     *
     * @param latitude  緯度(ミリ秒)
     * @param longitude 経度(ミリ秒)
     */
    public void setMinLocation(final int latitude, final int longitude) {
        mMinLocation.set(latitude, longitude);
    }

    /**
     * 矩形上限位置をミリ秒値で設定する。
     *
     * @param latitude  緯度(ミリ秒)
     * @param longitude 経度(ミリ秒)
     */
    public void setMaxLocation(final int latitude, final int longitude) {
        mMaxLocation.set(latitude, longitude);
    }

    /**
     * 緯度経度情報を識別する。
     * （引数値が緯度経度情報の範囲内であるかを識別する。）
     *
     * @param location 識別対象位置
     */
    public boolean contains(final NTGeoLocation location) {
        if (location == null) {
            return false;
        }
        final int latitude = location.getLatitudeMillSec();
        final int longitude = location.getLongitudeMillSec();
        final int minLatitude = mMinLocation.getLatitudeMillSec();
        final int minLongitude = mMinLocation.getLongitudeMillSec();
        final int maxLatitude = mMaxLocation.getLatitudeMillSec();
        final int maxLongitude = mMaxLocation.getLongitudeMillSec();
        // Every edge is inclusive. With min (100, 200) and max (300, 400) as latitude and
        // longitude, a point at latitude 300 and longitude 200 is inside.
        return (minLongitude <= longitude && maxLongitude >= longitude)
                && (minLatitude <= latitude && maxLatitude >= latitude);
    }

    /**
     * 緯度経度情報をマージし、この矩形を包含する緯度経度情報を設定する。
     *
     * @param location 比較対象位置
     */
    public void intersect(final NTGeoLocation location) {
        // A point without a value leaves the box unchanged.
        if (!location.existValue()) {
            return;
        }

        // 未設定の場合、自位置で初期化
        if (!mMinLocation.existValue()) {
            mMinLocation.set(location);
        }
        if (!mMaxLocation.existValue()) {
            mMaxLocation.set(location);
        }

        // 上限・下限位置をマージする。
        final int latitude = location.getLatitudeMillSec();
        final int longitude = location.getLongitudeMillSec();
        final int minLatitude = mMinLocation.getLatitudeMillSec();
        final int minLongitude = mMinLocation.getLongitudeMillSec();
        final int maxLatitude = mMaxLocation.getLatitudeMillSec();
        final int maxLongitude = mMaxLocation.getLongitudeMillSec();
        // Starting empty and adding (lat 500, lon 700) gives min = max = (500, 700). Then adding
        // (300, 900) gives min (300, 700) and max (500, 900).
        final int newMinLatitude = Math.min(latitude, minLatitude);
        final int newMinLongitude = Math.min(longitude, minLongitude);
        final int newMaxLatitude = Math.max(latitude, maxLatitude);
        final int newMaxLongitude = Math.max(longitude, maxLongitude);
        mMinLocation.set(newMinLatitude, newMinLongitude);
        mMaxLocation.set(newMaxLatitude, newMaxLongitude);
    }

    /**
     * 矩形情報を比較し、この矩形と対象の矩形が重なっているかを識別する。
     *
     * @param rect 識別対象の矩形
     */
    public boolean intersects(final NTGeoRect rect) {
        boolean result = false;
        // An unset box on either side never overlaps anything.
        if (rect.existValue() == false) {
            return false;
        }
        if (existValue() == false) {
            return false;
        }

        // 緯度経度の大小関係を判定。
        result = mMinLocation.getLongitudeMillSec() < rect.getMaxLocation().getLongitudeMillSec()
                && rect.getMinLocation().getLongitudeMillSec() < mMaxLocation.getLongitudeMillSec()
                && mMinLocation.getLatitudeMillSec() < rect.getMaxLocation().getLatitudeMillSec()
                && rect.getMinLocation().getLatitudeMillSec() < mMaxLocation.getLatitudeMillSec();
        return result;
    }

    /**
     * 有効な矩形情報であるかを識別する。
     * （矩形下限位置、矩形上限位置がともに無効な値ではないかを識別する。）
     *
     * @return true 緯度経度情報は有効である。<br>
     * false 無効な値が含まれている。
     */
    public boolean existValue() {
        return (mMinLocation.existValue() && mMaxLocation.existValue());
    }

    /**
     * 矩形の最下限位置を取得する。
     *
     * @return 矩形の最下限位置
     */
    public NTGeoLocation getMinLocation() {
        // Returns the live corner, so changes to it move this box's lower corner.
        return mMinLocation;
    }

    /**
     * 矩形の最上限位置を取得する。
     *
     * @return 矩形の最上限位置
     */
    public NTGeoLocation getMaxLocation() {
        // Returns the live corner, so changes to it move this box's upper corner.
        return mMaxLocation;
    }

    /**
     * 緯度の増分を取得する。
     *
     * @return 緯度の増分
     */
    public int getDeltaLan() {
        // Max latitude minus min latitude in milliseconds: 1,000 and 4,600 give 3,600. An unset
        // box gives 0, and the result is negative if the corners were supplied out of order.
        return mMaxLocation.getLatitudeMillSec() - mMinLocation.getLatitudeMillSec();
    }

    /**
     * 経度の増分を取得する。
     *
     * @return 経度の増分
     */
    public int getDelataLon() {
        // Same as the latitude delta, but for longitude, taken from the x values of the corners.
        return mMaxLocation.getLongitudeMillSec() - mMinLocation.getLongitudeMillSec();
    }
}
