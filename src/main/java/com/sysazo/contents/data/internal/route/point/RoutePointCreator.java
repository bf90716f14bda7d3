/*
 * Maps each kind of source data onto the matching IRoutePoint implementation, whose constructors
 * are package-private. The sources are search spots, road nodes, saved spots, home, office,
 * additional spot-detail data, raw coordinates, group goals and the current location. When the
 * source has a spot, a spot code or both provider and spot ids, it yields a RouteSpotData or
 * RouteSpotCodeData. Otherwise it yields a RoutePointData, whose road category becomes
 * ORDINARY_UNWARRANTED when a node or node id is involved.
 */
package com.sysazo.contents.data.internal.route.point;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.contents.data.gson.spot.Node;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.data.internal.spot.detail.AdditionalPointData;
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData;
import com.sysazo.contents.data.internal.spot.detail.IAdditionalData;
import com.sysazo.contents.data.internal.userdata.MyHome;
import com.sysazo.contents.data.internal.userdata.MyOffice;
import com.sysazo.contents.data.internal.userdata.MySpot;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.util.HyphenPairUtil;

/**
 * {@link IRoutePoint}を作成するクラス
 */
public class RoutePointCreator {

    public static IRoutePoint create(final Spot spot) {
        return new RouteSpotData(spot);
    }

    public static IRoutePoint create(final Spot spot, final int stayTime) {
        // stayTime is passed through unchecked here, and its range of 0 to MAX_STAY_TIME is only
        // declared by the IntRange annotation on the constructor.
        return new RouteSpotData(spot, stayTime);
    }

    public static IRoutePoint create(final Node node) {
        final RoutePointData routePoint = new RoutePointData(node.getName(), node.getCoord().getLat(), node.getCoord().getLon());
        // Points built from a Node get ORDINARY_UNWARRANTED instead of the default EMPTY.
        routePoint.setRoadCategory(NTCarRoadCategory.ORDINARY_UNWARRANTED);
        return routePoint;
    }

    public static IRoutePoint create(final MySpot mySpot) {
        // Both ids must be non-empty to build a spot code. For example, provId set but spotId
        // empty falls to the plain coordinate branch.
        if (!TextUtils.isEmpty(mySpot.spotId) && !TextUtils.isEmpty(mySpot.provId)) {
            return new RouteSpotCodeData(HyphenPairUtil.joinWithHyphen(mySpot.provId, mySpot.spotId), mySpot.name, mySpot.lat, mySpot.lon, mySpot.cateCode);
        } else {
            final RoutePointData routePoint = new RoutePointData(mySpot.name, mySpot.lat, mySpot.lon);
            if (!TextUtils.isEmpty(mySpot.nodeId)) {
                routePoint.setRoadCategory(NTCarRoadCategory.ORDINARY_UNWARRANTED);
            }
            return routePoint;
        }
    }

    public static IRoutePoint create(final MyHome myHome) {
        return new RouteMyHomeData(myHome.areaName, myHome.areaLat, myHome.areaLon, myHome.addressName);
    }

    public static IRoutePoint create(final MyOffice myOffice) {
        return new RouteMyOfficeData(myOffice.areaName, myOffice.areaLat, myOffice.areaLon, myOffice.addressName);
    }

    public static IRoutePoint create(final String name, final int lat, final int lon) {
        return new RoutePointData(name, lat, lon);
    }

    public static IRoutePoint create(final IAdditionalData data) {

        // An AdditionalSpotData whose spot is null does not return here. It falls through to the
        // spot-code and coordinate branches below.
        if (data instanceof AdditionalSpotData) {
            final Spot spot = ((AdditionalSpotData) data).getSpot().getData();
            if (spot != null) {
                return new RouteSpotData(spot);
            }
        }

        if (!TextUtils.isEmpty(data.getSpotCode())) {
            return new RouteSpotCodeData(data.getSpotCode(), data.getName(), data.getLatitude(), data.getLongitude(), data.getCategoryCode());
        } else {
            String name = data.getName();
            final boolean isPointData = data instanceof AdditionalPointData;
            // For point data without a node id, a non-empty address name replaces the name. For
            // example, a name plus a non-empty address name and an empty node id gives a point
            // titled with the address.
            if (isPointData && TextUtils.isEmpty(data.getNodeId())) {
                final String addressName = ((AdditionalPointData) data).getAddressName();
                if (!TextUtils.isEmpty(addressName)) {
                    name = addressName;
                }
            }
            final RoutePointData routePoint = new RoutePointData(name, data.getLatitude(), data.getLongitude());
            // A node id or point data gives ORDINARY_UNWARRANTED. Other additional data without a
            // spot code keeps EMPTY.
            if (!TextUtils.isEmpty(data.getNodeId())) {
                routePoint.setRoadCategory(NTCarRoadCategory.ORDINARY_UNWARRANTED);
            } else if (isPointData) {
                routePoint.setRoadCategory(NTCarRoadCategory.ORDINARY_UNWARRANTED);
            }
            return routePoint;
        }
    }

    public static IRoutePoint createDisplayEmptyRoutePoint(final int latitude, final int longitude) {
        return new RoutePointData("", latitude, longitude);
    }

    public static IRoutePoint createGroupGoal(final String name, final int lat, final int lon) {
        return new RouteGroupGoalData(name, lat, lon);
    }

    public static IRoutePoint createMyLocation(final Context context) {
        // The current location takes its display name from the route_current_location string
        // resource and stores no coordinates.
        return new RouteMyLocationData(context.getString(R.string.route_current_location));
    }
}
