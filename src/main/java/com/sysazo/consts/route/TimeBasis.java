/*
 * Choice between specifying a departure time or an arrival time, each with the string resource id
 * used to show it.
 */
package com.sysazo.consts.route;

import com.sysazo.components.routesearch.search.NTRouteSection.SpecifyType;
import com.sysazo.local.audrive.gl.R;

/**
 * 出発時刻、到着時刻指定の区分
 */
public enum TimeBasis {
    /** 出発時刻指定 */
    DEPARTURE(
            R.string.route_time_basis_departure),
    /** 到着時刻指定 */
    ARRIVAL(
            R.string.route_time_basis_arrival);

    public final int resId;

    TimeBasis(int id) {
        resId = id;
    }

    /**
     * Every type other than ARRIVAL maps to DEPARTURE, and a null type throws because equals is
     * called on it.
     */
    public static TimeBasis from(SpecifyType type) {
        return type.equals(SpecifyType.ARRIVAL) ? ARRIVAL : DEPARTURE;
    }
}
