/*
 * Holds one guide point's data: indexes, position, entry and exit angles, names, direction,
 * distance, road categories, and optional attached info such as lanes, SA/PA, traffic, tolls,
 * flooding, cameras, stop lines and speed limits. Nested holder types carry the grouped parts. No
 * member of the class assigns a field, so each getter returns whatever was stored from outside. An
 * object, list or array field is null when nothing was stored. Getters hand out the stored
 * references, not copies.
 */
package com.sysazo.components.routesearch.guidance;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 案内地点(GP)の情報。
 * <p>
 * The native guidance engine builds instances and fills the fields
 * ({@link NTNvGuidanceResult#getGpInfo(int)}); Java only reads them.
 */
public class NTGpInfo {

    /** 案内地点のインデックス */
    private int mGuidePointIndex;

    /** サブルートのインデックス */
    private int mSubRouteIndex;

    /** リンクのインデックス */
    private int mLinkIndex;

    /** 案内地点の座標 */
    private NTGeoLocation mLocation;

    /** 進入角度 */
    private int mAngleIn;

    /** 退出角度 */
    private int mAngleOut;

    /** 案内地点の種別 */
    private int mGuidePointType;

    /** 出入口の種別 */
    private int mGatewayType;

    /** 屋内の案内地点か */
    private boolean mIsIndoor;

    /** 交差点名 */
    private NTGuideName mIntersectionName;

    /** 道路名 */
    private RoadName mRoadName;

    /** 方面名 */
    private NTGuideName mDistrictName;

    /** 案内方向 */
    private int mGuideDirection;

    /** 階段の上り下り */
    private int mStairUpDown;

    /** 前の案内地点からの距離(m) */
    private int mDistance;

    /** 進入道路の種別 */
    private NTCarRoadCategory mRoadCategoryIn;

    /** 退出道路の種別 */
    private NTCarRoadCategory mRoadCategoryOut;

    /** 高速道路の案内か */
    private boolean mIsExpressWayGuide;

    /** 次も高速道路の案内か */
    private boolean mIsExpressWayGuideNext;

    /** 高速道路の上下線分岐(255 は分岐なし) */
    private int mHighwayUpDown;

    /** レーン情報 */
    private NTLaneInfo mLaneInfo;

    /** ランドマーク情報 */
    private ArrayList<NTLandmarkInfo> mLandmarkInfo;

    /** SA/PA情報 */
    private NTSAPAInfo mSAPAInfo;

    /** 速度取締機情報 */
    private NTSpeedCameraInfo mSpeedCameraInfo;

    /** 信号の有無 */
    private boolean mHasSignal;

    /** 渋滞情報 */
    private NTTrafficInfo mTrafficInfo;

    /** 冠水情報 */
    private NTFloodInfo mFloodInfo;

    /** 料金所情報 */
    private NTTollGateInfo mTollGateInfo;

    /** 案内画像情報 */
    private NTGuideImageInfo mGuideImageInfo;

    /** 方面看板画像ID(-1 はなし) */
    private int mRoadSignboardId;

    /** ETCレーン画像ID(-1 はなし) */
    private int mEtcSignImageId;

    /** 景観ルート情報 */
    private NTScenicRouteInfo mScenicRouteInfo;

    /** 一時停止線の有無 */
    private boolean mHasStopLine;

    /** 一時停止線までの距離(m) */
    private int mDistanceToStopLine;

    /** 一時停止線の一覧 */
    private List<NTStopLineInfo> mStopLineList;

    /** 最高速度情報 */
    private MaxSpeedInfo mMaxSpeedInfo;

    /** 最高速度情報の一覧 */
    private List<MaxSpeedInfo> mMaxSpeedList;

    /** 休憩プラン情報 */
    private NTRestPlanInfo mRestPlanInfo;

    /** 規制情報 */
    private NTRestrictionInfo mRestrictionInfo;

    /** 取締情報 */
    private NTPoliceTrapInfo mPoliceTrapInfo;

    /** 踏切情報 */
    private NTRailwayCrossingInfo mRailwayCrossingInfo;

    /** 目的地・経由地か */
    private boolean mIsTarget;

    /**
     * Returns 0 if never stored, which is also a real first index, so 0 alone does not show that
     * data is present.
     */
    public int getGuidePointIndex() {
        return mGuidePointIndex;
    }

    public int getSubRouteIndex() {
        return mSubRouteIndex;
    }

    public int getLinkIndex() {
        return mLinkIndex;
    }

    /**
     * Null when no location was stored; nothing here substitutes a default coordinate.
     */
    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public int getAngleIn() {
        return mAngleIn;
    }

    public int getAngleOut() {
        return mAngleOut;
    }

    /**
     * A raw int code; this class defines no constants for its values.
     */
    public int getGuidePointType() {
        return mGuidePointType;
    }

    public int getGatewayType() {
        return mGatewayType;
    }

    public boolean isIndoor() {
        return mIsIndoor;
    }

    public NTGuideName getIntersectionName() {
        return mIntersectionName;
    }

    /**
     * RoadName carries both the written name and its reading, and either string may be null
     * independently.
     */
    public RoadName getRoadName() {
        return mRoadName;
    }

    public NTGuideName getDistrictName() {
        return mDistrictName;
    }

    public int getGuideDirection() {
        return mGuideDirection;
    }

    public int getStairUpDown() {
        return mStairUpDown;
    }

    public int getDistance() {
        return mDistance;
    }

    public NTCarRoadCategory getRoadCategoryIn() {
        return mRoadCategoryIn;
    }

    public NTCarRoadCategory getRoadCategoryOut() {
        return mRoadCategoryOut;
    }

    public boolean isExpressWayGuide() {
        return mIsExpressWayGuide;
    }

    public boolean isExpressWayGuideNext() {
        return mIsExpressWayGuideNext;
    }

    /**
     * A stored 255 marks no up/down split, but an unassigned field returns 0, which is not that
     * marker.
     */
    public int getHighwayUpDown() {
        return mHighwayUpDown;
    }

    public NTLaneInfo getLaneInfo() {
        return mLaneInfo;
    }

    /**
     * Returns the ArrayList itself, so adding or removing landmarks through it changes this guide
     * point; null if no list was stored.
     */
    public ArrayList<NTLandmarkInfo> getLandmarkInfo() {
        return mLandmarkInfo;
    }

    /**
     * Null when no SA/PA data was stored; check before reading its id, type or facilities.
     */
    public NTSAPAInfo getSAPAInfo() {
        return mSAPAInfo;
    }

    public NTSpeedCameraInfo getSpeedCameraInfo() {
        return mSpeedCameraInfo;
    }

    public boolean hasSignal() {
        return mHasSignal;
    }

    public NTTrafficInfo getTrafficInfo() {
        return mTrafficInfo;
    }

    public NTFloodInfo getFloodInfo() {
        return mFloodInfo;
    }

    public NTTollGateInfo getTollGateInfo() {
        return mTollGateInfo;
    }

    public NTGuideImageInfo getGuideImageInfo() {
        return mGuideImageInfo;
    }

    /**
     * -1 means no signboard image, but an unassigned field returns Java's default 0, not -1.
     */
    public int getRoadSignboardId() {
        return mRoadSignboardId;
    }

    /**
     * Same -1 convention as getRoadSignboardId, with the same 0 default when unassigned.
     */
    public int getEtcSignImageId() {
        return mEtcSignImageId;
    }

    public NTScenicRouteInfo getScenicRouteInfo() {
        return mScenicRouteInfo;
    }

    public boolean hasStopLine() {
        return mHasStopLine;
    }

    public int getDistanceToStopLine() {
        return mDistanceToStopLine;
    }

    /**
     * The live list, possibly null. This class does not tie its size to hasStopLine or
     * getDistanceToStopLine.
     */
    public List<NTStopLineInfo> getStopLineList() {
        return mStopLineList;
    }

    public MaxSpeedInfo getMaxSpeedInfo() {
        return mMaxSpeedInfo;
    }

    /**
     * getMaxSpeedInfo returns a single entry and this returns the whole list; neither is derived
     * from the other here.
     */
    public List<MaxSpeedInfo> getMaxSpeedList() {
        return mMaxSpeedList;
    }

    public NTRestPlanInfo getRestPlanInfo() {
        return mRestPlanInfo;
    }

    public NTRestrictionInfo getRestrictionInfo() {
        return mRestrictionInfo;
    }

    public NTPoliceTrapInfo getPoliceTrapInfo() {
        return mPoliceTrapInfo;
    }

    public NTRailwayCrossingInfo getRailwayCrossingInfo() {
        return mRailwayCrossingInfo;
    }

    public boolean isTarget() {
        return mIsTarget;
    }

    /**
     * ランドマーク情報
     */
    public static class NTLandmarkInfo {
    }

    /**
     * 道路名
     */
    public static class RoadName {

        /** 名称 */
        private String mName;

        /** 読み */
        private String mNameKana;

        /**
         * Null when no name was stored; getNameKana is independent and may be set while this is
         * not.
         */
        public String getName() {
            return mName;
        }

        public String getNameKana() {
            return mNameKana;
        }
    }

    /**
     * 案内画像情報
     */
    public static class NTGuideImageInfo {

        /** 画像ID(-1 はなし) */
        private int mId;

        /**
         * -1 marks no image; an instance whose id was never stored reports 0.
         */
        public int getId() {
            return mId;
        }
    }

    /**
     * レーン情報
     */
    public static class NTLaneInfo {

        /** レーン数 */
        private int mLaneNum;

        /**
         * The count as stored; the per-lane getters below read their arrays by index with no check
         * against this count.
         */
        public int getLaneNum() {
            return mLaneNum;
        }

        /** レーンごとの進行方向コード */
        private int[] mLaneDirections;
        /** レーンごとの増設レーンフラグ */
        private boolean[] mAppendLanes;
        /** レーンごとの推奨レーンフラグ */
        private boolean[] mTargetLanes;

        /**
         * @param index レーンのインデックス
         * @return 進行方向コード
         */
        public int getLaneDirection(int index) {
            // Valid indexes run from 0 to mLaneDirections.length - 1. Any other index throws
            // ArrayIndexOutOfBoundsException, and a never-stored array throws
            // NullPointerException.
            return mLaneDirections[index];
        }

        /**
         * @param index レーンのインデックス
         * @return 増設レーンか
         */
        public boolean isAppendLane(int index) {
            // Same index rules as getLaneDirection, applied to mAppendLanes, whose length this
            // class does not tie to the other lane arrays.
            return mAppendLanes[index];
        }

        /**
         * @param index レーンのインデックス
         * @return 推奨レーンか
         */
        public boolean isTargetLane(int index) {
            // Same index rules again, applied to mTargetLanes.
            return mTargetLanes[index];
        }
    }

    /**
     * SA/PA情報
     */
    public static class NTSAPAInfo {

        /** SA/PA ID */
        private int mSAPAId;

        /** 種別(1: SA, 2: PA) */
        private int mSAPAType;

        /** 混雑状況 */
        private int mSAPAStatus;

        /** 設備の一覧 */
        private int[] mFacilityList;

        public int getSAPAId() {
            return mSAPAId;
        }

        public int getSAPAType() {
            return mSAPAType;
        }

        public int getSAPAStatus() {
            return mSAPAStatus;
        }

        /**
         * Returns the array itself, so writes to its elements change this object.
         */
        public int[] getFacilityList() {
            return mFacilityList;
        }
    }

    /**
     * 渋滞情報
     */
    public static class NTTrafficInfo {


        /** 本線と迂回路の渋滞状況。インデックスは経路の番号 */
        private int[] mTrafficStatus;

        /**
         * @param index 経路の番号(0 が本線)
         * @return 渋滞状況
         */
        public int getTrafficStatus(int index) {
            // An index at or beyond the array length throws ArrayIndexOutOfBoundsException, and a
            // never-stored array throws NullPointerException.
            return mTrafficStatus[index];
        }
    }

    /**
     * 一時停止線情報
     */
    public static class NTStopLineInfo {

        /** 座標 */
        private NTGeoLocation mLocation;

        /**
         * Null when no coordinate was stored for this stop line.
         */
        public NTGeoLocation getLocation() {
            return mLocation;
        }
    }

    /**
     * 最高速度情報
     */
    public static class MaxSpeedInfo {
    }

    /**
     * 料金所情報
     */
    public static class NTTollGateInfo {

        /** 料金所の種別 */
        private int mTollGateType;

        /** 料金(円) */
        private int mFee;

        public int getTollGateType() {
            return mTollGateType;
        }

        public int getFee() {
            // Fee in yen as stored; 0 is returned both for a free gate and for a fee never stored.
            return mFee;
        }
    }

    /**
     * 冠水情報
     */
    public static class NTFloodInfo {

        /** 冠水区間の始点 */
        private NTGeoLocation mStartLocation;

        /** 冠水区間の終点 */
        private NTGeoLocation mEndLocation;

        /**
         * Start and end are separate fields, so one end of the flooded section may be present
         * without the other.
         */
        public NTGeoLocation getStartLocation() {
            return mStartLocation;
        }

        public NTGeoLocation getEndLocation() {
            return mEndLocation;
        }
    }

    /**
     * 速度取締機情報
     */
    public static class NTSpeedCameraInfo {

        /** 座標 */
        private NTGeoLocation mLocation;

        public NTGeoLocation getLocation() {
            return mLocation;
        }
    }

    /**
     * 景観ルート情報
     */
    public static class NTScenicRouteInfo {

        /** 景観ルートID */
        private int mID;

        /**
         * Returns 0 when no ID was stored.
         */
        public int getID() {
            return mID;
        }
    }

    /**
     * 規制情報
     */
    public static class NTRestrictionInfo {
    }

    /**
     * 休憩プラン情報
     */
    public static class NTRestPlanInfo {
    }

    /**
     * 踏切情報
     */
    public static class NTRailwayCrossingInfo {
    }

    /**
     * 取締情報
     */
    public static class NTPoliceTrapInfo {

        /** 座標 */
        private NTGeoLocation mLocation;

        /**
         * Null when no location was stored.
         */
        public NTGeoLocation getLocation() {
            return mLocation;
        }
    }
}
