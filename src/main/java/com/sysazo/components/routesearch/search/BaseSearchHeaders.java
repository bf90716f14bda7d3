/*
 * Builds the extra HTTP header map for a route search, one subclass per transport type. Each
 * instance is bound to one transport type and returns null for a section of any other type, so
 * only the matching subclass yields a map. getRouteHeaders serves only the two route-check search
 * types and getSectionHeaders serves every other type. Subclasses call super first and add their
 * headers only when the base map is non-null.
 */
package com.sysazo.components.routesearch.search;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

abstract class BaseSearchHeaders {
    /**
     * Set once in the constructor and compared by identity with the section's transport type.
     */
    private final NTTransportType transportType;

    BaseSearchHeaders(@NonNull NTTransportType type) {
        transportType = type;
    }

    /**
     * For ROUTECHECK the map starts with x-ntj-route-id set to the request's route key; for
     * BYWAY_ROUTE_CHECK it starts empty.
     */
    @CallSuper
    @Nullable
    Map<String, String> getRouteHeaders(@NonNull RouteSearchRequest req, @NonNull NTRouteSearcher.SearchType type) {
        if (req.getSection().getTransportType() != transportType) {
            return null;
        }

        if (type != NTRouteSearcher.SearchType.ROUTECHECK
                && type != NTRouteSearcher.SearchType.BYWAY_ROUTE_CHECK) {
            return null;
        }

        // A fresh mutable map, because overriding subclasses put more entries into it.
        Map<String, String> headers = new HashMap<>();
        if (type == NTRouteSearcher.SearchType.ROUTECHECK) {
            headers.put("x-ntj-route-id", req.getRouteKey());
        }
        return headers;
    }

    @CallSuper
    @Nullable
    Map<String, String> getSectionHeaders(@NonNull NTRouteSection section, @NonNull NTRouteSearcher.SearchType type) {
        if (section.getTransportType() != transportType) {
            return null;
        }

        // Check types are rejected here and accepted by getRouteHeaders, so any search type gets a
        // map from at most one of the two methods.
        if (type == NTRouteSearcher.SearchType.ROUTECHECK
                || type == NTRouteSearcher.SearchType.BYWAY_ROUTE_CHECK) {
            return null;
        }

        Map<String, String> headers = new HashMap<>();
        // Only REROUTE gets a route id here; every other accepted type returns an empty map.
        if (type == NTRouteSearcher.SearchType.REROUTE) {
            headers.put("x-ntj-route-id", section.getRouteIdForReroute());
        }
        return headers;
    }
}
