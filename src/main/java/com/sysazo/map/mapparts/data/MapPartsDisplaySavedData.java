/*
 * Mutable holder of three route-info display values that map-part layouts receive in fin and
 * restore, with only plain getters and setters.
 */
package com.sysazo.map.mapparts.data;

@Deprecated
public class MapPartsDisplaySavedData {
    /**
     * The defaults 1, -1 and 0 apply until a setter is called, and setters store values without
     * range checks.
     */
    private int mRouteInfoGuidePointType = 1;
    private int mRouteInfoViaPosition = -1;
    private int mViaListSize = 0;

    public int getRouteInfoGuidePointType() {
        return mRouteInfoGuidePointType;
    }

    public int getRouteInfoViaPosition() {
        return mRouteInfoViaPosition;
    }

    public int getViaListSize() {
        return mViaListSize;
    }

    public void setRouteInfoGuidePointType(int mRouteInfoGuidePointType) {
        this.mRouteInfoGuidePointType = mRouteInfoGuidePointType;
    }

    public void setRouteInfoViaPosition(int mRouteInfoViaPosition) {
        this.mRouteInfoViaPosition = mRouteInfoViaPosition;
    }

    public void setViaListSize(int mViaListSize) {
        this.mViaListSize = mViaListSize;
    }
}
