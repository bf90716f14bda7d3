/*
 * Kinds of map markers, each bound to a fixed integer priority passed to its constructor; values
 * run from 36 down to 9 and several kinds share one value.
 */
package com.sysazo.map.marker;

public enum MapMarkerType {

    ROUTE_CUSTOM_UNUSE_ROAD(36),

    NEW_ROUTE_INFO_BALOON(36),

    SAPA(36),

    MEMBER_ICON(36),

    SPOT_PIN(35),

    SPOT_POINT(34),

    DESTINATION(34),

    DEPARTURE(34),

    VIA(34),

    SIGNAL(33),

    ORBIS(33),

    POLICE_TRAP(33),

    FLOOD(33),

    STOP_SIGN(33),

    MY_HOME(20),

    MY_SPOT(10),

    MAP_SPOT(10),

    DRIVE_LOG_POINT(10),

    DRIVE_LOG_SPOT(9);

    public final int priority;

    MapMarkerType(int priority) {
        this.priority = priority;
    }
}
