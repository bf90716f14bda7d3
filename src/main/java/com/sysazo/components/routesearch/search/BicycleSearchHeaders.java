/*
 * Adds the shape-points id header for bicycle sections on top of the base route and section
 * headers. Both overrides return null whenever the base returns null, so the NTBicycleSection
 * casts run only after the base has matched the BICYCLE transport type.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

class BicycleSearchHeaders extends BaseSearchHeaders {
    BicycleSearchHeaders() {
        super(NTTransportType.BICYCLE);
    }

    @Nullable
    @Override
    Map<String, String> getRouteHeaders(@NonNull RouteSearchRequest req, @NonNull NTRouteSearcher.SearchType type) {
        Map<String, String> headers = super.getRouteHeaders(req, type);
        if (headers == null) {
            return null;
        }
        // Reached only for the route-check types on a BICYCLE section, because the base returned a
        // map.
        String shapeId = findShapePointsId((NTBicycleSection) req.getSection());
        if (shapeId != null) {
            headers.put("x-ntj-route-shape-points-id", shapeId);
        }
        return headers;
    }

    @Nullable
    @Override
    Map<String, String> getSectionHeaders(@NonNull NTRouteSection section, @NonNull NTRouteSearcher.SearchType type) {
        Map<String, String> headers = super.getSectionHeaders(section, type);
        if (headers == null) {
            return null;
        }
        // Runs for every non-check search type on a BICYCLE section, including plain searches, not
        // just REROUTE.
        String shapeId = findShapePointsId((NTBicycleSection) section);
        if (shapeId != null) {
            headers.put("x-ntj-route-shape-points-id", shapeId);
        }
        return headers;
    }

    /**
     * Returns null when shape-point restoration is NONE or when the id is null or empty, so the
     * header is only ever put with a usable id.
     */
    @Nullable
    private static String findShapePointsId(@NonNull NTBicycleSection section) {
        if (section.getShapePointsRestoreRouteDir() == NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir.NONE) {
            return null;
        }

        String shapeId = section.getShapePointsId();
        return TextUtils.isEmpty(shapeId) ? null : shapeId;
    }
}
