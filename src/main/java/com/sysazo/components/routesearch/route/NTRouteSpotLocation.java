/*
 * Describes one route-search point: its position in integer millisecond units, an optional
 * heading, a road category, a mesh and link pin with pair-link and both-direction flags, a U-turn
 * policy, highway toll and intersection data, a floor, and a stay time. Unset numeric fields hold
 * EMPTY (-1); the other fields start as the EMPTY category, the Default policy, a new floor or
 * null. set(NTRouteSpotLocation) copies field by field and builds new floor, toll and intersection
 * objects, so a copied point shares none of these with its source.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;

import java.io.Serializable;

/**
 * {@link NTRouteSpot}における地点情報を表します。
 */
public class NTRouteSpotLocation implements Serializable {

    public enum UTurnPolicy {
        /**
         * デフォルト設定を使用。
         */
        Default,
        /**
         * Uターンを許可する。
         */
        Possible,
        /**
         * Uターンを禁止する。
         */
        Illegal
    }

    private static final String TAG = NTRouteSpotLocation.class.getSimpleName();

    /**
     * 空の地点情報を表すコード。
     */
    public static final int EMPTY = -1;

    /**
     * 滞在時間の最小値。
     */
    public static final int MIN_STAY_TIME = 0;
    /**
     * 滞在時間の最大値。
     */
    public static final int MAX_STAY_TIME = 86400;

    // 地点座標
    private int mLongitude = EMPTY;
    /**
     * Latitude and longitude stay EMPTY until set(NTGeoLocation) or a copy fills them, so a point
     * never given a position reports -1 for both.
     */
    private int mLatitude = EMPTY;

    // 指定方向角
    private int mDirection = EMPTY;

    // 道路種別
    private NTCarRoadCategory mRoadCategory = NTCarRoadCategory.EMPTY;

    // リンク指定
    private int mMeshID = EMPTY;
    /**
     * The mesh and link ids are written only by setSpecifyLink or a copy; otherwise both stay
     * EMPTY.
     */
    private int mLinkID = EMPTY;
    /**
     * Both flags default to false; setSpecifyLink writes the pair-link flag but leaves the
     * both-direction flag unchanged.
     */
    private boolean mPairLink;
    private boolean mBothDirection;

    // Uターン設定
    private UTurnPolicy mUTurnPolicy = UTurnPolicy.Default;

    // 高速道路料金
    private NTHighwayPointData mHighwayPointData;

    // 交差点
    private NTIntersectionPointData mIntersectionPointData;

    //フロアを指定する
    private NTFloorData mFloor = new NTFloorData();

    //中継地での滞在時間
    private int mStayTime = MIN_STAY_TIME;

    /**
     * コンストラクタ
     */
    public NTRouteSpotLocation() {
    }

    /**
     * コピーコンストラクタ
     *
     * @param other 地点情報
     */
    public NTRouteSpotLocation(@NonNull final NTRouteSpotLocation other) {
        set(other);
    }

    /**
     * コンストラクタ
     *
     * @param location 地点座標
     */
    public NTRouteSpotLocation(@NonNull final NTGeoLocation location) {
        set(location);
    }

    /**
     * コンストラクタ
     *
     * @param location 地点座標
     * @param floor    フロアを指定
     */
    public NTRouteSpotLocation(@NonNull final NTGeoLocation location, @NonNull final NTFloorData floor) {
        // Delegates to the coordinate constructor, then replaces the default floor with one
        // rebuilt from the given floor's area, building and floor ids, so the caller's object is
        // not kept.
        this(location);
        mFloor = new NTFloorData(floor.getAreaID(), floor.getBuildingID(), floor.getFloorID());
    }

    /**
     * コンストラクタ
     *
     * @param location  経路探索地点座標
     * @param direction 方向角
     */
    public NTRouteSpotLocation(@NonNull final NTGeoLocation location, int direction) {
        // Coordinates are set first through this(location); the heading is then stored as given,
        // with no range check.
        this(location);
        mDirection = direction;
    }

