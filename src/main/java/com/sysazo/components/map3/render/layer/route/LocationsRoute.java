/*
 * Builds a route from geographic points by wrapping an NTNvLocationsRoute and appending each given
 * location in list order; a null list leaves the route without points.
 */
package com.sysazo.components.map3.render.layer.route;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationsRoute;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator;

import java.util.List;

public class LocationsRoute extends NTAbstractRoute {

    public LocationsRoute(Context context, List<NTGeoLocation> locations, List<NTNvRoutePaintCreator> paintCreators) {
        super(context, new NTNvLocationsRoute(), paintCreators);
        if (locations == null) {
            return;
        }
        for (NTGeoLocation location : locations) {
            addLocation(location);
        }
    }

    /**
     * Appends one point to the native route; the cast holds because the constructor always
     * supplies an NTNvLocationsRoute.
     */
    public void addLocation(NTGeoLocation location) {
        ((NTNvLocationsRoute) getNvRoute()).addLocation(location);
    }

}
