/*
 * A mutable record of one route-matching result. Callers fill it through setters and read it back
 * through getters, with no checks on the values. Until a setter runs, each field holds Java's
 * default of zero or false. getOnRouteState turns the stored integer code into an ONROUTE_STATE
 * constant. isSameRouteMatchSearchResult compares the stored route ID with the route held by a
 * RouteResultStore. toString writes nineteen of the fields as one comma-separated line.
 */
package com.sysazo.components.positioning.location;

import androidx.annotation.NonNull;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.RouteResultStore;

/**
 * 経路マッチング結果クラス.
 */
public class NTRouteMatchResult {

    /**
     * Placed between the nineteen values toString writes. Changing it changes the format of every
     * line that method produces.
     */
    private static final String CSV_DELIMITER = ",";

    /**
     * getOnRouteState maps the raw codes 0 to 7 onto the eight constants after
     * ONROUTE_STATE_ERROR, in declaration order. Each case names its constant explicitly, so
     * reordering the constants does not change that mapping.
     */
    public enum ONROUTE_STATE {
        /**
         * No code from 0 to 7 yields this constant. Only out-of-range codes produce it.
         */
        ONROUTE_STATE_ERROR, /**< エラー */
        ONROUTE_STATE_MMVALID_ONROUTE, /**< MM有効かつ経路上 */
        ONROUTE_STATE_MMVALID_TEMPONROUTE, /**< MM有効かつ一時的に経路上 */
        ONROUTE_STATE_MMVALID_NEARROUTE, /**< MM有効かつ経路近傍 */
        ONROUTE_STATE_MMVALID_OFFROUTE, /**< MM有効かつ経路外 */
        ONROUTE_STATE_MMINVALID_ONROUTE, /**< MM無効かつ経路上 */
        ONROUTE_STATE_MMINVALID_TEMPONROUTE, /**< MM無効かつ一時的に経路上 */
        ONROUTE_STATE_MMINVALID_NEARROUTE, /**< MM無効かつ経路近傍 */
        ONROUTE_STATE_MMINVALID_OFFROUTE, /**< MM無効かつ経路外 */
    }

    /** 結果が有効か否か. */
    private boolean mIsValidRouteMatchResult;

    /** 経路ID. */
    private long mRouteId;

    /** 経路上か否かの状態. */
    private int mOnRouteState;

    /** サブ経路インデックス. */
    private int mSubRouteIndex;

    /** 経路リンクインデックス. */
    private int mLinkArrayIndex;

    /** 経路座標インデックス. */
    private int mCoordBIndex;

    /** メッシュID. */
    private long mMeshId;

    /** リンクID. */
    private long mLinkId;

    /** ロケーション(緯度). */
    private int mLatitude;

    /** ロケーション(経度). */
    private int mLongitude;

    /** 方向. */
    private int mDirection;

    /** 道路の種別. */
    private long mRoadCategory;

    /** 屋内フラグ. */
    private boolean mIsIndoor;

    /** 経路案内残距離. */
    private int mRemainDistance;

    /** COORD_Bまでの残距離. */
    private int mRemainDistanceToCoordB;

    /** ガイド残距離差分. */
    private int mDiffDistance;

    /** 高速道路か否か. */
    private boolean mIsHighway;

    /** SA/PA中か否か. */
    private boolean mIsSaPa;

    /** システム時刻. */
    private long mSystemTime;

    /** 経由地通過フラグ. */
    private boolean mIsPassedNearbyViaSpot;

    /**
     * 経路マッチング結果が有効かを設定.
     * @param isValid true: 有効な経路マッチング結果, 無効の場合false.
     */
    public void setIsValidRouteMatchResult(boolean isValid) {
        mIsValidRouteMatchResult = isValid;
    }

    /**
     * 経路IDを設定.
     * @param routeId 経路ID
     */
    public void setRouteId(long routeId) {
        mRouteId = routeId;
    }

    /**
     * 経路上か否かの状態を設定.
     * @param state ロケーションが経路上か否かの状態値.
     */
    public void setOnRouteState(int state) {
        // The raw integer is kept without any range check. toString writes this integer, not the
        // enum.
        mOnRouteState = state;
    }

