/*
 * Maps each route search priority choice to three things: a string tag, the search component's
 * NTCarRouteSearchPriority value, and string resources for its label and description. The three
 * from overloads find an entry by tag, by priority object or by numeric value. Each scans values()
 * in declaration order and returns the first match, or null if none matches. getLabel and
 * getDescription resolve the resource ids through the Context they are given.
 */
package com.sysazo.consts.route;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam.NTCarRouteSearchPriority;
import com.sysazo.local.audrive.gl.R;

public enum RouteSearchPriority {
    /** おすすめ */
    RECOMMEND(
            "recommend",
            NTCarRouteSearchPriority.DEFAULT,
            R.string.route_search_priority_recommend_label,
            R.string.route_search_priority_recommend_description),
    /** 高速優先 */
    EXPRESS(
            "express",
            NTCarRouteSearchPriority.EXPRESS,
            R.string.route_search_priority_express_label,
            R.string.route_search_priority_express_description),
    /** 一般優先 */
    FREE(
            "free",
            NTCarRouteSearchPriority.FREE,
            R.string.route_search_priority_free_label,
            R.string.route_search_priority_free_description),
    /** 距離優先 */
    DISTANCE(
            "distance",
            NTCarRouteSearchPriority.DISTANCE_STRONG,
            R.string.route_search_priority_distance_label,
            R.string.route_search_priority_distance_description),
    /** エコ */
    ECO(
            "eco",
            NTCarRouteSearchPriority.ECO,
            R.string.route_search_priority_eco_label,
            R.string.route_search_priority_eco_description),
    /** 景観 */
    SCENIC(
            "scenic",
            NTCarRouteSearchPriority.SCENIC,
            R.string.route_search_priority_scenic_label,
            R.string.route_search_priority_scenic_description),
    /** 渋滞回避 */
    AVOID_JAM(
            "avoid_congestion",
            NTCarRouteSearchPriority.AVOID_CONGESTION,
            R.string.route_search_priority_avoid_congestion_label,
            R.string.route_search_priority_avoid_congestion_description);

    /**
     * String key for this choice, matched by from(String); every entry has a distinct non-null
     * TAG.
     */
    public final String TAG;
    public final NTCarRouteSearchPriority PRIORITY;

    /**
     * String resource ids that are read only through getLabel and getDescription.
     */
    private final int LABEL;
    private final int DESCRIPTION;

    RouteSearchPriority(String tag, NTCarRouteSearchPriority priority, int label, int description) {
        TAG = tag;
        PRIORITY = priority;
        LABEL = label;
        DESCRIPTION = description;
    }

    /**
     * TextUtils.equals is null-safe, so a null or unknown tag falls through every entry and
     * returns null instead of throwing, and callers must handle that null.
     */
    public static RouteSearchPriority from(String tag) {
        for (RouteSearchPriority rsp : values()) {
            if (TextUtils.equals(tag, rsp.TAG)) {
                return rsp;
            }
        }
        return null;
    }

    /**
     * Compares by identity, so null or a priority that no entry uses returns null.
     */
    public static RouteSearchPriority from(NTCarRouteSearchPriority priority) {
        for (RouteSearchPriority rsp : values()) {
            if (priority == rsp.PRIORITY) {
                return rsp;
            }
        }
        return null;
    }

    /**
     * Compares value with PRIORITY.getValue() of each entry; the first entry in declaration order
     * wins, and no match returns null.
     */
    public static RouteSearchPriority from(int value) {
        for (RouteSearchPriority rsp : values()) {
            if (value == rsp.PRIORITY.getValue()) {
                return rsp;
            }
        }
        return null;
    }

    public String getLabel(Context context) {
        return context.getString(LABEL);
    }

    public String getDescription(Context context) {
        return context.getString(DESCRIPTION);
    }
}
