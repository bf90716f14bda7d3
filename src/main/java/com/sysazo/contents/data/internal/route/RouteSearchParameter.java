/*
 * Carries every route-search condition. Instances come only from Builder.build, because the
 * constructor is private. build picks a RouteSearchMode from membership, via points, the goal
 * spot, the ad keys and a campaign flag. It then fills each option from the builder when one was
 * set explicitly, otherwise from RoutePreferences. It forces traffic info off for every non-member
 * mode and forces road avoidance on when the car division does not support it. The car type comes
 * from an explicit RouteSearchCarTypeParameter or is derived from the preferred car category.
 */
package com.sysazo.contents.data.internal.route;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.consts.route.TimeBasis;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.RouteSpotData;
import com.sysazo.local.navitimedrive.ui.activity.IMapActivity;
import com.sysazo.map.helper.type.RouteSearchTag;
import com.sysazo.setting.RoutePreferences;
import com.sysazo.util.member.MemberStateManager;
import cardivision.CarDivisionParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * ルート探索のパラメーターをまとめるためのクラスです。
 */
public class RouteSearchParameter implements Serializable {

    private static final long serialVersionUID = 1;

    private IRoutePoint mStartRoutePoint = null;

    private IRoutePoint mGoalRoutePoint = null;

    private List<IRoutePoint> mViaRoutePoints = null;

    /**
     * ルート条件に使用する時刻.
     */
    private Date mTime;

    private TimeBasis mBasis;

    /**
     * Fixed at build time by comparing mTime with the clock then; it is not recomputed later.
     */
    private boolean mIsForecast = false;
    private List<RouteSearchPriority> mRouteSearchPriority;
    private boolean mTrafficInfoEnabed = false;
    private boolean mAvoidUnwarrantedRoadEnabled = true;
    private boolean mSmartIcEnabled = false;
    private boolean mEtcEnabled = false;
    private boolean mFerryEnabled = false;
    private boolean mAlongSideEnabled = false;
    private BaseCarDivision mBaseCarDivision;
    private NTCarRouteSearchParam.CarType mSectionCarType;
    private NTCarRouteSearchParam.TollSegment mSectionTollSegment;
    /**
     * May hold Integer.MIN_VALUE, the marker RouteSearchCarTypeParameter uses for a non-positive
     * fuel value.
     */
    private int mFuel;
    /**
     * Final and created in the private constructor, so every built parameter gets its own new tag.
     */
    private final RouteSearchTag mRouteSearchTag;
    /**
     * Both road lists start empty; build replaces them only with non-empty builder lists.
     */
    private List<Integer> mUsedRoadIdList = new ArrayList<>();
    private List<Integer> mUnusedRoadIdList = new ArrayList<>();
    private RouteSearchMode mRouteSearchMode;
    private boolean mIsStartNavigation;
    private String mDadvId = null;
    private String mDspotCode = null;
    private String mPtCd = null;
    /**
     * 履歴への保存フラグ.
     */
    private boolean mIsSaveRoutePoint = true;

    public int getFuel() {
        return mFuel;
    }

    public boolean isTrafficInfoEnabled() {
        return mTrafficInfoEnabed;
    }

    public boolean isAvoidUnwarrantedRoadEnabled() {
        return mAvoidUnwarrantedRoadEnabled;
    }

    public boolean isSmartIcEnabled() {
        return mSmartIcEnabled;
    }

    public boolean isEtcEnabled() {
        return mEtcEnabled;
    }

    public boolean isFerryEnabled() {
        return mFerryEnabled;
    }

    public boolean isAlongSideEnabled() {
        return mAlongSideEnabled;
    }

    public BaseCarDivision getBaseCarDivision() {
        return mBaseCarDivision;
    }

    public NTCarRouteSearchParam.CarType getSectionCarType() {
        return mSectionCarType;
    }

    public NTCarRouteSearchParam.TollSegment getSectionTollSegment() {
        return mSectionTollSegment;
    }

    public IRoutePoint getStartRoutePoint() {
        return mStartRoutePoint;
    }

    public IRoutePoint getGoalRoutePoint() {
        return mGoalRoutePoint;
    }

