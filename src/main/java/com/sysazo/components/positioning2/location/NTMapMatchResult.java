/*
 * Holds one map-matching result: the matched coordinates, the direction in tenths of a degree, the
 * on-link state, the route-change and feedback codes, and a list of road-link result sets. Every
 * scalar is fixed at construction from a MapMatchResultBuilder, whose defaults mark it
 * INVAlID_DATA or 0. After construction, only the result-set list can grow, through
 * addRoadLinkPositionResultSet. Getters turn the stored ints into enums through private from
 * lookups. Each link-attribute getter reads only the first position of the first result set,
 * through getFirstRoadLinkPositionData, and returns its own default when that position is absent.
 */
package com.sysazo.components.positioning2.location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.location.NTRoadLinkPositionData.LINK_TYPE;
import com.sysazo.components.positioning2.location.NTRoadLinkPositionData.LINK_TYPE2;
import com.sysazo.components.positioning2.location.NTRoadLinkPositionData.RAW_ROAD_TYPE;
import com.sysazo.components.positioning2.location.NTRoadLinkPositionData.ROAD_TYPE;
import com.sysazo.components.positioning2.location.NTRoadLinkPositionData.TOLL_ROAD_SECTION;

import java.util.LinkedList;

/**
 * 地図マッチングの計算結果を格納するクラス。
 */
public class NTMapMatchResult {

    /**
     * 地図マッチングの計算結果の状態を表す列挙型。
     */
    public enum ONLINK_STATE {
        /**
         * 不明
         */
        UNKNOWN(1),

        /**
         * 道路にマッチングしている状態。
         */
        ON_LINK(2),

        /**
         * 道路にマッチングしていない状態。
         */
        OFF_LINK(4),

        /**
         * マッチング消失中の状態。
         */
        LOST_LINK(8);

        /**
         * Code stored in mOnLinkState; the four states use the distinct values 1, 2, 4 and 8.
         */
        public final int VALUE;

        ONLINK_STATE(int value) {
            this.VALUE = value;
        }