    /**
     * 経路上か否かの状態を取得.
     * @return ロケーションが経路上か否かの状態.
     * 状態値が0から7以外の場合はONROUTE_STATE_ERROR.
     */
    public ONROUTE_STATE getOnRouteState() {
        // For example, a stored code of 5 returns ONROUTE_STATE_MMINVALID_TEMPONROUTE. A fresh
        // object still holds 0, so before setOnRouteState is called it reports
        // ONROUTE_STATE_MMVALID_ONROUTE.
        switch (mOnRouteState) {
            case 0:
                return ONROUTE_STATE.ONROUTE_STATE_MMVALID_ONROUTE;
            case 1:
                return ONROUTE_STATE.ONROUTE_STATE_MMVALID_TEMPONROUTE;
            case 2:
                return ONROUTE_STATE.ONROUTE_STATE_MMVALID_NEARROUTE;
            case 3:
                return ONROUTE_STATE.ONROUTE_STATE_MMVALID_OFFROUTE;
            case 4:
                return ONROUTE_STATE.ONROUTE_STATE_MMINVALID_ONROUTE;
            case 5:
                return ONROUTE_STATE.ONROUTE_STATE_MMINVALID_TEMPONROUTE;
            case 6:
                return ONROUTE_STATE.ONROUTE_STATE_MMINVALID_NEARROUTE;
            case 7:
                return ONROUTE_STATE.ONROUTE_STATE_MMINVALID_OFFROUTE;
            // Negative codes and codes of 8 or more end up here.
            default:
                return ONROUTE_STATE.ONROUTE_STATE_ERROR;
        }
    }

    /**
     * システム時刻を設定.
     * @param systemTime システム時刻
     */
    public void setSystemTime(long systemTime) {
        mSystemTime = systemTime;
    }

    /**
     * 引数の経路検索結果と比較し、同じ経路検索結果を示しているか否か.
     * @param routeResultStore 経路検索結果
     * @return true: 同じ経路検索結果, falseの場合、異なる経路検索結果.
     */
    public boolean isSameRouteMatchSearchResult(@NonNull RouteResultStore routeResultStore) {
        // A route ID of 0 counts as "no route", so the result never matches, whatever the store
        // holds.
        if (mRouteId == 0){
            return false;
        }

        // A store with no route result never matches.
        if (routeResultStore.getRouteResult() == null) {
            return false;
        }

        // Matches only when the stored ID equals the ID of the store's current route.
        return mRouteId == routeResultStore.getRouteResult().getTheRoute().getRouteId();
    }

    /**
     * フラグ情報を設定.
     * @param isHighway 高速道路か否か
     * @param isSaPa SA/PA中か否か
     */
    public void setFlags(boolean isHighway, boolean isSaPa) {
        mIsHighway = isHighway;
        mIsSaPa = isSaPa;
    }

    /**
     * リンク情報を設定.
     * @param meshId  メッシュID
     * @param linkId  リンクID
     */
    public void setLink(long meshId, long linkId) {
        mMeshId = meshId;
        mLinkId = linkId;
    }

