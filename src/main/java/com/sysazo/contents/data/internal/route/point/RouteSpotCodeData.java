/*
 * Describes a spot known by its spot code, name, coordinates and category code. RoutePointCreator
 * builds it from saved spots with provider and spot ids, or from additional data that has a spot
 * code. The provider and spot ids are split from the code once in the constructor. The road
 * category is worked out on each call by comparing the category code with
 * SpotDetailUtils.expressCodes. Index and passed flag are the only mutable state.
 */
package com.sysazo.contents.data.internal.route.point;

import android.text.TextUtils;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.util.HyphenPairUtil;

import spotdetail.SpotDetailUtils;

/**
 * スポットコードを持つ{@link IRoutePoint}。
 */
public class RouteSpotCodeData implements IRoutePoint {

    /**
     * 未設定のインデックス.
     */
    final int INVALID_INDEX = -1;
    /**
     * スポットコード.
     */
    final String spotCode;
    /**
     * スポットID.
     */
    final String spotId;
    /**
     * プロバイダーID.
     */
    final String providerId;
    /**
     * 名前.
     */
    final String name;
    /**
     * 緯度.
     */
    final int lat;
    /**
     * 経度.
     */
    final int lon;
    /**
     * カテゴリコード.
     */
    final String categoryCode;
    /**
     * インデックス.
     */
    int index;
    /**
     * 通過したかのフラグ.
     */
    boolean isPassed;

    /**
     * {@link RouteSpotCodeData}のコンストラクタ。
     *
     * @param spotCode スポットコード。
     * @param name     スポット名前。
     * @param lat      緯度。
     * @param lon      経度。
     */
    RouteSpotCodeData(final String spotCode, final String name, final int lat, final int lon, final String categoryCode) {
        this.spotCode = spotCode;
        // spotId and providerId are computed here with HyphenPairUtil and stored, so getSpotId and
        // getProviderId just return fields. RoutePointCreator builds such codes from a provider id
        // and a spot id with HyphenPairUtil.joinWithHyphen.
        spotId = HyphenPairUtil.getSecondPart(spotCode);
        providerId = HyphenPairUtil.getFirstPart(spotCode);
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.categoryCode = categoryCode;
        // The index starts at -1, the unset marker.
        index = INVALID_INDEX;
        isPassed = false;
    }

    @Override
    public IRoutePoint copy() {
        // Passing spotCode recomputes the split ids in the new instance, while index and passed
        // flag start fresh.
        return new RouteSpotCodeData(spotCode, name, lat, lon, categoryCode);
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public String getCategoryCode() {
        return categoryCode;
    }

    @Override
    public String getCategoryName() {
        return null;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getLatitude() {
        return lat;
    }

    @Override
    public int getLongitude() {
        return lon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getSpotCode() {
        return spotCode;
    }

    @Override
    public String getSpotId() {
        return spotId;
    }

    @Override
    public int getStayTime() {
        return 0;
    }

    @Override
    public boolean isGroupGoal() {
        return false;
    }

    @Override
    public boolean isMyLocation() {
        return false;
    }

    @Override
    public boolean isPassedPoint() {
        return isPassed;
    }

    @Override
    public int setIndex(final int index) {
        this.index = index;
        return index;
    }

    @Override
    public boolean setPassedPoint(final boolean isPassed) {
        this.isPassed = isPassed;
        return isPassed;
    }

    @Override
    public NTCarRoadCategory getRoadCategory() {

        // Only a null category code gives EMPTY. Any other value ends as EXPRESS or
        // ORDINARY_UNWARRANTED.
        if (categoryCode == null) {
            return NTCarRoadCategory.EMPTY;
        }

        // This is a linear scan with exact string equality. A code matching any entry of
        // expressCodes gives EXPRESS, and a non-null code that matches none falls through to
        // ORDINARY_UNWARRANTED.
        for (int i = 0; i < SpotDetailUtils.expressCodes.length; i++) {
            if (TextUtils.equals(categoryCode, SpotDetailUtils.expressCodes[i])) {
                return NTCarRoadCategory.EXPRESS;
            }
        }

        return NTCarRoadCategory.ORDINARY_UNWARRANTED;
    }
}
