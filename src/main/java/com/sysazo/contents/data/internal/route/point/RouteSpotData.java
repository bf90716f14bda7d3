/*
 * Adapts a Spot search result to IRoutePoint by reading name, coordinates, address, code and
 * categories from the wrapped Spot on each call. It adds only an index, a passed flag and a stay
 * time of its own. Provider and spot ids are split from the spot code by HyphenPairUtil. The road
 * category is judged from the spot's highway flag and then its road code. Every getter that reads
 * the spot needs it to be non-null, since no null check is made.
 */
package com.sysazo.contents.data.internal.route.point;

import android.text.TextUtils;

import androidx.annotation.IntRange;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.util.HyphenPairUtil;

import spotdetail.SpotDetailUtils;

/**
 * スポットデータを持つ{@link IRoutePoint}。
 */
public class RouteSpotData implements IRoutePoint {

    private static final long serialVersionUID = 1L;
    /**
     * 未設定のインデックス.
     */
    final int INVALID_INDEX = -1;
    /**
     * スポットデータ.
     */
    final Spot spot;
    /**
     * インデックス.
     */
    int index;
    /**
     * 通過したかのフラグ.
     */
    boolean isPassed;
    /**
     * 滞在時間（s）
     */
    int stayTime;

    /**
     * {@link RouteSpotData}のコンストラクタ。
     *
     * @param spot スポットデータ。
     */
    RouteSpotData(final Spot spot) {
        // Defaults the stay time to MIN_STAY_TIME, which is 0 seconds.
        this(spot, MIN_STAY_TIME);
    }

    /**
     * {@link RouteSpotData}のコンストラクタ。
     * 経路入力時に利用する。
     *
     * @param spot     スポットデータ。
     * @param stayTime 滞在時間（s）
     */
    RouteSpotData(final Spot spot, @IntRange(from = MIN_STAY_TIME, to = MAX_STAY_TIME) final int stayTime) {
        this.spot = spot;
        index = INVALID_INDEX;
        isPassed = false;
        // IntRange only declares 0 to 86400 seconds (24*60*60) for static analysis, and the value
        // is stored without a runtime check.
        this.stayTime = stayTime;
    }

    @Override
    public IRoutePoint copy() {
        // The same Spot reference is shared with the copy and stayTime is kept, while index and
        // passed flag reset to -1 and false.
        return new RouteSpotData(spot, stayTime);
    }

    @Override
    public String getAddress() {
        return spot.getAddressName();
    }

    @Override
    public String getCategoryCode() {
        // Only the first category counts, and a null or empty category list gives null.
        return spot.getCategories() == null || spot.getCategories().isEmpty() ? null : spot.getCategories().get(0).getCode();
    }

    @Override
    public String getCategoryName() {
        return spot.getCategories() == null || spot.getCategories().isEmpty() ? null : spot.getCategories().get(0).getName();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getLatitude() {
        return spot.getCoord().getLat();
    }

    @Override
    public int getLongitude() {
        return spot.getCoord().getLon();
    }

    @Override
    public String getName() {
        return spot.getName();
    }

    @Override
    public String getProviderId() {
        return HyphenPairUtil.getFirstPart(spot.getCode());
    }

    public Spot getSpot() {
        return spot;
    }

    @Override
    public String getSpotCode() {
        return spot.getCode();
    }

    @Override
    public String getSpotId() {
        return HyphenPairUtil.getSecondPart(spot.getCode());
    }

    @Override
    public int getStayTime() {
        return stayTime;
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

        // 高速スポットかを先に判定する
        if (spot.isHighway()) {
            return NTCarRoadCategory.EXPRESS;
        }

        // Reached only for spots that are not highways. An empty road code skips the scan, and a
        // code not in expressCodes also ends as ORDINARY_UNWARRANTED, so this method never returns
        // EMPTY.
        final String roadCode = SpotDetailUtils.getRoadCode(spot);
        if (!TextUtils.isEmpty(roadCode)) {
            for (int i = 0; i < SpotDetailUtils.expressCodes.length; i++) {
                if (TextUtils.equals(roadCode, SpotDetailUtils.expressCodes[i])) {
                    return NTCarRoadCategory.EXPRESS;
                }
            }
        }

        return NTCarRoadCategory.ORDINARY_UNWARRANTED;
    }
}
