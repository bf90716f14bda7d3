/*
 * Two map icon kinds, each with a fixed priority: area 20, spot 10.
 */
package com.sysazo.map.icon;

/**
 * マップアイコンの種類
 */
public enum MapIconType {
    /** エリア */
    MY_AREA(20),
    /** スポット */
    MY_SPOT(10);

    public final int priority;

    MapIconType(int priority) {
        this.priority = priority;
    }
}
