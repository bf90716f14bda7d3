/*
 * Groups many NTNvLocationSegment objects, adding each segment's handle to a native multi-segment
 * that draws them all with one painter. Segments from addLocationList are also tracked as owned,
 * so clear destroys only those. Hit tests run three ways: cached rects in isInGeoRect, per-segment
 * native checks from newest to oldest in intersects, and a native camera-based test in
 * intersectsByGround. Each public instance method is synchronized on the object.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.type.GeoBoundsMilliSec;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class NTNvMultiSegment {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvRendererUtil");
    }

    //シンプルなセグメントをリストごと描画
    private final List<NTNvLocationSegment> mSegmentList;

    // Segments made by addLocationList, which clear destroys.
    private final List<NTNvLocationSegment> mOwnedSegmentList;

    /**
     * Native multi-segment handle; 0 after destroy.
     */
    private long mInstance;

    public NTNvMultiSegment() {
        mSegmentList = new LinkedList<>();
        mOwnedSegmentList = new LinkedList<>();
        mInstance = ndkCreate();
    }

    public synchronized void destroy() {
        // Every listed segment is destroyed, then the lists are emptied, then the native container
        // is released.
        for (NTNvLocationSegment segment : mSegmentList) {
            segment.destroy();
        }
        mSegmentList.clear();
        mOwnedSegmentList.clear();
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    public synchronized void render(NTNvCamera camera, INTNvGLStrokePainter painter) {
        if ((camera == null) || (painter == null)) {
            return;
        }
        // Same as the z overload with z = 0.
        ndkRender(mInstance, camera.getNative(), painter.getNative(), 0);
    }

    public synchronized void render(
            NTNvCamera camera, INTNvGLStrokePainter painter,
            float z) {
        if ((camera == null) || (painter == null)) {
            return;
        }
        ndkRender(mInstance, camera.getNative(), painter.getNative(), z);
    }

    public synchronized void clear() {
        // Destroys the segments made by addLocationList; segments passed in through addSegment stay
        // with their caller, unlike destroy.
        mSegmentList.clear();
        // The list and native container are emptied before the owned segments are destroyed.
        ndkClear(mInstance);
        for (NTNvLocationSegment segment : mOwnedSegmentList) {
            segment.destroy();
        }
        mOwnedSegmentList.clear();
    }

    /*------------------------------------------------------------
                            GetBoundingArea
    ------------------------------------------------------------*/
    public synchronized boolean isInGeoRect(NTGeoRect geoRect) {
        // Synchronized. True when any segment's cached rect meets geoRect, and false for an
        // empty list.
        for (NTNvLocationSegment locationSegment : mSegmentList) {
            if (locationSegment.isInGeoRect(geoRect)) {
                return true;
            }
        }
        return false;
    }

    public synchronized long intersectsByGround(
            final NTNvCamera camera,
            final RectF rect, float depth,
            final PointF outPoint) {
        // Camera and rect must be non-null; native code writes a point into outPoint and its long
        // result is returned unchanged.
        return ndkIntersectsByGround(mInstance, camera.getNative(),
                rect.left, rect.top, rect.right, rect.bottom, depth, outPoint);
    }

    public synchronized void addLocationList(List<NTGeoLocation> locationList) {
        // The new segment is owned here from now on and is destroyed by clear or destroy.
        NTNvLocationSegment locationSegment = new NTNvLocationSegment();
        locationSegment.setLocationList(locationList);
        // Added to the shared list and native container first, then recorded as owned.
        addSegment(locationSegment);
        mOwnedSegmentList.add(locationSegment);
    }

    public interface NTMultiSegmentIntersectsListener {
        /**
         * Returning true stops the search in intersects.
         */
        boolean notifyIntersects(NTNvLocationSegment segment);
    }

    /**
     * With segments A, B, C added in that order and only B and C hit, C is checked first; if the
     * listener returns false for C and true for B the result is true, and if it returns false for
     * both the result is still true because a hit was seen; with no hits it is false.
     */
    public synchronized boolean intersects(
            GeoBoundsMilliSec bounds, NTMultiSegmentIntersectsListener listener) {
        if (bounds == null) {
            return false;
        }

        boolean isRequestInvalidate = false;

        // newest segments are checked first; a listener returning true stops the search
        ListIterator<NTNvLocationSegment> iterator =
                mSegmentList.listIterator(mSegmentList.size());
        while (iterator.hasPrevious()) {

            final NTNvLocationSegment segment = iterator.previous();

            if (!segment.intersects(bounds)) {
                continue;
            }

            isRequestInvalidate = true;
            if (listener == null) {
                // Without a listener the first hit ends the search.
                return true;
            }
            if (listener.notifyIntersects(segment)) {
                return true;
            }
        }
        return isRequestInvalidate;
    }

    public synchronized void addSegment(NTNvLocationSegment segment) {
        // No duplicate check: adding the same segment twice adds it twice here and in native code.
        mSegmentList.add(segment);
        ndkAdd(mInstance, segment.getNative());
    }

    /*------------------------------------------------------------
                            Native
    ------------------------------------------------------------*/
    private static native long ndkCreate();

    private static native boolean ndkDestroy(long instance);

    private static native boolean ndkRender(
            long instance,
            long camera, long painter, float z);

    private static native long ndkIntersectsByGround(
            long instance, long camera,
            float left, float top, float right, float bottom,
            float depth, PointF outPoint);

    private static native boolean ndkAdd(long instance, long segment);

    private static native boolean ndkClear(long instance);

}
