/*
 * Turns one TrafficRoad record into display values: an icon picked from its congestion code, a
 * start-to-end section text, a congestion or regulation detail with its cause, a distance text and
 * a search-time label. All methods are static and read only their arguments. The text methods
 * return null when there is nothing to show, except the time label, which falls back to a no-data
 * string.
 */
package com.sysazo.local.navitimedrive.ui.fragment.traffic.road;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.contents.data.gson.traffic.TrafficRoad;
import com.sysazo.local.audrive.gl.R;

import java.util.Calendar;

public class TrafficRoadResourceUtils {

    /**
     * Congestion code "2" gives the congestion icon and "3" the jam icon; any other code, or no
     * congestion object at all, falls back to the regulation icon.
     */
    public static final @DrawableRes
    int getIconResourceId(TrafficRoad trafficRoad) {
        int iconResource;
        if(trafficRoad.getCongestion() != null) {
            if("2".equals(trafficRoad.getCongestion().getCode())) {
                iconResource = R.drawable.trafficroad_ic_congestion;
            } else {
                if("3".equals(trafficRoad.getCongestion().getCode())) {
                    iconResource = R.drawable.trafficroad_ic_jam;
                } else {
                    iconResource = R.drawable.trafficroad_ic_regulation;
                }
            }
        } else {
            iconResource = R.drawable.trafficroad_ic_regulation;
        }
        return iconResource;
    }

    /**
     * Returns null when the start point or its name is missing. With only a start point the result
     * is its name plus suffix; otherwise both ends, each with its suffix, go into the section
     * format resource.
     */
    public static @Nullable String getSectionString(@NonNull Context context, @NonNull TrafficRoad trafficRoad) {
        TrafficRoad.TrafficPoint from = trafficRoad.getFrom();
        if (from == null) {
            return null;
        }
        String fromName = from.getName();
        if (TextUtils.isEmpty(fromName)) {
            return null;
        }
        TrafficRoad.TrafficPoint to = trafficRoad.getTo();
        if (to == null || TextUtils.isEmpty(to.getName())) {
            return from.getName() + from.getSuffix();
        }
        return context.getString(R.string.trafficroad_info_section_format, from.getName() + from.getSuffix(), to.getName() + to.getSuffix());
    }

    /**
     * Uses the congestion name, or the regulation name only when there is no congestion object,
     * then appends the cause after two spaces if text is already present; returns null when
     * nothing was added.
     */
    public static @Nullable String getDetailString(@NonNull TrafficRoad trafficRoad) {
        StringBuilder builder = new StringBuilder();
        if (trafficRoad.getCongestion() != null) {
            String congestion = trafficRoad.getCongestion().getName();
            if (!TextUtils.isEmpty(congestion)) {
                builder.append(congestion);
            }
        } else if (trafficRoad.getRegulation() != null) {
            String regulation = trafficRoad.getRegulation().getName();
            if (!TextUtils.isEmpty(regulation)) {
                builder.append(regulation);
            }
        }
        if (trafficRoad.getCause() != null) {
            String cause = trafficRoad.getCause().getName();
            if (!TextUtils.isEmpty(cause)) {
                if (builder.length() > 0) {
                    builder.append("  ");
                }
                builder.append(cause);
            }
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    public static @Nullable String getDistanceString(@NonNull TrafficRoad trafficRoad) {
        int distance = trafficRoad.getDistance();
        if (distance <= 0) {
            return null;
        } else if (distance < 1000) {
            return distance + "m";
        } else {
            int km = distance / 1000;
            if (km >= 10) {
                return km + "km";
            } else {
                // Below 10 km one truncated decimal is kept: 2345 m gives km 2 and 23 - 20 = 3, so
                // "2.3km"; 12500 m gives "12km" and 999 m gives "999m".
                return km + "." + (distance/100 - km*10) + "km";
            }
        }
    }

    /**
     * A null time gives the no-data string; otherwise the Calendar is the only format argument, so
     * the resource's conversions decide how the time reads.
     */
    public static @NonNull String getSearchTimeString(@NonNull Context context, @Nullable Calendar searchTime) {
        if(searchTime == null) {
            return context.getString(R.string.traffic_vicstime_for_no_data);
        }
        return String.format(context.getString(R.string.traffic_vicstime_format), searchTime);
    }
}
