/*
 * Holds the fallback values that NaviSetting passes as defaults to its preference reads, so any
 * key never saved resolves to the constant here. When the user is not a member, NaviSetting
 * returns NAVI_REALTIME_REROUTE_MODE_FREE in place of any stored mode.
 */
package com.sysazo.navi.setting;

import com.sysazo.navi.NaviDataType;
import com.sysazo.service.navi.BackgroundOffTime;

/**
 * ナビゲーションアプリのデフォルト値
 */
final class DefaultNaviValue {

    static final boolean NAVI_NAVILOG = true;

    static final boolean NAVI_BACKGROUND_NAVI = false;

    static final boolean NAVI_AUTO_REROUTE = true;

    static final boolean NAVI_REALTIME_REROUTE = true;
    static final boolean NAVI_REALTIME_REROUTE_FREE = false;

    /**
     * MANUAL's id is the default string in the preference read, so a member who never chose a mode
     * gets MANUAL. Non-members get the OFF constant below.
     */
    static final NaviDataType.RealTimeRerouteMode NAVI_REALTIME_REROUTE_MODE = NaviDataType.RealTimeRerouteMode.MANUAL;
    static final NaviDataType.RealTimeRerouteMode NAVI_REALTIME_REROUTE_MODE_FREE = NaviDataType.RealTimeRerouteMode.OFF;

    /**
     * Used as the member default in isFollowRoadNavigationEnabled. For non-members that method
     * returns false directly rather than reading the constant below.
     */
    static final boolean NAVI_FOLLOW_ROAD_NAVIGATION = true;
    static final boolean NAVI_FOLLOW_ROAD_NAVIGATION_FREE = false;

    /**
     * NaviSetting reads this default by its getId() string, because the timer is stored as an id.
     */
    static final BackgroundOffTime NAVI_BACKGROUND_OFF_TIMER_TIME = BackgroundOffTime.ONE_HOUR;

    static final boolean NAVI_AUDIO_FOCUS = true;

    static final boolean NAVI_MUTE_GUIDANCE = false;

    static final boolean NAVI_GUIDE_MERGE_POINT = true;

    static final boolean NAVI_SPEED_CAMERA_ALERT = true;
    static final boolean NAVI_POLICE_TRAP_ALERT = true;

    static final boolean NAVI_SCENIC_GUIDANCE = true;
    static final boolean NAVI_VICS_GUIDANCE = true;
    static final boolean NAVI_WEATHER_GUIDANCE = true;
    static final boolean NAVI_REST_RECOMMEND_GUIDANCE = true;
    static final boolean NAVI_FLOOD_ANNOUNCE_GUIDANCE = true;
    static final boolean NAVI_ACCIDENT_POINT_GUIDANCE = true;
    static final boolean NAVI_RECCOMEND_LANE_GUIDANCE = true;
    static final boolean NAVI_REVERSE_RUN_GUIDANCE = true;
    static final boolean NAVI_RAILWAY_CROSSING_GUIDANCE = true;
    static final boolean NAVI_LANDMARK_GUIDANCE = true;

    /**
     * Off by default, like background navigation and mute guidance. The other guidance and alert
     * flags default to on.
     */
    static final boolean NAVI_ETC_LANE_GUIDANCE = false;
}
