/*
 * Holds a named coordinate flagged as a group goal, built through
 * RoutePointCreator.createGroupGoal because the constructor is package-private. Name, coordinates,
 * road category, index and passed flag carry data. The address, spot, category-code and stay-time
 * getters return null or 0, and isMyLocation returns false.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public class RouteGroupGoalData implements IRoutePoint {

    private static final long serialVersionUID = 1L;
    /**
     * 未設定のインデックス.
     */
    final int INVALID_INDEX = -1;
    /**
     * 名前.
     */
    String name;
    /**
     * 緯度.
     */
    final int lat;
    /**
     * 経度.
     */
    final int lon;
    /**
     * 道路種別.
     */
    NTCarRoadCategory category = NTCarRoadCategory.EMPTY;
    /**
     * インデックス.
     */
    int index;
    /**
     * 通過したかのフラグ.
     */
    boolean isPassed;
    /**
     * グループ目的地のフラグ.
     */
    boolean isGroupGoal;

    /**
     * グループ目的地ポイントクラスのコンストラクタ.
     *
     * @param name グループ目的地のタイトル
     * @param lat  緯度
     * @param lon  経度
     */
    RouteGroupGoalData(final String name, final int lat, final int lon) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        // Index starts at -1, the unset marker, until setIndex assigns one.
        index = INVALID_INDEX;
        isPassed = false;
        // Only the constructor assigns this flag in this class, so isGroupGoal returns true for
        // every instance built here.
        isGroupGoal = true;
    }

    @Override
    public IRoutePoint copy() {

        // The placeholder replaces null on this instance too, so the original's getName also
        // changes after copy(). Without it, new String(name) would throw NullPointerException.
        if (name == null) {
            name = "指定した地点";
        }

        final RouteGroupGoalData copy = new RouteGroupGoalData(new String(name), lat, lon);
        // Only name, coordinates and category carry over. For example, an original at index 2
        // marked passed copies to index -1, not passed.
        copy.setRoadCategory(category);

        return copy;
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public String getCategoryCode() {
        return null;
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
        return null;
    }

    @Override
    public NTCarRoadCategory getRoadCategory() {
        return category;
    }

    /**
     * カテゴリを設定する.
     *
     * @param category カテゴリ
     */
    public void setRoadCategory(final NTCarRoadCategory category) {

        // Ignoring null keeps any category set through here non-null, so getRoadCategory can
        // return it without a check.
        if (category == null) {
            return;
        }

        this.category = category;
    }

    @Override
    public String getSpotCode() {
        return null;
    }

    @Override
    public String getSpotId() {
        return null;
    }

    @Override
    public int getStayTime() {
        return 0;
    }

    @Override
    public boolean isGroupGoal() {
        return isGroupGoal;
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
}
