/*
 * Package-level default values for settings that have no stored value yet, such as the orientation
 * code AppSettingStore falls back to.
 */
package com.sysazo.setting;

import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.consts.setting.AppSettingConst;

final class DefaultSettings {

    final static AppSettingConst.ScreenOrientation DEFAULT_SCREEN_ORIENTATION = AppSettingConst.ScreenOrientation.TERMINAL;

    final static BaseCarDivision DEFAULT_CAR_DIVISION = BaseCarDivision.STANDARD;

    /**
     * The car type default is the same constant as the car division default.
     */
    final static BaseCarDivision DEFAULT_CAR_TYPE = DEFAULT_CAR_DIVISION;

    /**
     * Joins five priority tags with commas, RECOMMEND first and AVOID_JAM last, with no spaces and
     * no trailing comma.
     */
    static final String DEFAULT_ROUTE_PRIORITIES = RouteSearchPriority.RECOMMEND.TAG + ","
            + RouteSearchPriority.EXPRESS.TAG + ","
            + RouteSearchPriority.FREE.TAG + ","
            + RouteSearchPriority.DISTANCE.TAG + ","
            + RouteSearchPriority.AVOID_JAM.TAG;

}
