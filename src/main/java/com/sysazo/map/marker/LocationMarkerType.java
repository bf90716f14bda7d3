/*
 * Location marker kinds; both use priority 40, above every MapMarkerType value.
 */
package com.sysazo.map.marker;

public enum LocationMarkerType {

    MY_LOCATION(40),
    ROUTE_SIMULATION(40);

    public final int priority;

    LocationMarkerType(int priority) {
        this.priority = priority;
    }
}