    public List<IRoutePoint> getViaRoutePoints() {
        return mViaRoutePoints;
    }

    public TimeBasis getBasis() {
        return mBasis;
    }

    public Date getTime() {
        return mTime;
    }

    public boolean isForecast() {
        return mIsForecast;
    }

    public List<RouteSearchPriority> getRouteSearchPriorityList() {
        // build always assigns this list, so the copy made here is never built from null, and
        // callers cannot change the stored priorities.
        return new ArrayList<>(mRouteSearchPriority);
    }

    public RouteSearchTag getRouteSearchTag() {
        return mRouteSearchTag;
    }

    public List<Integer> getUsedRoadIdList() {
        // Returns the stored list itself, which may be the same object the caller passed to the
        // builder.
        return mUsedRoadIdList;
    }

    public List<Integer> getUnusedRoadIdList() {
        return mUnusedRoadIdList;
    }

    public RouteSearchMode getRouteSearchMode() {
        return mRouteSearchMode;
    }

    public boolean isStartNavigation() {
        return mIsStartNavigation;
    }

    public String getDadvId() {
        return mDadvId;
    }

    public String getDspotCode() {
        return mDspotCode;
    }

    public String getPtCd() {
        return mPtCd;
    }

    public boolean isSaveRoutePoint() {
        return mIsSaveRoutePoint;
    }

    /**
     * 探索条件のビルダークラスです。
     */
    public static final class Builder {

        /**
         * Used only inside build, for the car-type fallback and the avoidance-support check.
         */
        private final IMapActivity mMapActivity;

        private IRoutePoint mStartRoutePoint = null;

        private IRoutePoint mGoalRoutePoint = null;

        private List<IRoutePoint> mViaRoutePoints = null;

        /**
         * ルート条件に使用する時刻.
         */
        private Date mTime = null;

        /**
         * Defaults to DEPARTURE, and setBasis ignores null, so build always passes a non-null
         * basis.
         */
        private TimeBasis mBasis = TimeBasis.DEPARTURE;

        /**
         * Null or empty means build falls back to the preference priorities.
         */
        private List<RouteSearchPriority> mRouteSearchPriority = null;

        private boolean mTrafficInfoEnabed = false;
        private boolean mAvoidUnwarrantedRoadEnabled = true;
        private boolean mSmartIcEnabled = false;
        private boolean mEtcEnabled = false;
        private boolean mFerryEnabled = false;
        private boolean mAlongSideEnabled = false;

        /**
         * When null, build derives it from the preferred car category and stores the result back
         * here, so a second build reuses it.
         */
        private RouteSearchCarTypeParameter mCarTypeParameter = null;

        private List<Integer> mUsedRoadIdList = new ArrayList<>();
        private List<Integer> mUnusedRoadIdList = new ArrayList<>();

        private boolean mIsStartNavigation = false;

        /**
         * Each flag records that the matching setter was called, so an explicit false can be told
         * apart from an unset option; unset options take the preference value.
         */
        private boolean mIsSetTrafficInfo;
        private boolean mIsSetAvoidUnwarrantedRoad;
        private boolean mIsSetSmartIc;
        private boolean mIsSetEtc;
        private boolean mIsSetFerry;
        private boolean mIsSetAlongSide;

        /**
         * mDadvId, mDspotCode and mPtCd feed the ad-search key check in build and are copied to
         * the parameter unchanged.
         */
        private String mDadvId = null;

        private String mDspotCode = null;

        private String mPtCd = null;

        /**
         * 履歴への保存フラグ.
         */
        private boolean mIsSaveRoutePoint = true;

        public Builder(final IMapActivity mapActivity) {
            mMapActivity = mapActivity;
        }

        public IRoutePoint getStartRoutePoint() {
            return mStartRoutePoint;
        }

        public IRoutePoint getGoalRoutePoint() {
            return mGoalRoutePoint;
        }

        public List<IRoutePoint> getViaRoutePoints() {
            return mViaRoutePoints;
        }

        public Builder setStartRoutePoint(IRoutePoint startRoutePoint) {
            mStartRoutePoint = startRoutePoint;
            return this;
        }

