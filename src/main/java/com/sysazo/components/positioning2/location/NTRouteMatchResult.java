package com.sysazo.components.positioning2.location;

import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.mformat.NTMFormatVersion;

/**
 * Holds one route-matching result. Every field starts at an invalid marker (INVAlID_DATA,
 * INVALID_INDEX, false, null or ERROR), so a result that was never filled reports these values
 * from its getters.
 */
public class NTRouteMatchResult {
    /**
     * Integer.MAX_VALUE is the invalid marker for both int and long fields. Long fields such as
     * route, mesh and link IDs must be compared with this value, not with Long.MAX_VALUE.
     */
    public static final int INVAlID_DATA = Integer.MAX_VALUE;
    /**
     * Indices are 0-based, so -1 can never be a real position.
     */
    public static final int INVALID_INDEX = -1;

    private boolean mIsValidRouteMatchResult = false;
    private long mRouteId = INVAlID_DATA;
    /**
     * Stored as the raw int code and converted on every read by getOnRouteState.
     */
    private int mOnRouteState = ONROUTE_STATE.ERROR.VALUE;
    private int mSubRouteIndex = INVALID_INDEX;
    private int mLinkArrayIndex = INVALID_INDEX;
    private int mCoordBIndex = INVALID_INDEX;
    private long mMeshId = INVAlID_DATA;
    private long mLinkId = INVAlID_DATA;
    private NTRoadLinkPositionData mRoadLinkPositionData = null;
    private int mLatitude = INVAlID_DATA;
    private int mLongitude = INVAlID_DATA;
    private int mDirection = INVAlID_DATA;
    private boolean mIsIndoor = false;
    private int mRemainDistance = INVAlID_DATA;
    private int mRemainDistanceToCoordB = INVAlID_DATA;
    private int mDiffDistance = INVAlID_DATA;
    /**
     * 高速道フラグ<br>
     */
    private boolean mIsHighway = false;
    /**
     * SAPAリンクフラグ<br>
     */
    private boolean mIsSaPa = false;
    /**
     * UNUSE1 is the road category reported before any match.
     */
    private long mRoadCategory = NTRoadLinkPositionData.ROAD_TYPE.UNUSE1.VALUE;
    private long mSystemTime = INVAlID_DATA;
    /**
     * Map-Matchの結果使用可否フラグ<br>
     * 結果が使用可能だった場合のみtrueに<br>
     */
    private boolean mIsMMValid = false;
    /**
     * MFormatのバージョン<br>
     * 取得できなかった場合はnull
     */
    private NTMFormatVersion mRouteMFormatVersion = null;

    private boolean mIsPassedNearbyViaSpot = false;

    /**
     * Package-private, so only code in this package can set the route ID.
     */
    void setRouteId(final long routeId) {
        mRouteId = routeId;
    }

    /**
     * 経路マッチングの緯度経度情報を検索できるルート ID。<br>
     * <br>
     * 経路マッチング未実行の場合は無効値 NTRouteMatchResult#INVAlID_DATA を返します。<br>
     *
     * @return 経路 ID
     */
    public long getRouteId() {
        return mRouteId;
    }

    /**
     * 経路オンルート状態を示す定数を定義します。<br>
     * <br>
     * NTRouteMatchResult#getOnRouteState で経路オンルート状態を返します。<br>
     */
    public enum ONROUTE_STATE {
        /** オンルート */
        ONROUTE(0),
        /** 準オンルート */
        TEMPONROUTE(1),
        /** ニアルート */
        NEARROUTE(2),
        /** オフルート */
        OFFROUTE(3),

        /** 経路無効または対象外経路 */
        ERROR(4),
        /** オンルート状態を返さない */
        NONE(99);

        public final int VALUE;

        ONROUTE_STATE(final int value) {
            VALUE = value;
        }

        /**
         * Linear search over the declared constants. Any code without a constant, such as 5 or -1,
         * yields ERROR, not NONE, so NONE only comes back for 99.
         */
        public static ONROUTE_STATE getOnRouteState(int value) {
            ONROUTE_STATE[] types = ONROUTE_STATE.values();
            for(ONROUTE_STATE type : types) {
                if(value == type.VALUE) {
                    return type;
                }
            }
            return ONROUTE_STATE.ERROR;
        }
    }

    /**
     * 現在値の経路オンルート状態を返します。<br>
     * <br>
     * 未実行または実行失敗時は、 経路無効または対象外経路("ERROR")を返します。<br>
     * 取り得る値は 経路オンルート状態定数 で定義されています。<br>
     *
     * @return オンルート状態
     */
    public ONROUTE_STATE getOnRouteState() {
        // A stored code that matches no constant reads back as ERROR.
        return ONROUTE_STATE.getOnRouteState(mOnRouteState);
    }

    /**
     * 現在値が何番目のサブ経路に属しているかを 0 始まりのインデックスで返します。<br>
     * <br>
     * 経路マッチングが実行されていない場合は無効値 NTRouteMatchResult#INVALID_INDEX を返します。<br>
     *
     * @return サブ経路インデックス
     */
    public int getSubRouteIndex() {
        return mSubRouteIndex;
    }

    /**
     * 現在値が何番目の座標区間に属しているかを 0 始まりのインデックスで返します。<br>
     * <br>
     * 経路マッチングが実行されていない場合は無効値 NTRouteMatchResult#INVALID_INDEX を返します。<br>
     *
     * @return 座標区間インデックス
     */
    public int getLinkArrayIndex() {
        return mLinkArrayIndex;
    }

