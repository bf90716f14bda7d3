/*
 * Persists navigation settings in one preference file through PreferenceUtils and gives each
 * setting a typed read and save. Each read passes a default, so a key that was never saved yields
 * that default. Each save writes under the same key its matching read uses. Two reads depend on
 * membership: for non-members, realtime reroute mode is always the non-member default and
 * follow-road navigation is always false, whatever is stored. Enums are stored by their getId()
 * string, and the default location as two integers joined by a comma.
 */
package com.sysazo.navi.setting;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.navi.NaviConfig;
import com.sysazo.navi.NaviDataType;
import com.sysazo.service.navi.BackgroundOffTime;
import com.sysazo.util.member.MemberStateManager;
import com.sysazo.util.PreferenceUtils;

/**
 * ナビ設定を保持する
 */
public class NaviSetting {

    /**
     * Every read and write in this class uses this file name, so all settings share one store.
     * Changing the name would hide every value saved so far.
     */
    private static final String NAVI_PREFERENCE_NAME = "config";
    private static final String NAVI_DEFAULT_POSITION_KEY = "navi_default_position";

    public static final String OLD_NAVI_REALTIME_REROUTE_KEY = "navi_realtime_reroute";

    /**
     * These key strings are what is actually stored. Renaming one makes its saved value
     * unreachable, and the read falls back to its default. Keys must stay distinct, because two
     * settings sharing a key would overwrite each other.
     */
    private static final String NAVI_NAVILOG_KEY = "navi_navilog";
    private static final String NAVI_FOLLOW_ROAD_NAVIGATION_KEY = "navi_follow_road_navigation";
    private static final String NAVI_REALTIME_REROUTE_MODE_KEY = "navi_realtime_reroute_mode";
    private static final String NAVI_AUTO_REROUTE_KEY = "navi_auto_reroute";
    private static final String NAVI_AUDIO_FOCUS_KEY = "navi_audio_focus";
    private static final String NAVI_MUTE_GUIDANCE_KEY = "navi_mute_guidance";
    private static final String NAVI_GUIDE_MERGE_POINT_KEY = "navi_guide_marge_point";
    private static final String NAVI_SPEED_CAMERA_ALERT_KEY = "navi_speed_camera_alert";
    private static final String NAVI_POLICE_TRAP_ALERT_KEY = "navi_police_trap_alert";
    private static final String NAVI_SCENIC_GUIDANCE_KEY = "navi_scenic_guidance";
    private static final String NAVI_VICS_GUIDANCE_KEY = "navi_vics_guidance";
    private static final String NAVI_WEATHER_GUIDANCE_KEY = "navi_weather_guidance";
    private static final String NAVI_REST_RECOMMEND_GUIDANCE_KEY = "navi_rest_recommend_guidance";
    private static final String NAVI_FLOOD_ANNOUNCE_GUIDANCE_KEY = "navi_flood_guidance";
    private static final String NAVI_ACCIDENT_POINT_GUIDANCE_KEY = "navi_accident_guidance";
    private static final String NAVI_RECCOMEND_LANE_GUIDANCE_KEY = "navi_recommend_lane_guidance";
    private static final String NAVI_REVERSE_RUN_GUIDANCE_KEY = "navi_reverse_run_guidance";
    private static final String NAVI_ETC_LANE_GUIDANCE_KEY = "navi_etc_lane_guidance";
    private static final String NAVI_RAILWAY_CROSSING_GUIDANCE_KEY = "navi_railway_crossing_guidance";
    private static final String NAVI_LANDMARK_GUIDANCE_KEY = "navi_landmark_guidance";
    private static final String NAVI_BACKGROUND_OFF_TIMER_TIME_KEY = "navi_background_off_timer_time";
    private static final String NAVI_BACKGROUND_NAVI_KEY = "navi_background_navi";

    /**
     * Holds the application context taken on the first getInstance call.
     */
    private final Context mContext;

    /**
     * シングルトン
     */
    private static NaviSetting sInstance = null;

    private NaviSetting(Context context) {
        mContext = context;
    }

    public static NaviSetting getInstance(Context context) {
        // Creates the single instance on first use. Later calls return it and ignore their context
        // argument. Storing getApplicationContext means the instance does not keep the caller's
        // own activity or service context.
        if (sInstance == null) {
            sInstance = new NaviSetting(context.getApplicationContext());
        }
        return sInstance;
    }

    public NTGeoLocation getNaviDefaultLocation() {
        // null is passed as the default. A null string makes split throw NullPointerException, and
        // that branch below leaves storage untouched.
        String locationStr = PreferenceUtils.getString(mContext, NAVI_PREFERENCE_NAME, NAVI_DEFAULT_POSITION_KEY, null);
        try {
            // For example, "1000,2000" splits into two parts, giving latitude 1000 and longitude
            // 2000. Any parts after the second are ignored.
            String[] positionInfo = locationStr.split(",");
            int latMSec = Integer.parseInt(positionInfo[0]);
            int lonMSec = Integer.parseInt(positionInfo[1]);
            return new NTGeoLocation(latMSec, lonMSec);
        } catch (NullPointerException e) {
            // no-op
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // A stored value that is not two comma-separated ints is deleted, so later reads go
            // straight to the default instead of failing again. Examples are "abc", "1000" with no
            // comma, or a number beyond int range.
            PreferenceUtils.remove(mContext, NAVI_PREFERENCE_NAME, NAVI_DEFAULT_POSITION_KEY);
        }
        // Reached on any failure, whether nothing was saved or the saved value was malformed.
        return NaviConfig.DEFAULT_LOCATION;
    }