        public Builder setGoalRoutePoint(IRoutePoint goalRoutePoint) {
            mGoalRoutePoint = goalRoutePoint;
            return this;
        }

        public Builder setViaRoutePoints(List<IRoutePoint> viaRoutePoints) {
            mViaRoutePoints = viaRoutePoints;
            return this;
        }

        public Builder setTime(Date time) {
            mTime = time;
            return this;
        }

        public Builder setBasis(TimeBasis basis) {
            if (basis != null) {
                mBasis = basis;
            }
            return this;
        }

        /**
         * Reads the clock at each call. For example, a time ten minutes ahead gives true, the
         * current instant or earlier gives false, and null gives false.
         */
        public boolean isForecast() {
            Date time = mTime;
            Date currentTime = Calendar.getInstance().getTime();
            return (time != null) && time.after(currentTime);
        }

        public Builder setRouteSearchPriorityList(List<RouteSearchPriority> routeSearchPriority) {
            // Copies the argument, so later edits to the caller's list do not reach the builder; a
            // null argument throws from the ArrayList copy constructor.
            mRouteSearchPriority = new ArrayList<>(routeSearchPriority);
            return this;
        }

        public boolean isTrafficInfoEnabled() {
            return mTrafficInfoEnabed;
        }

        public Builder setTrafficInfoEnabed(boolean trafficInfoEnabed) {
            // Marks the option as explicitly set, so build will not replace it with the preference
            // value; the other option setters below follow the same pattern.
            mIsSetTrafficInfo = true;
            mTrafficInfoEnabed = trafficInfoEnabed;
            return this;
        }

        public Builder setAvoidUnwarrantedRoadEnabled(boolean avoidUnwarrantedRoadEnabled) {
            mIsSetAvoidUnwarrantedRoad = true;
            mAvoidUnwarrantedRoadEnabled = avoidUnwarrantedRoadEnabled;
            return this;
        }

        public Builder setSmartIcEnabled(boolean smartIcEnabled) {
            mIsSetSmartIc = true;
            mSmartIcEnabled = smartIcEnabled;
            return this;
        }

        public Builder setEtcEnabled(boolean etcEnabled) {
            mIsSetEtc = true;
            mEtcEnabled = etcEnabled;
            return this;
        }

        public Builder setFerryEnabled(boolean ferryEnabled) {
            mIsSetFerry = true;
            mFerryEnabled = ferryEnabled;
            return this;
        }

        public Builder setAlongSideEnabled(boolean alongSideEnabled) {
            mIsSetAlongSide = true;
            mAlongSideEnabled = alongSideEnabled;
            return this;
        }

        public Builder setCarTypeParameter(RouteSearchCarTypeParameter carTypeParameter) {
            mCarTypeParameter = carTypeParameter;
            return this;
        }

        public Builder setUsedRoadIdList(List<Integer> usedRoadIdList) {
            // Stored by reference and must not be null, because build calls isEmpty on it; the
            // same holds for the unused list.
            mUsedRoadIdList = usedRoadIdList;
            return this;
        }

        public Builder setUnusedRoadIdList(List<Integer> unusedRoadIdList) {
            mUnusedRoadIdList = unusedRoadIdList;
            return this;
        }

        public Builder setIsStartNavigation(boolean isStartNavigation) {
            mIsStartNavigation = isStartNavigation;
            return this;
        }

        public Builder setDadvId(String dadvId) {
            mDadvId = dadvId;
            return this;
        }

        public Builder setDspotCode(String dspotCode) {
            mDspotCode = dspotCode;
            return this;
        }

        public Builder setPtCd(String ptCd) {
            mPtCd = ptCd;
            return this;
        }

        public Builder setIsSaveRoutePoint(boolean isSaveRoutePoint) {
            mIsSaveRoutePoint = isSaveRoutePoint;
            return this;
        }

