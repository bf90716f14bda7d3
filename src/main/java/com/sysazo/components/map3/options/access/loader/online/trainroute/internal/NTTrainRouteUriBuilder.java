/*
 * Builds a request URL by appending query parameters to a base URL through a mutable Uri.Builder.
 * Each append call adds to the builder straight away, in call order, and repeated keys are kept
 * rather than replaced. The datum, mesh-list and coordinate-unit helpers write fixed keys with
 * fixed or joined values. makeURL adds the entries of the parameter map and returns the string.
 * clearQuery drops everything appended so far.
 */
package com.sysazo.components.map3.options.access.loader.online.trainroute.internal;

import android.net.Uri;

import com.sysazo.components.common.location.NTDatum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NTTrainRouteUriBuilder {

    private static final String QUERY_DATUM_KEY = "datum";
    private static final String QUERY_COORD_UNIT_KEY = "coord-unit";
    private static final String QUERY_MESH_KEY = "mesh";

    private static final String QUERY_COORD_UNIT_VALUE = "millisec";

    private static final String QUERY_DATUM_WGS84_VALUE = "wgs84";
    private static final String QUERY_DATUM_TOKYO_VALUE = "tokyo";

    private final Uri.Builder mBuilder;
    private final Map<String, String> mQueryParamMap;

    public NTTrainRouteUriBuilder(String baseURL) {
        mBuilder = Uri.parse(baseURL).buildUpon();
        mQueryParamMap = new HashMap<>();
    }

    public void appendQueryDatum(NTDatum datum) {
        final String datumValue;
        // Only TOKYO maps to the tokyo value. Every other datum, including null, is sent as wgs84.
        if (datum == NTDatum.TOKYO) {
            datumValue = QUERY_DATUM_TOKYO_VALUE;
        } else {
            datumValue = QUERY_DATUM_WGS84_VALUE;
        }

        mBuilder.appendQueryParameter(QUERY_DATUM_KEY, datumValue);
    }

    public void appendQueryMeshList(List<String> meshList) {
        appendQueryMeshList(QUERY_MESH_KEY, meshList);
    }

    public void appendQueryMeshList(String key, List<String> meshList) {
        // A null or empty list appends nothing, so the key is left out of the URL entirely.
        if (meshList == null || meshList.isEmpty()) {
            return;
        }

        // Meshes are joined with dots. Example: ["533945", "533946"] builds "533945.533946." and
        // the trailing dot is then removed. A non-empty list guarantees there is a dot to remove.
        StringBuilder builder = new StringBuilder();
        for (String mesh : meshList) {
            builder.append(mesh).append(".");
        }
        builder.deleteCharAt(builder.length() - 1);

        mBuilder.appendQueryParameter(key, builder.toString());
    }

    public void appendQueryCoordUnit() {
        mBuilder.appendQueryParameter(QUERY_COORD_UNIT_KEY, QUERY_COORD_UNIT_VALUE);
    }

    /**
     * Appends without checking for an existing key, so calling it twice with one key yields two
     * parameters.
     */
    public void appendQueryParameter(String key, String value){
        mBuilder.appendQueryParameter(key, value);
    }

    public void clearQuery() {
        mBuilder.clearQuery();
    }

    public String makeURL() {
        // The map entries are appended on every call, and the builder keeps everything appended
        // before.
        if (mQueryParamMap != null) {
            for (Map.Entry<String, String> entry : mQueryParamMap.entrySet()) {
                mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return mBuilder.build().toString();
    }
}
