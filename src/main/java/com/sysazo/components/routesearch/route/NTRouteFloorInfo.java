/*
 * Collects the floor, start and end points, entry and exit positions and guidance kind of one
 * indoor route segment. Package code fills it through setters, and callers read it through public
 * getters. Locations and positions are final objects updated in place, while floor data is
 * replaced by a copy.
 */
package com.sysazo.components.routesearch.route;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 屋内経路の情報を保持するクラスです。
 */
public class NTRouteFloorInfo {

    /**
     * 屋内利用の進行方向を定義します。
     */
    public enum WalkIndoorNextFloorDir {
        /** 不明 */
        UNKNOWN,
        /** 同一フロア */
        FLAT,
        /** 下の階へ */
        DOWN,
        /** 上の階へ */
        UP;
    }

    /**
     * 屋内経路時の案内情報種別を定義します。
     */
    public enum WalkIndoorGuideInfo {
        /** 不明 */
        UNKNOWN,
        /** 階段 */
        STAIRS,
        /** エスカレータ */
        ESCALATOR,
        /** エレベータ */
        ELEVATOR,
        /** 傾斜路 */
        SLOPE,
        /** プラットホーム */
        PLATFORM,
        /** ゲート */
        GATEWAY,
    }

    private NTFloorData floorData;
    private final NTGeoLocation startLocation = new NTGeoLocation();
    private final NTGeoLocation endLocation = new NTGeoLocation();
    private final NTRoutePosition entryPosition = new NTRoutePosition();
    private final NTRoutePosition exitPosition = new NTRoutePosition();
    private boolean guideFlag;
    private WalkIndoorGuideInfo guideInfo = WalkIndoorGuideInfo.UNKNOWN;
    private WalkIndoorNextFloorDir nextFloorDir = WalkIndoorNextFloorDir.UNKNOWN;
    private boolean indoor;

    /**
     * Starts with no floor data, all three indexes of both positions at -1, and both enums at
     * UNKNOWN.
     */
    NTRouteFloorInfo() {
        // NOP
    }

    void setFloorData(@Nullable NTFloorData floorData) {
        if (floorData != null) {
            // Copies the four values into a new object, so later changes to the argument do not
            // reach this info. A null argument leaves any earlier floor data in place.
            this.floorData = new NTFloorData(floorData.getAreaID(), floorData.getBuildingID(), floorData.getFloorID(), floorData.isIndoor());
        }
    }

    void setStartLocation(@Nullable NTGeoLocation location) {
        this.startLocation.set(location);
    }

    void setEndLocation(@Nullable NTGeoLocation location) {
        this.endLocation.set(location);
    }

    void setEntryPosition(@NonNull NTRoutePosition position) {
        // Copies values into the existing object rather than keeping the argument, so a position
        // returned earlier by getEntryPosition sees the new values.
        this.entryPosition.set(position);
    }


    void setExitPosition(@NonNull NTRoutePosition position) {
        this.exitPosition.set(position);
    }

    void setGuideInfo(@NonNull WalkIndoorGuideInfo guideInfo) {
        this.guideInfo = guideInfo;
    }

    void setGuideFlag(boolean guideFlag) {
        this.guideFlag = guideFlag;
    }

    void setNextFloorDir(@NonNull WalkIndoorNextFloorDir nextFloorDir) {
        this.nextFloorDir = nextFloorDir;
    }

    void setIndoor(boolean indoor) {
        this.indoor = indoor;
    }

    @Nullable
    public NTFloorData getFloorData() {
        return floorData;
    }

    @NonNull
    public NTRoutePosition getEntryPosition() {
        // Returns the internal object, not a copy; calling set on it alters this floor info.
        return entryPosition;
    }

    @NonNull
    public NTRoutePosition getExitPosition() {
        return exitPosition;
    }
}