    /**
     * 地点座標を設定します。
     *
     * @param spotLocation 地点座標
     */
    public void set(@NonNull final NTGeoLocation spotLocation) {
        // Only the position changes; heading, link, floor and every other field keep their current
        // values.
        mLatitude = spotLocation.getLatitudeMillSec();
        mLongitude = spotLocation.getLongitudeMillSec();
    }

    /**
     * 中継地に対応するフロア情報を設定します。
     *
     * @param spotFloor 対応付けたいフロア情報
     */
    public void setFloor(@NonNull final NTFloorData spotFloor) {
        // Stores a new NTFloorData rather than the argument, so later changes to the argument do
        // not reach this point; getFloor, by contrast, returns the stored object itself.
        mFloor = new NTFloorData(spotFloor.getAreaID(),
                spotFloor.getBuildingID(), spotFloor.getFloorID());
    }

    /**
     * 地点に対応するリンクIDを設定します。
     *
     * @param meshId   メッシュID
     * @param linkId   リンクID
     * @param pairLink ペアリンクかどうか
     */
    public void setSpecifyLink(final int meshId, final int linkId, final boolean pairLink) {
        // Any ints are accepted; passing EMPTY for both ids puts the link fields back in their
        // unset state.
        mMeshID = meshId;
        mLinkID = linkId;
        mPairLink = pairLink;
    }

    /**
     * 他のインスタンスの値を複製します。
     *
     * @param other 複製したい{@link NTRouteSpotLocation}
     */
    public void set(@NonNull final NTRouteSpotLocation other) {
        mLatitude = other.mLatitude;
        mLongitude = other.mLongitude;
        mDirection = other.mDirection;
        mRoadCategory = other.mRoadCategory;
        mMeshID = other.mMeshID;
        mLinkID = other.mLinkID;
        mPairLink = other.mPairLink;
        mBothDirection = other.mBothDirection;
        mUTurnPolicy = other.mUTurnPolicy;
        // Goes through setFloor so the floor is rebuilt from its ids rather than shared.
        setFloor(other.mFloor);
        // Toll and intersection data are copied through their copy constructors when present and
        // set to null when absent, so this object's earlier values do not survive the copy.
        if (other.mHighwayPointData != null) {
            mHighwayPointData = new NTHighwayPointData(other.mHighwayPointData);
        } else {
            mHighwayPointData = null;
        }
        if (other.mIntersectionPointData != null) {
            mIntersectionPointData = new NTIntersectionPointData(other.mIntersectionPointData);
        } else {
            mIntersectionPointData = null;
        }
        mStayTime = other.mStayTime;
    }

    /**
     * 地点に対応するフロアを取得します。
     *
     * @return フロア
     */
    @NonNull
    public NTFloorData getFloor() {
        return mFloor;
    }

    /**
     * 中継地での滞在時間を取得します。
     *
     * @return 滞在時間
     */
    public int getStayTime() {
        return mStayTime;
    }

    /**
     * 中継地での滞在時間を設定します。
     * 範囲外の値は最小値から最大値の範囲に収めます。
     *
     * @param second 滞在時間
     */
    public void setStayTime(@IntRange(from=MIN_STAY_TIME, to=MAX_STAY_TIME) final int second) {
        // Clamps to the MIN_STAY_TIME to MAX_STAY_TIME range whatever the annotation allows: -5
        // becomes 0, 90000 becomes 86400, and 600 is kept.
        mStayTime = Math.min(MAX_STAY_TIME, Math.max(MIN_STAY_TIME, second));
    }


    /**
     * 方向角を指定します。
     *
     * @param direction 方向角
     */
    public void setDirection(final int direction) {
        mDirection = direction;
    }

    /**
     * 設定されている座標を緯度ミリ秒単位で取得します。<br>
     * 地点座標に該当しない場合は{@link #EMPTY}を返却します。
     *
     * @return 緯度
     */
    public int getLatitudeMillSec() {
        return mLatitude;
    }

