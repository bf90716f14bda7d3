/*
 * Turns the integer regulation and charge codes of a car type into the route-search enums, and
 * normalizes the fuel value. The package-private getters are read by
 * RouteSearchParameter.Builder.build in this package when it fills a search parameter.
 */
package com.sysazo.contents.data.internal.route;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.consts.cartype.BaseCarDivision;

public class RouteSearchCarTypeParameter {

    /**
     * Sentinel that marks an unknown fuel value.
     */
    private static final int UNDEFINE_FUEL = Integer.MIN_VALUE;

    private final BaseCarDivision mBaseCarDivision;
    private final NTCarRouteSearchParam.CarType mRegulationDivision;
    private final NTCarRouteSearchParam.TollSegment mChargeDivision;
    private final int mFuel;

    public RouteSearchCarTypeParameter(BaseCarDivision baseCarDivision, int regulationDivision, int chargeDivision, int fuel) {
        mBaseCarDivision = baseCarDivision;
        // Converts the int codes through the enums' own getName lookups.
        mRegulationDivision = NTCarRouteSearchParam.CarType.getName(regulationDivision);
        mChargeDivision = NTCarRouteSearchParam.TollSegment.getName(chargeDivision);
        // Only positive values are kept. For example, 0 or -5 both become Integer.MIN_VALUE.
        if (fuel > 0) {
            mFuel = fuel;
        } else {
            mFuel = UNDEFINE_FUEL;
        }
    }

    BaseCarDivision getBaseCarDivision() {
        return mBaseCarDivision;
    }

    public NTCarRouteSearchParam.TollSegment getChargeDivision() {
        return mChargeDivision;
    }

    int getFuel() {
        return mFuel;
    }

    NTCarRouteSearchParam.CarType getRegulationDivision() {
        return mRegulationDivision;
    }
}
