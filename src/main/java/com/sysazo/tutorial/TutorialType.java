/*
 * Lists each tutorial and the preference key its shown flag is stored under. TutorialHelper uses
 * the key for storage, while the config check matches the constant's name.
 */
package com.sysazo.tutorial;

public enum TutorialType {
    Drawer("drawer"),
    LiveCamera("livecamera_select_spot"),
    RouteResult("route_result"),
    RouteResultOnlyRouteCustom("route_result_only_route_custom"),
    RouteConfirm("route_confirm"),
    TrafficRoadMap("traffic_road_map"),
    TrafficFullMap("traffic_full_map"),
    SpotDetailBottom("spot_detail_bottom"),
    SpotDetailMiddle("spot_detail_middle"),
    HowTo("how_to"),
    RouteCustomMap("route_custom_map"),
    RouteCustomList("route_custom_list");

    private final String prefKey;

    TutorialType(String prefKey) {
        this.prefKey = prefKey;
    }

    /**
     * Package-private; TutorialHelper uses it to build the preference key for each flag.
     */
    String getPreferenceKey() {
        return prefKey;
    }
}
