/*
 * Reads and writes route search settings in the "config" shared preferences through
 * SharedPrefsHelper, with one key per setting. Search priorities are stored as one comma-joined
 * string: setSearchPriorities writes it with joinPriorities, and getSearchPriorities reads it back
 * through parsePriorities. getCarCategory and isUseTrafficInfo return fixed values for
 * non-members, and setUseTrafficInfo drops their writes; the other flags are read and written for
 * everyone. isRouteSearchAllowed combines isHighPriority and isLowPriority into a gate on the
 * request priority.
 */
package com.sysazo.setting;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cardivision.CarDivisionParser;

import com.sysazo.consts.cartype.BaseCarDivision;
import com.sysazo.consts.route.RouteSearchPriority;
import com.sysazo.util.SharedPrefsHelper;
import com.sysazo.util.member.MemberStateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Accessor for the route search settings stored in the "config" preferences.
 */
public class RoutePreferences {

    /**
     * Created lazily by getInstance; the public constructor still allows separate instances to
     * exist.
     */
    private static RoutePreferences instance;
    private final Context context;

    public RoutePreferences(@NonNull final Context context) {
        this.context = context;
    }

    public static RoutePreferences getInstance(final Context context) {
        if (instance == null) {
            // The application context is kept so the shared instance does not hold an Activity.
            // Once the instance is set, later calls return it and ignore their context argument.
            instance = new RoutePreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A comma follows every TAG, so priorities with tags A and B give "A,B," and an empty
     * collection gives "".
     */
    public String joinPriorities(final Collection<RouteSearchPriority> prefs) {
        StringBuilder builder = new StringBuilder();
        for (RouteSearchPriority i : prefs) {
            builder.append(i.TAG).append(",");
        }
        return builder.toString();
    }

    public List<RouteSearchPriority> parsePriorities(final String strings) {
        List<RouteSearchPriority> searchPriorities = new ArrayList<>();
        // Null and empty input both return a new empty list, never null.
        if (TextUtils.isEmpty(strings)) {
            return searchPriorities;
        }
        // String.split drops trailing empty strings, so the trailing comma written by
        // joinPriorities adds no token. Tokens for which RouteSearchPriority.from returns null are
        // skipped, and duplicates and order are kept.
        for (String i : strings.split(",")) {
            RouteSearchPriority value = RouteSearchPriority.from(i);
            if (value != null) {
                searchPriorities.add(value);
            }
        }
        return searchPriorities;
    }

    public BaseCarDivision getCarCategory() {
        // Non-members always get the fixed default car type, whatever is stored; setCarCategory
        // still writes the value for them.
        if (!MemberStateManager.isMember(context)) return DefaultSettings.DEFAULT_CAR_TYPE;
        return CarDivisionParser.parseCarDivision(SharedPrefsHelper.getStringPreference(context, "config", "pref_key_select_car_category", DefaultSettings.DEFAULT_CAR_DIVISION.getKey()));
    }

    public List<RouteSearchPriority> getSearchPriorities() {
        return parsePriorities(SharedPrefsHelper.getStringPreference(context, "config", "pref_key_search_priority", DefaultSettings.DEFAULT_ROUTE_PRIORITIES));
    }

    public boolean isRouteSearchAllowed(boolean isStartRequest, int requestPriority){
        // Start requests are refused at priority 5 or above, and other requests at 2 or below, so
        // 3 and 4 always pass. Example: start with 5 gives false, non-start with 5 gives true, and
        // non-start with 2 gives false.
        if (isStartRequest && isHighPriority(requestPriority)) return false;
        if (!isStartRequest && isLowPriority(requestPriority)) return false;
        return true;
    }

    public boolean isUseTrafficInfo() {
        if (!MemberStateManager.isMember(context)) return false;
        // For members this defaults to true while the key has never been written.
        return SharedPrefsHelper.getBooleanPreference(context, "config", "pref_key_use_traffic_info", true);
    }

    public void setUseTrafficInfo(boolean isUse) {
        // Writes from non-members are dropped without notice, and the getter returns false for
        // them anyway.
        if (!MemberStateManager.isMember(context)) return;
        SharedPrefsHelper.setBooleanPreference(context, "config", "pref_key_use_traffic_info", isUse);
    }

    public boolean isAlongSide() {
        return SharedPrefsHelper.getBooleanPreference(context, "config", "pref_key_along_side", false);
    }

    public boolean isAvoidUnwarrantedRoad() {
        return SharedPrefsHelper.getBooleanPreference(context, "config", "pref_key_avoid_unwarranted_road", true);
    }

    public boolean isHighPriority(int requestPriority){
        return requestPriority >= 5;
    }

    public boolean isLowPriority(int requestPriority){
        return requestPriority <= 2;
    }

    public boolean isUseEtc() {
        return SharedPrefsHelper.getBooleanPreference(context, "config", "pref_key_use_etc", true);
    }

    public boolean isUseFerry() {
        return SharedPrefsHelper.getBooleanPreference(context, "config", "pref_key_use_ferry", false);
    }

    public boolean isUseSmartIc() {
        return SharedPrefsHelper.getBooleanPreference(context, "config", "pref_key_use_smart_ic", false);
    }

    public void resetCarCategory() {
       // With the key removed, getCarCategory for a member falls back to the default division key.
       SharedPrefsHelper.removePreference(context, "config", "pref_key_select_car_category");
    }

    public void setAlongSide(boolean isUse) {
        SharedPrefsHelper.setBooleanPreference(context, "config", "pref_key_along_side", isUse);
    }

    public void setAvoidUnwarrantedRoad(boolean isUse) {
        SharedPrefsHelper.setBooleanPreference(context, "config", "pref_key_avoid_unwarranted_road", isUse);
    }

    public void setCarCategory(BaseCarDivision parseCarDivision) {
        // A null division throws NullPointerException at getKey, before anything is written.
        SharedPrefsHelper.setStringPreference(context, "config", "pref_key_select_car_category", parseCarDivision.getKey());
    }

    public void setSearchPriorities(Collection<RouteSearchPriority> prioritiesToSave) {
        SharedPrefsHelper.setStringPreference(context, "config", "pref_key_search_priority", joinPriorities(prioritiesToSave));
    }

    public void setUseEtc(boolean isUse) {
        SharedPrefsHelper.setBooleanPreference(context, "config", "pref_key_use_etc", isUse);
    }

    public void setUseFerry(boolean isUse) {
        SharedPrefsHelper.setBooleanPreference(context, "config", "pref_key_use_ferry", isUse);
    }

    public void setUseSmartIc(boolean isUse) {
        SharedPrefsHelper.setBooleanPreference(context, "config", "pref_key_use_smart_ic", isUse);
    }
}
