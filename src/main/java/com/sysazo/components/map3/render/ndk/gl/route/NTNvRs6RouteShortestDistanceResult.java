/*
 * Wraps a native shortest-distance result handle whose fields are read one by one through native
 * getters and released with destroy. It can either adopt a handle produced elsewhere or create its
 * own native object through the no-argument constructor. Direction codes are mapped to the
 * NTPointDirection enum, and the nearest location is filled into a new NTGeoLocation.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.NTRs6RouteShortestDistanceResult;

public class NTNvRs6RouteShortestDistanceResult {

	private long mInstance;

	public NTNvRs6RouteShortestDistanceResult(long instance) {
		mInstance = instance;
	}

	public void destroy() {
		ndkDestroy(mInstance);
		mInstance = 0;
	}

	public NTNvRs6RouteShortestDistanceResult() {
		mInstance = 0;
		mInstance = ndkCreate();
	}

	public int getDistance() {
		return ndkGetDistance(mInstance);
	}

	/**
	 * Native code 1 maps to RIGHT, -1 maps to LEFT, and any other value, such as 0, maps to
	 * CENTER; the native getter can be called up to twice.
	 */
	public NTRs6RouteShortestDistanceResult.NTPointDirection getDirection() {
		if (1 == ndkGetDirection(mInstance)) {
			return NTRs6RouteShortestDistanceResult.NTPointDirection.RIGHT;
		}
		if (-1 == ndkGetDirection(mInstance)) {
			return NTRs6RouteShortestDistanceResult.NTPointDirection.LEFT;
		}
		return NTRs6RouteShortestDistanceResult.NTPointDirection.CENTER;
	}

	public int getNearLinkID() {
		return ndkGetNearLinkID(mInstance);
	}

	public NTGeoLocation getNearLocation() {
		NTGeoLocation location = new NTGeoLocation();
		ndkGetNearLocation(mInstance, location);
		return location;
	}

	private native long ndkCreate();

	private native boolean ndkDestroy(long instance);

	private native int ndkGetDistance(long instance);

	private native int ndkGetDirection(long instance);

	private native int ndkGetNearLinkID(long instance);

	private native boolean ndkGetNearLocation(long instance, NTGeoLocation location);

}
