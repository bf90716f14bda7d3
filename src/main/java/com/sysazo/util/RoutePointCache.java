/*
 * Keeps the route's points (start, via points in order, goal) as one serialized ArrayList in the
 * app file "CacheFileSKGPoints.dat", read and written through FileUtil. saveRoutePoints and save
 * replace the whole list, and updateRoutePoint changes one point in the stored list.
 * saveRoutePointList is the single writer, and it deletes the file instead of storing an empty
 * list. Saving only happens when the search parameter or route info asks for it.
 */
package com.sysazo.util;

import android.content.Context;

import com.sysazo.consts.route.RoutePointType;
import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.local.navitimedrive.ui.fragment.route.top.parts.RoutePointDisplayListHandler;
import com.sysazo.map.route.search.AbstractRouteInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoutePointCache {

	public static void saveRoutePoints(final Context context, final RouteSearchParameter searchParameter) {
		if (context == null || searchParameter == null) {
			return;
		}
		if (!searchParameter.isSaveRoutePoint()) {
			return;
		}
		// The order is start, vias, goal, so index 0 is the start and the last index is the goal;
		// updateRoutePoint relies on this.
		ArrayList<IRoutePoint> routs = new ArrayList<>();
		routs.add(searchParameter.getStartRoutePoint());
		List<IRoutePoint> viaList = searchParameter.getViaRoutePoints();
		if (searchParameter.getViaRoutePoints() != null) {
			routs.addAll(viaList);
		}
		routs.add(searchParameter.getGoalRoutePoint());
		for (int i = 0; i < routs.size(); i++) {
			// Missing points become empty placeholders so every position keeps its role.
			if (null == routs.get(i)) {
				routs.set(i, RoutePointDisplayListHandler.createEmptyRoutePoint());
			}
		}
		saveRoutePointList(context, routs);
	}

	public static boolean updateRoutePoint(final Context context, final RoutePointType pointType, final IRoutePoint point) {
		ArrayList<IRoutePoint> routPoints = (ArrayList<IRoutePoint>) FileUtil.readSerializable(context, "CacheFileSKGPoints.dat");
		// With no cache, the list starts as two empty points, start and goal, so index 0 and the
		// last index exist.
		if (routPoints == null) {
			routPoints = new ArrayList<>();
			routPoints.add(RoutePointDisplayListHandler.createEmptyRoutePoint());
			routPoints.add(RoutePointDisplayListHandler.createEmptyRoutePoint());
		}

		switch (pointType) {
		case START:
			routPoints.set(0, point);
			saveRoutePointList(context, routPoints);
			break;
		case GOAL:
			if (routPoints.size() > 1) {
				// The goal is always the last element; a one-element list gets the goal appended
				// after it.
				routPoints.set(routPoints.size() - 1, point);
			} else {
				routPoints.add(point);
			}
			saveRoutePointList(context, routPoints);
			break;
		case VIA:
			final int index = point.getIndex();
			// The via index counts positions in the whole list, where 0 is the start. An index of
			// -1 or past the end inserts the point just before the goal, so [S, G] becomes [S, V,
			// G].
			if (index != -1 && index <= routPoints.size() - 1) {
				routPoints.set(index, point);
			} else {
				routPoints.add(routPoints.size() - 1, point);
			}
			saveRoutePointList(context, routPoints);
			break;
		}
		// true is returned on every path.
		return true;
	}

	public static void saveRoutePointList(final Context context, final Serializable object) {
		if (object == null) {
			FileUtil.deleteFile(context, "CacheFileSKGPoints.dat");
			return;
		}
		if (object instanceof ArrayList) {
			// An empty list removes the cache file rather than writing an empty one, the same as
			// null does.
			if (((ArrayList) object).isEmpty()) {
				FileUtil.deleteFile(context, "CacheFileSKGPoints.dat");
				return;
			}
		}
		FileUtil.writeSerializable(context, object, "CacheFileSKGPoints.dat");
	}

	public static void save(final Context context, final List<IRoutePoint> object, final AbstractRouteInfo routeInfo) {
		if (!routeInfo.isSaveRoutePoint()) {
			return;
		}
		// Copied into an ArrayList because the writer needs a Serializable and treats only
		// ArrayList specially.
		saveRoutePointList(context, new ArrayList<>(object));
	}
}
