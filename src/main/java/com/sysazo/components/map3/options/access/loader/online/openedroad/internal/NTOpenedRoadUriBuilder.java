/*
 * Builds request URLs by appending query parameters to a base URL and rendering them with makeURL.
 * Callers add the datum, coordinate unit, mesh list and request date as needed, and clearQuery
 * drops all of them so one instance can serve several requests. Request dates are always formatted
 * in Asia/Tokyo time, whatever the device zone is.
 */
package com.sysazo.components.map3.options.access.loader.online.openedroad.internal;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTDatum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class NTOpenedRoadUriBuilder {

    private static final TimeZone REQUEST_TIME_ZONE = TimeZone.getTimeZone("Asia/Tokyo");

    /**
     * SimpleDateFormat keeps mutable state, which is why the one method using it is synchronized.
     */
    private final SimpleDateFormat REQUEST_DATE_FORMATTER =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private final Uri.Builder mBuilder;
    private final Map<String, String> mQueryParamMap;

    public NTOpenedRoadUriBuilder(String url) {
        mBuilder = Uri.parse(url).buildUpon();
        mQueryParamMap = new HashMap<>();
        // The zone is set here, before any format call, so every formatted date uses Tokyo time.
        REQUEST_DATE_FORMATTER.setTimeZone(REQUEST_TIME_ZONE);
    }

    public void appendQueryCoordUnit() {
        mBuilder.appendQueryParameter(QUERY_COORD_UNIT_KEY, QUERY_COORD_UNIT_VALUE);
    }

    public void appendQueryDatum(NTDatum datum) {
        // Any datum other than TOKYO, null included, is sent as wgs84.
        String datumStr = datum == NTDatum.TOKYO ? QUERY_DATUM_TOKYO_VALUE : QUERY_DATUM_WGS84_VALUE;
        mBuilder.appendQueryParameter(QUERY_DATUM_KEY, datumStr);
    }

    public void appendQueryMeshList(List<String> meshList) {
        appendQueryMeshList(QUERY_MESH_KEY, meshList);
    }

    /**
     * Joins meshes with dots and drops the trailing one, so ["a", "b"] becomes "a.b". A null or
     * empty list adds no parameter at all.
     */
    public void appendQueryMeshList(String key, List<String> meshList) {
        if (meshList == null || meshList.isEmpty()) {
            return;
        }

        StringBuilder meshBuilder = new StringBuilder();
        for (String mesh : meshList) {
            meshBuilder.append(mesh);
            meshBuilder.append(".");
        }
        meshBuilder.deleteCharAt(meshBuilder.length() - 1);
        mBuilder.appendQueryParameter(key, meshBuilder.toString());
    }

    /**
     * A null date adds nothing; otherwise the date is sent as year-month-day, a literal T, then
     * hours, minutes and seconds, with no zone suffix.
     */
    public synchronized void appendQueryRequestDateParam(@Nullable Date requestDate) {
        if (requestDate == null) {
            return;
        }
        String date = REQUEST_DATE_FORMATTER.format(requestDate);
        mBuilder.appendQueryParameter(QUERY_BASE_DATE_KEY, date);
    }

    /**
     * Appends rather than replaces, so adding the same key twice puts both values in the URL.
     */
    public void appendQueryParameter(String key, String value) {
        mBuilder.appendQueryParameter(key, value);
    }

    public void clearQuery() {
        mBuilder.clearQuery();
    }

    public String makeURL() {
        if (mQueryParamMap != null) {
            for (Map.Entry<String, String> entry : mQueryParamMap.entrySet()) {
                mBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Uri uri = mBuilder.build();
        return uri.toString();
    }

    private static final String QUERY_DATUM_KEY = "datum";
    private static final String QUERY_BASE_DATE_KEY = "base-date";
    private static final String QUERY_COORD_UNIT_KEY = "coord-unit";
    private static final String QUERY_COORD_UNIT_VALUE = "millisec";
    private static final String QUERY_DATUM_TOKYO_VALUE = "tokyo";
    private static final String QUERY_DATUM_WGS84_VALUE = "wgs84";

    private static final String QUERY_MESH_KEY = "mesh";
}
