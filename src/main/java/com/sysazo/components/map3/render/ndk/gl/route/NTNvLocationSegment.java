/*
 * Holds one native polyline of points in millisecond coordinates plus a cached bounding rect. The
 * set-location methods clear the native points, add the new ones and then read the bounding box
 * back from native code into the cache. isInGeoRect tests the cached rect, intersects asks native
 * code, and render draws with a camera and stroke painter. Tolerance, reduction zoom level and
 * Manhattan reduction are passed straight to native code.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import android.graphics.Point;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.type.GeoBoundsMilliSec;

import java.util.List;

public class NTNvLocationSegment {

	static {
		// Loaded when the class initialises, before the first native call.
		System.loadLibrary("NvShared");
		System.loadLibrary("NvRenderer");
		System.loadLibrary("TIAccess");
		System.loadLibrary("RS6");
		System.loadLibrary("NvRendererUtil");
	}
	
	private long mInstance;
    /**
     * Cached bounds; empty after the no-argument constructor and only replaced by the two
     * set-location methods.
     */
    private NTGeoRect mGeoRect;
	
	public NTNvLocationSegment() {
		mInstance = ndkCreate();
        mGeoRect = new NTGeoRect();
	}
	
	/**
	 * Wraps an existing native handle without creating one, and leaves the cached rect unset.
	 */
	public NTNvLocationSegment(long instance) {
		mInstance = instance;
	}
	
	public long getNative() {
		return mInstance;
	}
	
	public void destroy() {
		ndkDestroy(mInstance);
		// Handle set to 0 after the native object is released.
		mInstance = 0;
	}

    public boolean isInGeoRect(NTGeoRect geoRect) {
        // Uses the cached rect, not the native points; clearLocation does not reset it.
        return mGeoRect.intersects(geoRect);
    }
	
	public void render(final NTNvCamera camera, INTNvGLStrokePainter painter) {
		// A null camera or painter makes this a no-op.
		if ((camera == null) || (painter == null)) {
			return;
		}
		ndkRender(mInstance, camera.getNative(), painter.getNative());
	}
	
	public void clearLocation() {
		ndkClearLocation(mInstance);
	}
	
	public void setLocationIntegerList(List<List<Integer>> locationIntegerList) {
		clearLocation();
		
		for (List<Integer> locationEntry : locationIntegerList) {
			// Each inner list is read by the Lat and Lon indexes: for [500, 300] longitude is 500
			// and latitude 300.
			addLocation(locationEntry.get(Lat), locationEntry.get(Lon));
		}

        // The bounding box is refreshed only after all points are added.
        mGeoRect = getBoundingBox();
	}
	
	public void setLocationList(List<NTGeoLocation> locationList) {
		clearLocation();
	
		for (NTGeoLocation location : locationList) {
			addLocation(location);
		}

        mGeoRect = getBoundingBox();
	}
	
	private void addLocation(NTGeoLocation location) {
		if (location == null) {
			return;
		}
		// Native order is x = longitude, y = latitude; null locations are skipped.
		ndkAddLocation(mInstance, location.getLongitudeMillSec(), location.getLatitudeMillSec());
	}
	
	private void addLocation(int latitude, int longitude) {
		// Arguments arrive as latitude, longitude and are swapped into the native x, y order.
		ndkAddLocation(mInstance, longitude, latitude);
	}
	
	public int getTolerance() {
		return ndkGetTolerance(mInstance);
	}
	
	public void setTolerance(int tolerance) {
		ndkSetTolerance(mInstance, tolerance);
	}
	
	public float getReductZoomLevel() {
		return ndkGetReductZoomLevel(mInstance);
	}
	
	public void setReductZoomLevel(float reductZoomLevel) {
		ndkSetReductZoomLevel(mInstance, reductZoomLevel);
	}
	
	public float getManhattanReduction() {
		return ndkGetManhattanReduction(mInstance);
	}
	
	public void setManhattanReduction(float manhattanReduction) {
		ndkSetManhattanReduction(mInstance, manhattanReduction);
	}

    private NTGeoRect getBoundingBox() {
        NTGeoRect geoRect = new NTGeoRect();
        // Native code writes the minimum and maximum corners into the new rect's corner points.
        ndkGetBoundingBox(mInstance, geoRect.mMinLocation, geoRect.mMaxLocation);
        return geoRect;
    }

	public boolean intersects(final GeoBoundsMilliSec bounds) {
		// Null bounds give false without a native call; the corners are passed as x = longitude, y
		// = latitude.
		if (bounds == null) {
			return false;
		}
		final NTGeoLocation southWest = bounds.getSouthWest();
		final NTGeoLocation northEast = bounds.getNorthEast();
		return ndkTouch(mInstance,
				southWest.getLongitudeMillSec(), southWest.getLatitudeMillSec(),
				northEast.getLongitudeMillSec(), northEast.getLatitudeMillSec());
	}
	
	/*------------------------------------------------------------
	                        Native
	------------------------------------------------------------*/
	private static native long  ndkCreate();
	private static native boolean ndkDestroy(long instance);
	private static native boolean ndkRender(long instance, long camera, long painter);
	private static native boolean ndkClearLocation(long instance);
	private static native boolean ndkAddLocation(long instance, int x, int y);
	private static native int     ndkGetTolerance(long instance);
	private static native boolean ndkSetTolerance(long instance, int tolerance);
	private static native float   ndkGetReductZoomLevel(long instance);
	private static native boolean ndkSetReductZoomLevel(long instance, float reductZoomLevel);
	private static native float   ndkGetManhattanReduction(long instance);
	private static native boolean ndkSetManhattanReduction(long instance, float manhattanReduction);
	private static native boolean ndkGetBoundingBox(long instance, Point southWest, Point northEast);
	private static native boolean ndkTouch(long instance, int southWestX, int southWestY, int northEastX, int northEastY);
	
	/**
	 * Positions within each inner list used by setLocationIntegerList: longitude first, latitude
	 * second.
	 */
	private static final int Lat = 1, Lon = 0; 
}
