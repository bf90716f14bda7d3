package com.sysazo.components.positioning.location;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * マップマッチリンク
 */
public class NTMapMatchLink {

    /**
     * This class never assigns its fields. Each getter returns what was written into the object
     * elsewhere, or 0 or null if nothing was.
     */
    private int mDistToEndNode;

    private int mDistToStartNode;

    private int mRoadAltitude;

    private int mRoadDir;

    private long mPosBend;

    /**
     * Latitude and longitude are held as ints, separate from the long X/Y coordinates.
     */
    private int mLatitude;

    private int mLongitude;

    private long mX;

    private long mY;

    private NTMapMatchLinkShape mLinkShape;

    private long mMesh;

    /**
     * 終端ノードへの距離を取得します。
     *
     * @return 終端ノードへの距離
     */
    public int getDistToEndNode() {
        return mDistToEndNode;
    }

    /**
     * 始端ノードへの距離を取得します。
     *
     * @return 始端ノードへの距離
     */
    public int getDistToStartNode() {
        return mDistToStartNode;
    }

    /**
     * 道路の高さを取得します。
     *
     * @return 道路の高さ
     */
    public int getRoadAltitude() {
        return mRoadAltitude;
    }

    /**
     * 道路の方位を取得します。
     *
     * @return 道路の方位
     */
    public int getRoadDir() {
        return mRoadDir;
    }


    /**
     * ベンド位置情報を取得します。
     *
     * @return ベンド位置情報
     */
    public long getPosBend() {
        return mPosBend;
    }

    /**
     * 座標 X を取得します。
     *
     * @return 座標 X
     */
    public long getCoordinateX() {
        return mX;
    }

    /**
     * 座標 Y を取得します。
     *
     * @return 座標 Y
     */
    public long getCoordinateY() {
        return mY;
    }

    /**
     * 道路形状情報を取得します。
     *
     * @return 道路形状情報
     */
    @NonNull
    public NTMapMatchLinkShape getLinkShape() {
        return mLinkShape;
    }

    /**
     * 座標を取得します。
     *
     * @return 座標情報
     */
    public NTGeoLocation getLocation() {
        // Builds a new NTGeoLocation on every call, so callers never share the returned object.
        return new NTGeoLocation(mLatitude, mLongitude);
    }

    /**
     * メッシュ ID を取得します。
     *
     * @return メッシュ ID
     */
    public long getMesh() {
        return mMesh;
    }

}
