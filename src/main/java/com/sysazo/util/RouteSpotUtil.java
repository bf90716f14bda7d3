/*
 * Decides whether two route spots are the same. Their location lists must match element by
 * element, in order, by equals, and their provider and spot IDs must match, with TextUtils.equals
 * treating two nulls as equal. Lists of different lengths give false at once.
 */
package com.sysazo.util;

import android.text.TextUtils;

import com.sysazo.components.routesearch.route.NTRouteSpot;

public class RouteSpotUtil {

    public static boolean isSameSpot(NTRouteSpot spot1, NTRouteSpot spot2) {
        boolean isSame = false;
        int locationSize1 = spot1.getLocationList().size();
        int locationSize2 = spot2.getLocationList().size();
        if (locationSize1 == locationSize2) {
            for (int i = 0; i < locationSize1; i++) {
                if (!spot1.getLocationList().get(i).getLocation()
                        .equals(spot2.getLocationList().get(i).getLocation())) {
                    return false;
                }
            }
            isSame = TextUtils.equals(spot1.getProvID(), spot2.getProvID())
                    && TextUtils.equals(spot1.getSpotID(), spot2.getSpotID());
        }
        return isSame;
    }
}
