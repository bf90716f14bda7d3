/*
 * Lists the pages the app can lead the user to, and each constant stores its page name string in
 * PAGENAME.
 */
package com.sysazo.consts.app;

public enum InductionType {

    FIRST_STARTUP("firstStartup"),
    ROUTE_GUIDE("routeGuide"),
    HIGHWAY_ROUTE_GUIDE("highwayRouteGuide"),
    GENERAL_ROUTE_GUIDE("generalRouteGuide"),
    DISTANCE_ROUTE_GUIDE("distanceRouteGuide"),
    ECO_ROUTE_GUIDE("ecoRouteGuide"),
    SCENIC_ROUTE_GUIDE("scenicRouteGuide"),
    AVOID_CONGESTION_ROUTE_GUIDE("avoidCongestion"),
    MYSPOT("myspot"),
    SPOT_HISTORY("spot_history"),
    MYHOME("myhome_renew"),
    MYOFFICE("myoffice_renew"),
    PARKING("parking"),
    VICS("vics"),
    TRAFFIC_MAP("trafficMap"),
    ROAD_INFO("roadInfo"),
    CONGESTION_CONSIDERATION("vicsConsideration"),
    VEHICLE_REGIST("vehicleRegist"),
    REGULATION("regulation"),
    APP_MODE("settingPattern"),
    LIVE_CAMERA("livecamera"),
    MILEAGE("mileage"),
    /**
     * Carrier entries reference only these three constants, and its last two entries use null
     * instead.
     */
    PASS_SUGOTOKU("docomo"),
    PASS_SUMAPASS("au"),
    PASS_APPPASS("softbank"),
    FOLLOW_ROAD_NAVIGATION("followRoadNavigation"),
    ROUTE_CUSTOM("routeCustom"),
    GROUP_DRIVE("garvaTo"),
    VACANT_PARKING("vacantParking"),
    DRIVE_DIAGNOSIS("driveAnalyze"),
    DRIVE_RECORDER("evvoTo"),
    ;

    //大分類(ページ)名
    public final String PAGENAME;

    private InductionType(String pagename){
        this.PAGENAME = pagename;
    }

}
