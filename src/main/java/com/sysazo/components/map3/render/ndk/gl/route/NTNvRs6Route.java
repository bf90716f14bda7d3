/*
 * Specializes the native route wrapper for an RS6 route. The constructor creates a native renderer
 * through the static ndkCreate, gives the handle to the base class, and then binds the given RS6
 * route pointer to it. Apart from the distance query, the methods forward getNative() and their
 * arguments to native calls. These calls configure floor data, a target link and node, focused
 * sub-route indices, and paint selectors for the route, unfocused sub-routes, traffic and road
 * alerts. Null paint selectors and null floor data are dropped before they reach native code.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.NTRs6RouteShortestDistanceResult;

import java.util.List;

public class NTNvRs6Route extends NTNvRoute {

	/**
	 * Returns the RS6 route pointer held by the native object in place of the base class's -1.
	 */
	@Override
	public long getRs6RoutePointer() {
		return ndkGetTheRs6Route(getNative());
	}

	/**
	 * Native code returns a handle to a result object, which is wrapped so each field can be read
	 * and copied into a Java-only NTRs6RouteShortestDistanceResult. The native result is destroyed
	 * before returning, so the returned value no longer depends on native memory. Copying has to
	 * happen before destroy, because the wrapper's handle is zero afterwards. The location must be
	 * non-null.
	 */
	public NTRs6RouteShortestDistanceResult calcDistanceFromPointToRoute(NTGeoLocation location) {
		long instance = ndkCalcDistanceFromPointToRoute(getNative(), location.getLongitudeMillSec(), location.getLatitudeMillSec());
		NTNvRs6RouteShortestDistanceResult result = new NTNvRs6RouteShortestDistanceResult(instance);
		NTRs6RouteShortestDistanceResult retResult = new NTRs6RouteShortestDistanceResult(result.getDistance(), result.getDirection(), result.getNearLinkID(), result.getNearLocation());
		result.destroy();
		return retResult;
	}

	/**
	 * ndkCreate is static because it runs inside the super(...) argument, before the instance
	 * exists; the route is attached only after the base constructor has stored the handle that
	 * getNative returns.
	 */
	public NTNvRs6Route(long rs6Route) {
		super(ndkCreate());
		ndkSetRoute(getNative(), rs6Route);
	}

	public long getRoutePointer() {
		return ndkGetRoutePointer(getNative());
	}

	/**
	 * Null floorData is ignored and leaves any earlier floor setting in place; clearFloorData is
	 * the way to remove it.
	 */
	public void setFloorData(NTFloorData floorData) {
		if (floorData == null) {
			return;
		}
		ndkSetFloorData(getNative(), floorData.getAreaID(), floorData.getBuildingID(), floorData.getFloorID());
	}

	public void clearFloorData() {
		ndkClearFloorData(getNative());
	}

	public void setTarget(int linkID, int nodeID) {
		ndkSetTarget(getNative(), linkID, nodeID);
	}

	public void addRoutePaintSelector(NTNvRs6RoutePaintSelector paintSelector) {
		if (paintSelector == null) {
			return;
		}
		ndkAddRoutePaintSelector(getNative(), paintSelector.getNative());
	}

	public void clearRoutePaintSelector() {
		ndkClearRoutePaintSelector(getNative());
	}

	/**
	 * Adds to a native selector list separate from the one addRoutePaintSelector fills; a null
	 * selector is ignored.
	 */
	public void addUnFocusSubRoutePaintSelector(NTNvRs6RoutePaintSelector paintSelector) {
		if (paintSelector == null) {
			return;
		}
		ndkAddUnFocusedSubRoutePaintSelector(getNative(), paintSelector.getNative());
	}

	public void clearUnFocusSubRoutePaintSelector() {
		ndkClearUnFocusedSubRoutePaintSelector(getNative());
	}

	public void setTrafficEnabled(boolean enabled) {
		ndkSetTrafficEnabled(getNative(), enabled);
	}

	public boolean isTrafficEnabled() {
		return ndkGetTrafficEnabled(getNative());
	}

	public void addTrafficPaintSelector(NTNvRs6TrafficPaintSelector paintSelector) {
		if (paintSelector == null) {
			return;
		}
		ndkAddTrafficPaintSelector(getNative(), paintSelector.getNative());
	}

	public void clearTrafficPaintSelector() {
		ndkClearTrafficPaintSelector(getNative());
	}

	public void addFocusedSubRouteIndex(int index) {
		ndkAddFocusedSubRouteIndex(getNative(), index);
	}

	public void removeFocusedSubRouteIndex(int index) {
		ndkRemoveFocusedSubRouteIndex(getNative(), index);
	}

	public void clearFocusedSubRouteIndex() {
		ndkClearFocusedSubRouteIndex(getNative());
	}

	/**
	 * Replaces the focused set by clearing it first and then adding each index in list order, with
	 * duplicates forwarded unchanged. For example, [2, 0] becomes clear, add 2, add 0. An empty
	 * list leaves no focused index. A null list or null element throws after the clear has already
	 * run, which leaves the set empty or only partly filled.
	 */
	public void setFocusedSubRouteIndex(List<Integer> indexList) {
		ndkClearFocusedSubRouteIndex(getNative());
		for (int index : indexList) {
			ndkAddFocusedSubRouteIndex(getNative(), index);
		}
	}

	public void addRoadAlertPaintSelector(NTNvRs6RoadAlertPaintSelector paintSelector) {
		if (paintSelector == null) {
			return;
		}
		ndkAddRoadAlertPaintSelector(getNative(), paintSelector.getNative());
	}

	public void clearRoadAlertPaintSelector() {
		ndkClearRoadAlertPaintSelector(getNative());
	}

	/**
	 * The mask goes to native code unchanged, with no check on the Java side.
	 */
	public void setRoadAlertTypeMask(int mask) {
		ndkSetRoadAlertTypeMask(getNative(), mask);
	}

	public void setRoadAlertEnabled(boolean enabled) {
		ndkSetRoadAlertEnabled(getNative(), enabled);
	}

	public boolean isRoadAlertEnabled() {
		return ndkGetRoadAlertEnabled(getNative());
	}

	public void setVertexDataType(int vertexDataType) {
		ndkSetVertexDataType(getNative(), vertexDataType);
	}

	public int getVertexDataType() {
		return ndkGetVertexDataType(getNative());
	}

	private native boolean ndkAddRoutePaintSelector(long instance, long paintSelector);

	private native boolean ndkClearRoutePaintSelector(long instance);

	private native boolean ndkAddTrafficPaintSelector(long instance, long paintSelector);

	private native boolean ndkClearTrafficPaintSelector(long instance);

	private native boolean ndkAddFocusedSubRouteIndex(long instance, int index);

	private native boolean ndkRemoveFocusedSubRouteIndex(long instance, int index);

	private native boolean ndkClearFocusedSubRouteIndex(long instance);

	private native boolean ndkAddUnFocusedSubRoutePaintSelector(long instance, long paintSelector);

	private native boolean ndkClearUnFocusedSubRoutePaintSelector(long instance);

	private native boolean ndkAddRoadAlertPaintSelector(long instance, long paintSelector);

	private native boolean ndkClearRoadAlertPaintSelector(long instance);

	private native boolean ndkSetRoadAlertTypeMask(long instance, int mask);

	private native boolean ndkSetRoadAlertEnabled(long instance, boolean enabled);

	private native boolean ndkGetRoadAlertEnabled(long instance);

	private static native long ndkCreate();

	private native boolean ndkSetRoute(long instance, long rs6Route);

	private native long ndkGetTheRs6Route(long instance);

	private native long ndkGetRoutePointer(long instance);

	/**
	 * Returns the handle of a native result that calcDistanceFromPointToRoute wraps, copies and
	 * then destroys.
	 */
	private native long ndkCalcDistanceFromPointToRoute(long instance, int longitude, int latitude);

	private native boolean ndkSetFloorData(long instance, int areaID, int buildingID, int floorID);

	private native boolean ndkClearFloorData(long instance);

	private native boolean ndkSetTarget(long instance, int linkID, int nodeID);

	private native boolean ndkSetTrafficEnabled(long instance, boolean enabled);

	private native boolean ndkGetTrafficEnabled(long instance);

	private native int ndkGetVertexDataType(long instance);

	private native boolean ndkSetVertexDataType(long instance, int vertexDataType);
}