    /**
     * 設定されている座標を経度ミリ秒単位で取得します。<br>
     * 地点座標に該当しない場合は{@link #EMPTY}を返却します。
     *
     * @return 経度
     */
    public int getLongitudeMillSec() {
        return mLongitude;
    }

    /**
     * 設定されている座標を地点座標で取得します。
     *
     * @return 地点座標
     */
    @NonNull
    public NTGeoLocation getLocation() {
        // Builds a new NTGeoLocation from the stored millisecond values on each call, so changing
        // the result does not alter this point.
        return new NTGeoLocation(mLatitude, mLongitude);
    }

    /**
     * 設定されている方向角を取得します。<br>
     * 方向角に該当なしの場合は{@link #EMPTY}を返却します。
     *
     * @return 方向角
     */
    public int getDirection() {
        return mDirection;
    }

    /**
     * 指定された道路種別を取得します。<br>
     * 道路種別に該当なしの場合は{@link NTCarRoadCategory#EMPTY}を返却します。
     *
     * @return 道路種別
     */
    @NonNull
    public NTCarRoadCategory getRoadCategory() {
        return mRoadCategory;
    }

    /**
     * 設定されているメッシュIDを取得します。<br>
     * メッシュIDに該当なしの場合は{@link #EMPTY}を返却します。
     *
     * @return メッシュID
     */
    public int getMeshID() {
        return mMeshID;
    }

    /**
     * 設定されているリンクIDを取得します。<br>
     * リンクIDに該当なしの場合は{@link #EMPTY}を返却します。
     *
     * @return リンクID
     */
    public int getLinkID() {
        return mLinkID;
    }

    /**
     * ペアリンクを設定しているかどうかを取得します。
     *
     * @return 設定しているかどうか(設定なしの場合はfalse)
     */
    public boolean getPairLink() {
        return mPairLink;
    }

    /**
     * 双方向道路リンクの指定があるかどうかを取得します。
     *
     * @return 設定しているかどうか
     */
    public boolean getBothDirection() {
        return mBothDirection;
    }

    /**
     * 中継地点のUターンの設定を取得します。
     *
     * @return 設定しているUターン判定
     */
    @NonNull
    public UTurnPolicy getUTurnPolicy() {
        return mUTurnPolicy;
    }

    /**
     * 指定した道路種別を設定します。
     *
     * @param category 道路種別
     */
    public void setRoadCategory(@NonNull final NTCarRoadCategory category) {
        this.mRoadCategory = category;
    }

    /**
     * 双方向道路リンクの指定を行います。
     *
     * @param isBothDirection 双方向道路リンクかどうか
     */
    public void setBothDirection(final boolean isBothDirection) {
        this.mBothDirection = isBothDirection;
    }

    /**
     * 中継地点のUターンの設定を設定します。
     *
     * @param policy 設定したいUターン判定
     */
    public void setUTurnPolicy(@NonNull final UTurnPolicy policy) {
        this.mUTurnPolicy = policy;
    }

    /**
     * 指定した高速道路料金データを取得します。
     *
     * @return 高速道路料金データ
     */
    @Nullable
    public NTHighwayPointData getHighwayPointData() {
        return mHighwayPointData;
    }

    /**
     * 高速道路料金データを設定します。
     *
     * @param highwayPointData 高速道路料金データ
     */
    public void setHighwayPointData(@Nullable NTHighwayPointData highwayPointData) {
        // Stores the caller's object as it is, unlike the copy made by set(NTRouteSpotLocation);
        // setIntersectionPointData does the same.
        mHighwayPointData = highwayPointData;
    }

    /**
     * 指定した交差点データを取得します。
     *
     * @return 交差点データ
     */
    @Nullable
    public NTIntersectionPointData getIntersectionPointData() {
        return mIntersectionPointData;
    }

    /**
     * 交差点データを設定します。
     *
     * @param intersectionPointData 交差点データ
     */
    public void setIntersectionPointData(@Nullable NTIntersectionPointData intersectionPointData) {
        mIntersectionPointData = intersectionPointData;
    }
}
