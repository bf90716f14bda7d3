/*
 * Builds a request URL string from a base URL plus query parameters for bus route requests.
 * Callers append parameters in any order through the builder, then call makeURL to get the final
 * string. The mesh list is sent as one parameter whose values are joined with dots, and fixed
 * datum and coordinate unit values are added by their own methods.
 */
package com.sysazo.components.map3.options.access.loader.online.busroute.internal;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NTBusRouteUriBuilder {

    private final static String QUERY_MESH_KEY = "mesh";
    private final static String QUERY_DATUM_KEY = "datum";
    private final static String QUERY_DATUM_VALUE = "tokyo";
    private final static String QUERY_COORD_UNIT_KEY = "coord-unit";
    private final static String QUERY_COORD_UNIT_VALUE = "millisec";
    private final static String QUERY_COURSE_TYPE_KEY = "type";

    /**
     * Mutable; every append call changes this one builder, so parameters build up across calls
     * until clearQuery.
     */
    private final Uri.Builder mBuilder;
    private final Map<String, String> mQueryParamMap;

    public NTBusRouteUriBuilder(String urlLinkStr) {
        mBuilder = Uri.parse(urlLinkStr).buildUpon();
        mQueryParamMap = new HashMap<>();
    }

    /**
     * Uri.Builder encodes the key and value, so callers pass raw text.
     */
    public void appendQueryParameter(String key, String parameter) {
        mBuilder.appendQueryParameter(key, parameter);
    }

    public void appendQueryMeshList(List<String> meshList) {
        appendQueryMeshList(QUERY_MESH_KEY, meshList);
    }

    /**
     * A null or empty list adds no parameter at all rather than an empty one.
     */
    public void appendQueryMeshList(String key, List<String> meshList) {
        if (meshList == null || meshList.isEmpty()) {
            return;
        }
        final StringBuilder meshSb = new StringBuilder();
        // Example: ["533945", "533946"] becomes "533945.533946." and then "533945.533946" after
        // the trailing dot is removed.
        for (String mesh : meshList) {
            meshSb.append(mesh).append(".");
        }
        meshSb.deleteCharAt(meshSb.length() - 1);
        mBuilder.appendQueryParameter(key, meshSb.toString());
    }

    public void appendQueryDatum() {
        mBuilder.appendQueryParameter(QUERY_DATUM_KEY, QUERY_DATUM_VALUE);
    }

    public void appendQueryCoordUnit() {
        mBuilder.appendQueryParameter(QUERY_COORD_UNIT_KEY, QUERY_COORD_UNIT_VALUE);
    }

    public void appendQueryCourseType(String type) {
        mBuilder.appendQueryParameter(QUERY_COURSE_TYPE_KEY, type);
    }

    /**
     * Drops every query parameter, including any parsed from the base URL, while keeping scheme,
     * authority and path.
     */
    public void clearQuery() {
        mBuilder.clearQuery();
    }

    /**
     * Builds without resetting, so the returned string holds all parameters added so far.
     */
    public String makeURL() {
        if (mQueryParamMap != null) {
            for (Map.Entry<String, String> entry : mQueryParamMap.entrySet()) {
                mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return mBuilder.build().toString();
    }
}