        /**
         * Does a linear scan over the constants, so any int that is not one of the four values
         * maps to UNKNOWN; for example 3, or the builder default INVAlID_DATA, gives UNKNOWN.
         */
        private static ONLINK_STATE from(int value) {
            for (ONLINK_STATE state : values()) {
                if (value == state.VALUE) {
                    return state;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * 経路更新結果を表す列挙型。
     */
    public enum CHANGE_ROAD_RESULT {
        /**
         * 結果なし。
         */
        NONE(-1),

        /**
         * 経路更新に成功した状態。
         */
        SUCCESS(0),

        /**
         * 経路更新に失敗した状態。
         */
        FAILURE(1);

        public final int VALUE;

        CHANGE_ROAD_RESULT(int value) {
            this.VALUE = value;
        }

        /**
         * Any code other than -1, 0 or 1 maps to NONE; for example 5 gives NONE. The builder
         * default 0 maps to SUCCESS.
         */
        private static CHANGE_ROAD_RESULT from(int value) {
            for (CHANGE_ROAD_RESULT result : values()) {
                if (value == result.VALUE) {
                    return result;
                }
            }
            return NONE;
        }
    }

    /**
     * 算出失敗時の値。
     */
    public static final int INVAlID_DATA = Integer.MAX_VALUE;

    /**
     * Null unless the builder supplies one, and the builder's default is null.
     */
    private final NTMapMatchCondition mCondition;

    @NonNull
    private final LinkedList<NTRoadLinkPositionResultSet> mLinkPositionSetList;

    private final int mChangeRoadResult;

    private final int mDRFeedbackType;

    private final int mLatitude;

    private final int mLongitude;

    private final int mOnLinkState;

    /**
     * Stored in tenths of a degree; getDirection scales it.
     */
    private final int mDirection;

    /**
     * Carries the initial values for every final field of the result. Coordinates, direction and
     * on-link state start as INVAlID_DATA, the two codes start at 0, the condition starts null,
     * and the list starts empty.
     */
    public static class MapMatchResultBuilder {

        private int onLinkState = INVAlID_DATA;

        private int latitude = INVAlID_DATA;

        private int longitude = INVAlID_DATA;

        private int direction = INVAlID_DATA;

        @NonNull
        private LinkedList<NTRoadLinkPositionResultSet> linkPositionSetList = new LinkedList<>();

        private int changeRoadResult = 0;

        private int drFeedbackType = 0;

        private NTMapMatchCondition condition = null;
    }

    /**
     * Returns null when there are no result sets, or when the first set has an empty position
     * list. Every later position and set is ignored.
     */
    @Nullable
    private NTRoadLinkPositionData getFirstRoadLinkPositionData() {
        if (mLinkPositionSetList.size() == 0) {
            return null;
        }
        LinkedList<NTRoadLinkPositionData> positionList = mLinkPositionSetList.getFirst().getRoadLinkPositionList();
        if (positionList.size() == 0) {
            return null;
        }
        return positionList.getFirst();
    }


    /**
     * Builds a result that carries only the builder defaults, so getLocation returns null and
     * getOnLinkState returns UNKNOWN.
     */
    public NTMapMatchResult() {
        this(new MapMatchResultBuilder());
    }

    private NTMapMatchResult(@NonNull MapMatchResultBuilder builder) {
        mOnLinkState = builder.onLinkState;
        mLatitude = builder.latitude;
        mLongitude = builder.longitude;
        mDirection = builder.direction;
        // The builder's list instance itself becomes this result's list; additions through either
        // one reach the same list.
        mLinkPositionSetList = builder.linkPositionSetList;
        mChangeRoadResult = builder.changeRoadResult;
        mDRFeedbackType = builder.drFeedbackType;
        mCondition = builder.condition;
    }

    /**
     * マッチング結果セットを追加する。nullは無視する。
     */
    /* package */ void addRoadLinkPositionResultSet(NTRoadLinkPositionResultSet result) {
        if (result == null) {
            return;
        }
        // Appends at the end, so the first set added stays the one that every link getter reads.
        mLinkPositionSetList.add(result);
    }

    /**
     * 経路更新の結果を返す。
     *
     * @return 経路更新の結果。
     */
    public CHANGE_ROAD_RESULT getChangeRoadResult() {
        return CHANGE_ROAD_RESULT.from(mChangeRoadResult);
    }

    /**
     * 地図マッチング計算を行った時のステータス情報を返す。
     *
     * @return 地図マッチング計算時のステータス情報。
     */
    public NTMapMatchCondition getCondition() {
        return mCondition;
    }

    /**
     * DRへのフィードバック種別を返す。
     *
     * @return フィードバック種別。
     */
    /* package */ NTSituationType getDRFeedbackType() {
        return NTSituationType.getSituationType(mDRFeedbackType);
    }

    /**
     * 地図マッチング結果の緯度をミリ秒で返す。
     *
     * @return 緯度(ミリ秒)
     */
    public int getLatitude() {
        return mLatitude;
    }

    /**
     * 地図マッチング結果の経度をミリ秒で返す。
     *
     * @return 経度(ミリ秒)
     */
    public int getLongitude() {
        return mLongitude;
    }

    /**
     * マッチングした位置の情報を全て含むリストを返す。
     *
     * @return マッチングした情報を格納したリスト
     */
    @NonNull
    public LinkedList<NTRoadLinkPositionResultSet> getLinkPositionSetList() {
        // Returns the live list, so changes a caller makes to it alter what the link getters
        // return.
        return mLinkPositionSetList;
    }

    /**
     * 地図マッチング結果の進行方向を返す。
     *
     * @return 進行方向(度)。無効時はINVAlID_DATA
     */
    public float getDirection() {
        // A stored value of 1805 returns 180.5. The sentinel is returned as a float, which still
        // compares equal to INVAlID_DATA because the int is widened to the same float value.
        if (mDirection != INVAlID_DATA) {
            return mDirection / 10f;
        } else {
            return INVAlID_DATA;
        }
    }

    @Nullable
    /* package */ NTRoadLinkPositionResultSet getRoadLinkPositionResultSet(int index) {
        // An out-of-range index, including a negative one, returns null instead of throwing.
        // LinkedList.get walks the nodes, so the cost grows with the index.
        try {
            return mLinkPositionSetList.get(index);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /* package */ int getRoadLinkPositionSetCount() {
        return mLinkPositionSetList.size();
    }

    /**
     * 道なりかオフ道路かの状態を返す。
     *
     * @return 道なりかオフ道路かの状態
     */
    public ONLINK_STATE getOnLinkState() {
        return ONLINK_STATE.from(mOnLinkState);
    }

    public int getDistFromRoadLinkStartNode() {
        NTRoadLinkPositionData locationInLink = getFirstRoadLinkPositionData();
        // Returns INVAlID_DATA when there is no matched position. getLinkId, getMeshId and
        // getPairLinkId return the same value widened to a long, 2147483647L.
        return (locationInLink != null) ? locationInLink.getDistFromRoadLinkStartNode() : INVAlID_DATA;
    }

    public int getLaneNum() {
        NTRoadLinkPositionData locationInLink = getFirstRoadLinkPositionData();
        // Returns 0 when there is no matched position, rather than the sentinel.
        return (locationInLink != null) ? locationInLink.getLaneNum() : 0;
    }

    public long getLinkId() {
        NTRoadLinkPositionData locationInLink = getFirstRoadLinkPositionData();
        return (locationInLink != null) ? locationInLink.getLinkId() : INVAlID_DATA;
    }

    public TOLL_ROAD_SECTION getLinkTollType() {
        NTRoadLinkPositionData locationInLink = getFirstRoadLinkPositionData();
        return (locationInLink != null) ? locationInLink.getLinkTollType() : TOLL_ROAD_SECTION.ORDINARY;
    }

    public LINK_TYPE getLinkType() {
        NTRoadLinkPositionData locationInLink = getFirstRoadLinkPositionData();
        return (locationInLink != null) ? locationInLink.getLinkType() : LINK_TYPE.UNUSE1;
    }

    public LINK_TYPE2 getLinkType2() {
        NTRoadLinkPositionData locationInLink = getFirstRoadLinkPositionData();
        return (locationInLink != null) ? locationInLink.getLinkType2() : LINK_TYPE2.UNUSE1;
    }

    public NTGeoLocation getLocation() {
        // Returns null if either coordinate still holds the sentinel; otherwise it creates a new
        // NTGeoLocation on each call.
        return ((mLatitude != INVAlID_DATA) && (mLongitude != INVAlID_DATA)) ? new NTGeoLocation(mLatitude, mLongitude) : null;
    }

    public long getMeshId() {
        NTRoadLinkPositionData locationInLink = getFirstRoadLinkPositionData();
        return (locationInLink != null) ? locationInLink.getMeshId() : INVAlID_DATA;
    }

    public long getPairLinkId() {
        NTRoadLinkPositionData locationInLink = getFirstRoadLinkPositionData();
        return (locationInLink != null) ? locationInLink.getPairLinkId() : INVAlID_DATA;
    }

    public RAW_ROAD_TYPE getRawRoadType() {
        NTRoadLinkPositionData locationInLink = getFirstRoadLinkPositionData();
        return (locationInLink != null) ? locationInLink.getRawRoadType() : RAW_ROAD_TYPE.RAW_UNUSE1;
    }

    public ROAD_TYPE getRoadType() {
        NTRoadLinkPositionData locationInLink = getFirstRoadLinkPositionData();
        return (locationInLink != null) ? locationInLink.getRoadType() : ROAD_TYPE.UNUSE1;
    }

    public boolean isLinkCarOnly() {
        NTRoadLinkPositionData locationInLink = getFirstRoadLinkPositionData();
        // Short-circuits to false when there is no matched position.
        return (locationInLink != null) && locationInLink.isLinkCarOnly();
    }

}
