/*
 * Reports the outcome of map data requests through two callbacks, each given the request kind.
 * Because both callbacks take the same enum, one listener can track success and failure for every
 * kind of data separately.
 */
package com.sysazo.components.map3.options.access;

/**
 * 地図リクエストリスナ
 */
public interface NTOnAccessRequestListener {

    /**
     * Receives the kind of request that completed successfully.
     */
    void onAccessSuccess(NTMapRequestType type);

    /**
     * Mirrors the success callback with the same enum, so results can be paired per request type.
     */
    void onAccessFailure(NTMapRequestType type);

    /**
     * 地図リクエストタイプ
     */
    enum NTMapRequestType {
        MARS_CONFIG,
        MAP,
        PALETTE,
        ANNOTATION,
        PRELOAD_MAP,
        INDOOR,
        HOLIDAY,
        SATELLITE,
        ADDITION_TILE,
        TRAFFIC,
        TRAFFIC_CONGESTION,
        TRAFFIC_REGULATION,
        TRAFFIC_FINE,
        DEFINED_REGULATION,
        ROAD_REGULATION,
        ADMINISTRATIVE_CODE,
        ADMINISTRATIVE_POLYGON,
        LANDMARK3D,
        ELEVATION,
        CROWDINFO,
        RAINFALL,
        DALVIZO,
        GRID_WEATHER,
        POLLEN,
        TEMPERATURE,
        TYPHOON,
        SNOWCOVER,
        SNOWDEPTH,
        WINDBLOW,
        MAP_ICON,
        MAP_SPOT,
        BUS_ROUTE,
        OPENED_ROAD,
        ANNOTATION_ALONG_LINE,
        CUSTOMIZED_ROUTE_INFO,
        CUSTOMIZED_ROUTE_SHAPE,
        MESH_CLUSTER,
        MAP_CAPTURE,
        TRAIN_ROUTE,
        THUNDER,
        LANDMARK,
        TURN_RESTRICTION
    }
}