    public NaviDataType.RealTimeRerouteMode getRealtimeRerouteMode() {
        // Membership is checked on every call. The result can change when membership changes,
        // without anything being saved again.
        if (!MemberStateManager.isMember(mContext)) {
            return DefaultNaviValue.NAVI_REALTIME_REROUTE_MODE_FREE;
        }
        // For members, the stored id is read with MANUAL's id as the default and mapped back to
        // the enum by getMode.
        String modeId = PreferenceUtils.getString(mContext, NAVI_PREFERENCE_NAME, NAVI_REALTIME_REROUTE_MODE_KEY, DefaultNaviValue.NAVI_REALTIME_REROUTE_MODE.getId());
        return NaviDataType.RealTimeRerouteMode.getMode(modeId);
    }

    public boolean isFollowRoadNavigationEnabled() {
        // Non-members get false without the preference being read, so a value saved earlier stays
        // in storage but is ignored.
        if (!MemberStateManager.isMember(mContext)) {
            return false;
        }
        // A member who never saved this setting gets true.
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_FOLLOW_ROAD_NAVIGATION_KEY, DefaultNaviValue.NAVI_FOLLOW_ROAD_NAVIGATION);
    }

    public void saveNaviDefaultLocation(NTGeoLocation location) {

        StringBuilder locationBuilder = new StringBuilder();
        // Writes the format getNaviDefaultLocation parses: latitude, a comma, then longitude. For
        // example, 1000 and 2000 become "1000,2000". A null location throws NullPointerException
        // before anything is written.
        locationBuilder.append(location.getLatitudeMillSec()).append(",").append(location.getLongitudeMillSec());
        PreferenceUtils.putString(mContext, NAVI_PREFERENCE_NAME, NAVI_DEFAULT_POSITION_KEY, locationBuilder.toString());
    }

    public String getNaviBackgroundOffTimerTimeId() {
        // Returns the raw id string, not the enum, and the caller converts it. When nothing is
        // saved the result is ONE_HOUR's id.
        return PreferenceUtils.getString(mContext, NAVI_PREFERENCE_NAME, NAVI_BACKGROUND_OFF_TIMER_TIME_KEY, DefaultNaviValue.NAVI_BACKGROUND_OFF_TIMER_TIME.getId());
    }

    /**
     * Every boolean read from here on follows one pattern: the setting's key, with the matching
     * DefaultNaviValue constant as the default. None of them checks membership.
     */
    public boolean isEtcLaneGuidanceEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_ETC_LANE_GUIDANCE_KEY, DefaultNaviValue.NAVI_ETC_LANE_GUIDANCE);
    }

    public boolean isFloodAnnounceGuidanceEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_FLOOD_ANNOUNCE_GUIDANCE_KEY, DefaultNaviValue.NAVI_FLOOD_ANNOUNCE_GUIDANCE);
    }

    public boolean isNaviAccidentPointGuidanceEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_ACCIDENT_POINT_GUIDANCE_KEY, DefaultNaviValue.NAVI_ACCIDENT_POINT_GUIDANCE);
    }

    public boolean isNaviAudioFocusEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_AUDIO_FOCUS_KEY, DefaultNaviValue.NAVI_AUDIO_FOCUS);
    }

    public boolean isNaviAutoRerouteEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_AUTO_REROUTE_KEY, DefaultNaviValue.NAVI_AUTO_REROUTE);
    }

    public boolean isNaviBackgroundNaviEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_BACKGROUND_NAVI_KEY, DefaultNaviValue.NAVI_BACKGROUND_NAVI);
    }

    public boolean isNaviGuideMargePointEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_GUIDE_MERGE_POINT_KEY, DefaultNaviValue.NAVI_GUIDE_MERGE_POINT);
    }

    public boolean isNaviLandmarkGuidanceEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_LANDMARK_GUIDANCE_KEY, DefaultNaviValue.NAVI_LANDMARK_GUIDANCE);
    }

    public boolean isNaviMuteGuidanceEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_MUTE_GUIDANCE_KEY, DefaultNaviValue.NAVI_MUTE_GUIDANCE);
    }

    public boolean isNaviNavilogEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_NAVILOG_KEY, DefaultNaviValue.NAVI_NAVILOG);
    }

    public boolean isNaviPoliceTrapAlertEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_POLICE_TRAP_ALERT_KEY, DefaultNaviValue.NAVI_POLICE_TRAP_ALERT);
    }

    public boolean isNaviRailwayCrossingEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_RAILWAY_CROSSING_GUIDANCE_KEY, DefaultNaviValue.NAVI_RAILWAY_CROSSING_GUIDANCE);
    }

    public boolean isNaviRecommendLaneGuidanceEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_RECCOMEND_LANE_GUIDANCE_KEY, DefaultNaviValue.NAVI_RECCOMEND_LANE_GUIDANCE);
    }

    public boolean isNaviReverseRunGuidanceEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_REVERSE_RUN_GUIDANCE_KEY, DefaultNaviValue.NAVI_REVERSE_RUN_GUIDANCE);
    }

    public boolean isNaviScenicGuidanceEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_SCENIC_GUIDANCE_KEY, DefaultNaviValue.NAVI_SCENIC_GUIDANCE);
    }

    public boolean isNaviSpeedCameraAlertEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_SPEED_CAMERA_ALERT_KEY, DefaultNaviValue.NAVI_SPEED_CAMERA_ALERT);
    }

    public boolean isNaviVicsGuidanceEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_VICS_GUIDANCE_KEY, DefaultNaviValue.NAVI_VICS_GUIDANCE);
    }

    public boolean isNaviWeatherGuidanceEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_WEATHER_GUIDANCE_KEY, DefaultNaviValue.NAVI_WEATHER_GUIDANCE);
    }

    public boolean isRestRecommendGuidanceEnabled() {
        return PreferenceUtils.getBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_REST_RECOMMEND_GUIDANCE_KEY, DefaultNaviValue.NAVI_REST_RECOMMEND_GUIDANCE);
    }

    /**
     * The saves only write to storage. Nothing in this class notifies the navigation engine, which
     * LibraSettingsManager does separately after saving.
     */
    public void saveEtcLaneGuidanceEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_ETC_LANE_GUIDANCE_KEY, is_enabled);
    }

    public void saveFloodAnnounceGuidanceEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_FLOOD_ANNOUNCE_GUIDANCE_KEY, is_enabled);
    }

    /**
     * Saving works for non-members too, but isFollowRoadNavigationEnabled ignores the stored value
     * until the user is a member.
     */
    public void saveFollowRoadNavigationEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_FOLLOW_ROAD_NAVIGATION_KEY, is_enabled);
    }

    public void saveNaviAccidentPointGuidanceEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_ACCIDENT_POINT_GUIDANCE_KEY, is_enabled);
    }

    public void saveNaviAudioFocusEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_AUDIO_FOCUS_KEY, is_enabled);
    }

    public void saveNaviAutoRerouteEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_AUTO_REROUTE_KEY, is_enabled);
    }

    public void saveNaviBackgroundNaviEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_BACKGROUND_NAVI_KEY, is_enabled);
    }

    public void saveNaviBackgroundOffTimerTimeId(BackgroundOffTime id) {
        // Stores id.getId(), the form getNaviBackgroundOffTimerTimeId returns. A null argument
        // throws NullPointerException and nothing is written.
        PreferenceUtils.putString(mContext, NAVI_PREFERENCE_NAME, NAVI_BACKGROUND_OFF_TIMER_TIME_KEY, id.getId());
    }

    public void saveNaviGuideMargePointEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_GUIDE_MERGE_POINT_KEY, is_enabled);
    }

    public void saveNaviLandmarkGuidanceEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_LANDMARK_GUIDANCE_KEY, is_enabled);
    }

    public void saveNaviMuteGuidanceEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_MUTE_GUIDANCE_KEY, is_enabled);
    }

    public void saveNaviNavilogEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_NAVILOG_KEY, is_enabled);
    }

    public void saveNaviPoliceTrapAlertEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_POLICE_TRAP_ALERT_KEY, is_enabled);
    }

    public void saveNaviRailwayCrossingEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_RAILWAY_CROSSING_GUIDANCE_KEY, is_enabled);
    }

    public void saveNaviRecommendLaneGuidanceEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_RECCOMEND_LANE_GUIDANCE_KEY, is_enabled);
    }

    public void saveNaviReverseRunGuidanceEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_REVERSE_RUN_GUIDANCE_KEY, is_enabled);
    }

    public void saveNaviScenicGuidanceEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_SCENIC_GUIDANCE_KEY, is_enabled);
    }

    public void saveNaviSpeedCameraAlertEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_SPEED_CAMERA_ALERT_KEY, is_enabled);
    }

    public void saveNaviVicsGuidanceEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_VICS_GUIDANCE_KEY, is_enabled);
    }

    public void saveNaviWeatherGuidanceEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_WEATHER_GUIDANCE_KEY, is_enabled);
    }

    public void saveRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode mode) {
        // Saved regardless of membership, but getRealtimeRerouteMode returns it only to members. A
        // null mode throws NullPointerException before anything is written.
        PreferenceUtils.putString(mContext, NAVI_PREFERENCE_NAME, NAVI_REALTIME_REROUTE_MODE_KEY, mode.getId());
    }

    public void saveRestRecommendGuidanceEnabled(boolean is_enabled) {
        PreferenceUtils.putBoolean(mContext, NAVI_PREFERENCE_NAME, NAVI_REST_RECOMMEND_GUIDANCE_KEY, is_enabled);
    }
}