    /**
     * 選択している座標区間の次座標のインデックスが返ります。<br>
     * <br>
     * 経路マッチングが実行されていない場合は無効値 INVALID_INDEX が返ります。<br>
     *
     * @return 選択している座標区間の次座標のインデックス
     */
    public int getCoordBIndex() {
        return mCoordBIndex;
    }

    /**
     * 現在値が存在するリンクのメッシュ ID を返します。<br>
     * <br>
     * 経路マッチングが実行されていない場合は無効値 NTRouteMatchResult#INVAlID_DATA を返します。<br>
     *
     * @return メッシュ ID
     */
    public long getMeshId() {
        return mMeshId;
    }

    /**
     * 現在値が存在するリンク ID を返します。<br>
     * <br>
     * 経路マッチングが実行されていない場合は無効値 NTRouteMatchResult#INVAlID_DATA を返します。<br>
     *
     * @return リンク ID
     */
    public long getLinkId() {
        return mLinkId;
    }

    /**
     * 現在値のリンク上ポジション情報を返します。<br>
     *
     * @return リンク上ポジション情報
     */
    @Nullable
    public NTRoadLinkPositionData getRoadLinkPositionData() {
        // Returns null until position data has been set.
        return mRoadLinkPositionData;
    }

    /**
     * 緯度経度を返します。<br>
     * <br>
     * 未実行時は INVAlID_DATA が設定されます。<br>
     *
     * @return 緯度経度
     */
    public NTGeoLocation getLocation() {
        // Builds a new NTGeoLocation on each call, so changing the returned object leaves this
        // result unchanged.
        return new NTGeoLocation(mLatitude, mLongitude);
    }

    /**
     * 方向を返します。<br>
     * <br>
     * 未実行時は INVAlID_DATA となります。
     *
     * @return 方向
     */
    public int getDirection() {
        return mDirection;
    }

    /**
     * 屋内にいる可能性が高いかを返します。<br>
     * <br>
     * 経路マッチングが実行されていない場合は false が返ります。<br>
     *
     * @return 屋内にいる可能性が高い場合 true
     */
    public boolean isIndoor() {
        return mIsIndoor;
    }

    /**
     * 現在値からゴールまでの距離を返します。<br>
     * <br>
     * 経路未実行時やデータがない場合は INVAlID_DATA となります。
     *
     * @return ゴールまでの残距離
     */
    public int getRemainDistance() {
        return mRemainDistance;
    }

    /**
     * 選択している座標区間の次座標までの距離を返します。<br>
     * <br>
     * 経路未実行時やデータがない場合は INVAlID_DATA となります。
     *
     * @return 選択している座標区間の次座標までの距離
     */
    public int getRemainDistanceToCoordB() {
        return mRemainDistanceToCoordB;
    }

    /**
     * 前座標区間の終点から現在値までの距離を返します。
     * <br>
     * 経路未実行時やデータがない場合は INVAlID_DATA となります。
     *
     * @return 前座標区間の終点から現在値までの距離
     */
    public int getDiffDistance() {
        return mDiffDistance;
    }

    /**
     * 現在値が高速道上にいるかを返します。<br>
     * <br>
     * 経路マッチングが実行されていない場合は false が返ります。<br>
     *
     * @return 高速道上にいる場合 true
     */
    public boolean isHighway() {
        return mIsHighway;
    }

    /**
     * 現在値がSAPAにいるかを返します。<br>
     * <br>
     * 経路マッチングが実行されていない場合は false が返ります。<br>
     *
     * @return SAPAにいる場合 true
     */
    public boolean isSaPa() {
        return mIsSaPa;
    }

    /**
     * 現在値の道路カテゴリを返します。<br>
     * <br>
     * 経路マッチングが実行されていない場合は UNUSE1 が返ります。<br>
     *
     * @return 現在値の道路カテゴリ
     */
    public long getRoadCategory() {
        return mRoadCategory;
    }

    /**
     * システム時刻を返します。<br>
     * <br>
     * 取得できない場合には、無効値 INVAlID_DATA (0x7fffffff) が設定されます。<br>
     *
     * @return システム時刻
     */
    public long getSystemTime() {
        return mSystemTime;
    }

    /**
     * 経路マッチングの緯度経度情報からMFormatのバージョンを取得します。<br>
     * バージョン情報が存在しない場合はnullを返します。
     *
     * @return MFormatのバージョン
     */
    @Nullable
    public NTMFormatVersion getMFVersion() {
        return mRouteMFormatVersion;
    }

    /**
     * Map-Matchの結果が使用可能かを返します。<br>
     *
     * @return 使用可能な場合はtrue、使用不可の場合false
     */
    public boolean isMMValid() {
        // Kept in a field separate from isValidRouteMatchResult, and both default to false. The
        // converter combines this flag with the on-route state.
        return mIsMMValid;
    }

    /**
     * 経路マッチングが有効かどうかを返します。<br>
     *
     * @return マッチング結果が有効な場合はtrue、無効な場合はfalse
     */
    public boolean isValidRouteMatchResult() {
        return mIsValidRouteMatchResult;
    }

    /**
     * 経由地周辺を通過したかどうかを返します。
     *
     * @return 経由地周辺を通過した場合はtrue、通過しなかった場合はfalse
     */
    public boolean isPassedNearbyViaSpot() {
        return mIsPassedNearbyViaSpot;
    }
}
