/*
 * Mutable record of a passed road's index, distance and link count, plus a location and link index
 * that package code sets separately.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTGeoLocation;

public class PassedRoadInfo {
    private int roadIndex;
    private int roadDistance;
    private int roadLinkCount;
    private NTGeoLocation location;
    private int linkIndex;

    /**
     * Copies only the three road values; location and link index keep whatever was set before.
     */
    void updateFrom(@NonNull NTNvRoutePassedRoad passedRoad) {
        roadIndex =  passedRoad.getRoadIndex();
        roadDistance = passedRoad.getRoadDistance();
        roadLinkCount = passedRoad.getRoadLinkCount();
    }

    @Nullable
    public NTGeoLocation getLocation() {
        return location;
    }

    public int getRoadIndex() {
        return roadIndex;
    }

    void setLocation(@Nullable NTGeoLocation location) {
        this.location = location;
    }

    void setLinkIndex(int linkIndex) {
        this.linkIndex = linkIndex;
    }
}
