/*
 * Builds the car headers on top of the base map: byway route ids for byway checks, a prefer-route
 * id decided by needsPreferRoute, and the shape-points id. Both overrides return null whenever the
 * base does, so the NTCarSection casts run only for CAR sections. Entries are put in a fixed order
 * onto the base map, so a later put of a key replaces the base value.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

class CarSearchHeaders extends BaseSearchHeaders {
    CarSearchHeaders() {
        super(NTTransportType.CAR);
    }

    @Nullable
    @Override
    Map<String, String> getRouteHeaders(@NonNull RouteSearchRequest req, @NonNull NTRouteSearcher.SearchType type) {
        Map<String, String> headers = super.getRouteHeaders(req, type);
        if (headers == null) {
            return null;
        }
        NTCarSection section = (NTCarSection) req.getSection();

        // The base map is empty for BYWAY_ROUTE_CHECK. Here x-ntj-route-id takes the request's
        // route id, which stays null until setRouteId is called, and the route key moves to the
        // byway header.
        if (type == NTRouteSearcher.SearchType.BYWAY_ROUTE_CHECK) {
            headers.put("x-ntj-route-id", req.getRouteId());
            headers.put("x-ntj-byway-route-id", req.getRouteKey());
        }

        // Only ROUTECHECK and BYWAY_ROUTE_CHECK reach this point, so only the depth test in
        // needsPreferRoute applies here.
        if (needsPreferRoute(type, section)) {
            headers.put("x-ntj-prefer-route-id", req.getRouteKey());
        }

        String shapeId = findShapePointsId(section);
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
        NTCarSection carSection = (NTCarSection) section;
        // No check types reach this point, so only the REROUTE branch of needsPreferRoute can
        // return true. In that case the prefer-route id repeats the reroute id that the base
        // already put as x-ntj-route-id.
        if (needsPreferRoute(type, carSection)) {
            headers.put("x-ntj-prefer-route-id", carSection.getRouteIdForReroute());
        }

        // The base never sets x-ntj-route-id for BYWAY_ROUTE, so this put adds the header rather
        // than replacing one.
        if (type == NTRouteSearcher.SearchType.BYWAY_ROUTE) {
            headers.put("x-ntj-route-id", carSection.getOriginalRouteId());
        }

        String shapeId = findShapePointsId(carSection);
        if (shapeId != null) {
            headers.put("x-ntj-route-shape-points-id", shapeId);
        }
        return headers;
    }

    @Nullable
    private static String findShapePointsId(@NonNull NTCarSection section) {
        if (section.getShapePointsRestoreRouteDir() == NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir.NONE) {
            return null;
        }

        String shapeId = section.getShapePointsId();
        return TextUtils.isEmpty(shapeId) ? null : shapeId;
    }

    /**
     * Returns true for ROUTECHECK or BYWAY_ROUTE_CHECK when depth > 0. Returns true for REROUTE
     * when depth > 0 or enableByway > 0, and false for any other type. Example: a section with
     * depth 0 and enableByway 1 gives true for REROUTE but false for ROUTECHECK.
     */
    private static boolean needsPreferRoute(@NonNull NTRouteSearcher.SearchType type, @NonNull NTCarSection section) {
        switch (type) {
            case BYWAY_ROUTE_CHECK:
            case ROUTECHECK:
                if (section.getDepth() > 0) {
                    return true;
                }
                return false;

            case REROUTE:
                if (section.getDepth() > 0) {
                    return true;
                }
                if (section.getEnableByway() > 0) {
                    return true;
                }
                return false;

            default:
                return false;
        }
    }
}