    /**
     * ロケーション情報を設定.
     * @param latitude  緯度
     * @param longitude 経度
     */
    public void setLocation(int latitude, int longitude) {
        // Coordinates are kept as two integers. getLocation rebuilds an NTGeoLocation from them on
        // each call.
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * 残り距離を設定.
     * @param remain 経路案内残距離
     * @param remainToCoordB COORD_Bまでの残距離
     */
    public void setRemainDistance(int remain, int remainToCoordB) {
        // Both distances are stored as given. toString writes them as adjacent columns.
        mRemainDistance = remain;
        mRemainDistanceToCoordB = remainToCoordB;
    }

    /**
     * 経路上座標を設定.
     * @param subRouteIndex サブ経路インデックス
     * @param linkArrayIndex 経路リンクインデックス
     * @param coordBIndex 経路座標インデックス
     */
    public void setRoutePosition(int subRouteIndex, int linkArrayIndex, int coordBIndex) {
        // The three indexes are stored independently. No check ties them to one another.
        mSubRouteIndex = subRouteIndex;
        mLinkArrayIndex = linkArrayIndex;
        mCoordBIndex = coordBIndex;
    }

    /**
     * 経由地通過フラグを設定する.
     * @param isPassedNearbyViaSpot 経由地付近を通過したか否か
     */
    public void setIsPassedNearbyViaSpot(boolean isPassedNearbyViaSpot) {
        mIsPassedNearbyViaSpot = isPassedNearbyViaSpot;
    }

    /** 経路上座標インデックスを取得. */
    public int getCoordBIndex() {
        return mCoordBIndex;
    }

    /** ガイド残距離差分を取得 */
    public int getDiffDistance() {
        return mDiffDistance;
    }

    /**  ロケーションの方向を取得. */
    public int getDirection() {
        return mDirection;
    }

    /**  サブ経路リンクインデックスを取得. */
    public int getLinkArrayIndex() {
        return mLinkArrayIndex;
    }

    /**  リンクIDを取得. */
    public long getLinkId() {
        return mLinkId;
    }

    /**  ロケーションを取得. */
    public NTGeoLocation getLocation() {
        // A new object is built on each call, so changing the returned location never alters these
        // fields.
        return new NTGeoLocation(mLatitude, mLongitude);
    }

    /**
     * 経路マッチング結果のメッシュIDを取得.
     * @return メッシュID
     */
    public long getMeshId() {
        return mMeshId;
    }

    /**
     * 残り距離を取得.
     * @return 経路案内残距離
     */
    public int getRemainDistance() {
        return mRemainDistance;
    }

    /**
     * COORD_Bまでの残り距離を取得.
     */
    public int getRemainDistanceToCoordB() {
        return mRemainDistanceToCoordB;
    }

    /**
     * 道路の種別を取得.
     * @return 道路の種別
     */
    public long getRoadCategory() {
        return mRoadCategory;
    }

    /**
     * 経路IDを取得.
     * @return 経路ID
     */
    public long getRouteId() {
        return mRouteId;
    }

    /**  サブ経路インデックスを取得. */
    public int getSubRouteIndex() {
        return mSubRouteIndex;
    }

    /**
     * システム時刻を取得.
     * @return システム時刻
     */
    public long getSystemTime() {
        return mSystemTime;
    }

    /**
     * 高速道路か否かを取得.
     * @return true: 高速道路、false: 高速道路でない
     */
    public boolean isHighway() {
        return mIsHighway;
    }

    /**
     * 屋内か否かを取得.
     */
    public boolean isIndoor() {
        return mIsIndoor;
    }

    /**
     * 経由地付近を通過したか否か.
     */
    public boolean isPassedNearbyViaSpot() {
        return mIsPassedNearbyViaSpot;
    }

    /**
     * SA/PA中か否か.
     * @return true: SA/PA中, false: SA/PA中でない
     */
    public boolean isSaPa() {
        return mIsSaPa;
    }

    /**
     * 経路マッチング結果が有効か否か.
     * @return true: 有効な経路マッチング結果, 無効の場合false.
     */
    public boolean isValidRouteMatchResult() {
        return mIsValidRouteMatchResult;
    }

    /** ガイド残距離差分を設定. */
    public void setDiffDistance(int distance) {
        mDiffDistance = distance;
    }

    /**
     * ロケーション方向を設定.
     */
    public void setDirection(int direction) {
        mDirection = direction;
    }

    /**
     * 屋内フラグを設定.
     */
    public void setIsIndoor(boolean isIndoor) {
        mIsIndoor = isIndoor;
    }

    /**
     * 道路の種別を設定.
     * @param roadCategory 道路の種別
     */
    public void setRoadCategory(long roadCategory) {
        mRoadCategory = roadCategory;
    }

    @Override
    public String toString() {
        // Columns in order: valid, route ID, raw on-route code, sub-route index, link index,
        // coordinate index, mesh ID, link ID, latitude, longitude, direction, indoor, remaining
        // distance, distance to COORD_B, difference, highway, SA/PA, road category, system time.
        // For a new object this gives nineteen zeros joined by eighteen commas.
        final StringBuilder builder = new StringBuilder();
        // Booleans are written as 1 or 0, never as true or false.
        builder.append(mIsValidRouteMatchResult ? 1 : 0);
        builder.append(CSV_DELIMITER);
        builder.append(mRouteId);
        builder.append(CSV_DELIMITER);
        builder.append(mOnRouteState);
        builder.append(CSV_DELIMITER);
        builder.append(mSubRouteIndex);
        builder.append(CSV_DELIMITER);
        builder.append(mLinkArrayIndex);
        builder.append(CSV_DELIMITER);
        builder.append(mCoordBIndex);
        builder.append(CSV_DELIMITER);
        builder.append(mMeshId);
        builder.append(CSV_DELIMITER);
        builder.append(mLinkId);
        builder.append(CSV_DELIMITER);
        builder.append(mLatitude);
        builder.append(CSV_DELIMITER);
        builder.append(mLongitude);
        builder.append(CSV_DELIMITER);
        builder.append(mDirection);
        builder.append(CSV_DELIMITER);
        builder.append(mIsIndoor ? 1 : 0);
        builder.append(CSV_DELIMITER);
        builder.append(mRemainDistance);
        builder.append(CSV_DELIMITER);
        builder.append(mRemainDistanceToCoordB);
        builder.append(CSV_DELIMITER);
        builder.append(mDiffDistance);
        builder.append(CSV_DELIMITER);
        builder.append(mIsHighway ? 1 : 0);
        builder.append(CSV_DELIMITER);
        builder.append(mIsSaPa ? 1 : 0);
        builder.append(CSV_DELIMITER);
        builder.append(mRoadCategory);
        builder.append(CSV_DELIMITER);
        // System time is the last column, and no delimiter follows it.
        builder.append(mSystemTime);
        return builder.toString();
    }
}
