/*
 * Builds the tutorial overlay view for a TutorialType and tracks, per type, whether it may still
 * be shown. createLayout maps each type to its layout class. isTutorialEnabled combines a stored
 * shown flag with a list of allowed type names from AppConfig. setTutorialShown writes that flag,
 * and layouts call it when the user closes them.
 */
package com.sysazo.tutorial;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.tutorial.layout.TutorialBaseLayout;
import com.sysazo.tutorial.layout.TutorialDrawerLayout;
import com.sysazo.tutorial.layout.TutorialLiveCameraLayout;
import com.sysazo.tutorial.layout.TutorialRouteConfirmLayout;
import com.sysazo.tutorial.layout.TutorialRouteCustomListLayout;
import com.sysazo.tutorial.layout.TutorialRouteCustomMapLayout;
import com.sysazo.tutorial.layout.TutorialRouteResultLayout;
import com.sysazo.tutorial.layout.TutorialRouteResultOnlyRouteCustomLayout;
import com.sysazo.tutorial.layout.TutorialSpotDetailBottomLayout;
import com.sysazo.tutorial.layout.TutorialSpotDetailMiddleLayout;
import com.sysazo.tutorial.layout.TutorialTrafficMapLayout;
import com.sysazo.tutorial.layout.TutorialTrafficRoadMapLayout;
import com.sysazo.util.SharedPrefsHelper;
import com.sysazo.util.StringUtils;

import config.AppConfig;

import java.util.Arrays;

public class TutorialHelper {

    /**
     * Returns null when activity is null, and for any type without a case here, such as HowTo, so
     * callers must handle a null result.
     */
    public static TutorialBaseLayout createLayout(FragmentActivity activity, TutorialType tutorialType) {
        if (activity == null) return null;
        switch (tutorialType) {
            case Drawer:
                return new TutorialDrawerLayout(activity);
            case LiveCamera:
                return new TutorialLiveCameraLayout(activity);
            case RouteResult:
                return new TutorialRouteResultLayout(activity);
            case RouteResultOnlyRouteCustom:
                return new TutorialRouteResultOnlyRouteCustomLayout(activity);
            case RouteConfirm:
                return new TutorialRouteConfirmLayout(activity);
            case TrafficRoadMap:
                return new TutorialTrafficRoadMapLayout(activity);
            case TrafficFullMap:
                return new TutorialTrafficMapLayout(activity);
            case SpotDetailBottom:
                return new TutorialSpotDetailBottomLayout(activity);
            case SpotDetailMiddle:
                return new TutorialSpotDetailMiddleLayout(activity);
            case RouteCustomMap:
                return new TutorialRouteCustomMapLayout(activity);
            case RouteCustomList:
                return new TutorialRouteCustomListLayout(activity);
            default:
                return null;
        }
    }

    /**
     * Preference name used by both the read in isTutorialEnabled and the write in
     * setTutorialShown; both must use the same name for the flag to round-trip.
     */
    private static final String PREF_NAME = "tutorial";

    /**
     * True only when the type's flag has not been stored as true and its enum name is among the
     * parts StringUtils.split returns for the "enable_tutorial_type" setting. The enum name is
     * "RouteResult", not the key "route_result". An unset flag reads as false, so a listed type
     * keeps showing until it is marked. An empty or missing setting disables every type.
     */
    public static boolean isTutorialEnabled(Context context, TutorialType tutorialType) {
        boolean isShown = SharedPrefsHelper.getBooleanPreference(context, PREF_NAME, tutorialType.getPreferenceKey(), false);
        String typeSetting = AppConfig.getString("enable_tutorial_type");
        // The split result is computed twice, and the null check keeps Arrays.asList from
        // receiving a null array.
        boolean isTypeContains = !TextUtils.isEmpty(typeSetting)
                && StringUtils.split(typeSetting) != null
                && Arrays.asList(StringUtils.split(typeSetting)).contains(tutorialType.name());
        return !isShown && isTypeContains;
    }

    /**
     * Passing false makes the type eligible again. The key comes from the enum, so changing a key
     * means values stored under the old key are no longer read.
     */
    public static void setTutorialShown(Context context, TutorialType tutorialType, boolean shown) {
        SharedPrefsHelper.setBooleanPreference(context, PREF_NAME, tutorialType.getPreferenceKey(), shown);
    }
}