        /**
         * The goal point must be non-null unless the user is a member or via points exist, because
         * the mode chain calls isGroupGoal on it. Each call reads RoutePreferences and the
         * membership state afresh.
         */
        public RouteSearchParameter build(final Context context) {
            // 会員状態の取得.
            final boolean isMember = MemberStateManager.isMember(context);

            // 会員なら、どの条件でも標準ルート案内開始。
            final RouteSearchMode routeSearchMode;
            boolean isAdSearch = false;
            boolean isGradeDrivingCampaign = false;
            // Only a RouteSpotData goal carries a Spot, so ad and campaign detection applies only
            // to such goals.
            if ((mGoalRoutePoint != null) && mGoalRoutePoint instanceof RouteSpotData) {
                // 目的地があり、RouteSpotDataの場合は、限定処理が必要.
                Spot spot = ((RouteSpotData) mGoalRoutePoint).getSpot();
                if (spot != null) {
                    String adId = null;
                    if (spot.getAd() != null) {
                        adId = spot.getAd().getId();
                    }
                    // The goal counts as an ad search when its ad id is non-empty; a missing ad
                    // object leaves adId null and the flag false.
                    isAdSearch = !TextUtils.isEmpty(adId);
                    isGradeDrivingCampaign = spot.isFreeNavi();
                }
            }
            // Becomes 1 when the goal is an ad, when dadvId and dspotCode are both non-empty, or
            // when ptCd is non-empty. For example, a dadvId with an empty dspotCode and no ptCd
            // gives 0.
            int searchKeyFlag = (isAdSearch || (!TextUtils.isEmpty(mDadvId) && !TextUtils.isEmpty(mDspotCode)) || !TextUtils.isEmpty(mPtCd)) ? 1 : 0;
            // Branches are checked in order, and the first match wins. Member comes first, then
            // any via point gives FREE before group, ad or campaign are looked at. For example, a
            // non-member with one via point and an ad goal gets FREE, not FREE_AD.
            if (isMember) {
                // 会員.
                routeSearchMode = RouteSearchMode.MEMBER;
            } else if ((mViaRoutePoints != null) && !(mViaRoutePoints.isEmpty())) {
                // 経由地あり.
                routeSearchMode = RouteSearchMode.FREE;
            } else if (mGoalRoutePoint.isGroupGoal()) {
                // 未会員、グループ探索.
                routeSearchMode = RouteSearchMode.FREE_GD;
            } else if (searchKeyFlag != 0) {
                // 未会員、広告検索キーあり.
                if ((mViaRoutePoints != null) && !(mViaRoutePoints.isEmpty())) {
                    // 経由地あり.
                    routeSearchMode = RouteSearchMode.FREE;
                } else {
                    // 経由地なし.
                    routeSearchMode = RouteSearchMode.FREE_AD;
                }
            } else if (isGradeDrivingCampaign) {
                // 未会員、キャンペーン.
                routeSearchMode = RouteSearchMode.FREE_CAMPAIGN;
            } else {
                // 未会員、通常のフリー.
                routeSearchMode = RouteSearchMode.FREE;
            }

            RouteSearchParameter parameter = new RouteSearchParameter();
            parameter.mRouteSearchMode = routeSearchMode;
            parameter.mStartRoutePoint = mStartRoutePoint;
            parameter.mGoalRoutePoint = mGoalRoutePoint;
            parameter.mViaRoutePoints = mViaRoutePoints;
            parameter.mTime = mTime;
            parameter.mBasis = mBasis;
            // Forecast is decided against the clock at this moment, not at search time.
            parameter.mIsForecast = isForecast();

            // RoutePreferencesから設定値取得.
            RoutePreferences routePreferences = RoutePreferences.getInstance(context);

            if ((mRouteSearchPriority != null) && !mRouteSearchPriority.isEmpty()) {
                // The builder's list is already a private copy, so it is stored directly; the
                // preference list is copied.
                parameter.mRouteSearchPriority = mRouteSearchPriority;
            } else {
                parameter.mRouteSearchPriority = new ArrayList<>(
                        routePreferences.getSearchPriorities());
            }

            if (mCarTypeParameter == null) {
                mCarTypeParameter = CarDivisionParser.getCarTypeParameter(mMapActivity,
                        routePreferences.getCarCategory());
            }
            // These four values come from whichever car-type parameter was supplied or derived
            // above.
            parameter.mBaseCarDivision = mCarTypeParameter.getBaseCarDivision();
            parameter.mSectionCarType = mCarTypeParameter.getRegulationDivision();
            parameter.mSectionTollSegment = mCarTypeParameter.getChargeDivision();
            parameter.mFuel = mCarTypeParameter.getFuel();

            if (mIsSetTrafficInfo) {
                parameter.mTrafficInfoEnabed = mTrafficInfoEnabed;
            } else {
                parameter.mTrafficInfoEnabed = routePreferences.isUseTrafficInfo();
            }
            // 会員以外の場合、渋滞を考慮しない.
            if ((routeSearchMode == RouteSearchMode.FREE_GD)
                    || (routeSearchMode == RouteSearchMode.FREE_CAMPAIGN)
                    || (routeSearchMode == RouteSearchMode.FREE_AD)
                    || (routeSearchMode == RouteSearchMode.FREE)) {
                // Applies after the explicit-or-preference choice, so only MEMBER keeps traffic
                // info. For example, setTrafficInfoEnabed(true) with mode FREE still ends as
                // false.
                parameter.mTrafficInfoEnabed = false;
            }

            // When the car division does not support avoidance, it is forced on regardless of the
            // builder flag and the preference.
            if (!CarDivisionParser.isAvoidanceSupported(mMapActivity, parameter.mBaseCarDivision)) {
                parameter.mAvoidUnwarrantedRoadEnabled = true;
            } else if (mIsSetAvoidUnwarrantedRoad) {
                parameter.mAvoidUnwarrantedRoadEnabled = mAvoidUnwarrantedRoadEnabled;
            } else {
                parameter.mAvoidUnwarrantedRoadEnabled = routePreferences.isAvoidUnwarrantedRoad();
            }

            if (mIsSetSmartIc) {
                parameter.mSmartIcEnabled = mSmartIcEnabled;
            } else {
                parameter.mSmartIcEnabled = routePreferences.isUseSmartIc();
            }

            if (mIsSetEtc) {
                parameter.mEtcEnabled = mEtcEnabled;
            } else {
                parameter.mEtcEnabled = routePreferences.isUseEtc();
            }

            if (mIsSetFerry) {
                parameter.mFerryEnabled = mFerryEnabled;
            } else {
                parameter.mFerryEnabled = routePreferences.isUseFerry();
            }

            if (mIsSetAlongSide) {
                parameter.mAlongSideEnabled = mAlongSideEnabled;
            } else {
                parameter.mAlongSideEnabled = routePreferences.isAlongSide();
            }

            // A non-empty builder list is shared by reference with the parameter; an empty one
            // leaves the parameter's own empty list in place.
            if (!mUsedRoadIdList.isEmpty()) {
                parameter.mUsedRoadIdList = mUsedRoadIdList;
            }

            if (!mUnusedRoadIdList.isEmpty()) {
                parameter.mUnusedRoadIdList = mUnusedRoadIdList;
            }

            parameter.mIsStartNavigation = mIsStartNavigation;

            parameter.mDadvId = mDadvId;
            parameter.mDspotCode = mDspotCode;
            parameter.mPtCd = mPtCd;

            parameter.mIsSaveRoutePoint = mIsSaveRoutePoint;
            return parameter;
        }
    }

    /**
     * Chosen once in build from the ordered checks there, and then used to decide whether traffic
     * info may stay enabled.
     */
    public enum RouteSearchMode {

        /**
         * 会員.
         */
        MEMBER,

        /**
         * 未会員、広告.
         */
        FREE_AD,

        /**
         * 未会員、グループ探索.
         */
        FREE_GD,

        /**
         * 未会員、キャンペーン.
         */
        FREE_CAMPAIGN,

        /**
         * 未会員、通常のフリー.
         */
        FREE,
    }

    /**
     * Private, so Builder.build is the only way to create an instance; it creates the final
     * RouteSearchTag.
     */
    private RouteSearchParameter() {
        super();
        mRouteSearchTag = new RouteSearchTag();
    }
}
