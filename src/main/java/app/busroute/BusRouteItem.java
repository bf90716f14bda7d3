/*
 * Holds one bus route as native location segments built from coordinate lists, along with its line
 * info, route data, visibility flag and click listener. addSegment wraps each list in a segment,
 * keys the map by it and adds it to the shared multi-segment. render draws that multi-segment, and
 * intersectSegment hit-tests it and then maps the returned native handle back to a Java segment by
 * scanning the map's keys. After release the map is empty, so render returns without drawing.
 */
package app.busroute;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.busroute.NTBusRouteData;
import com.sysazo.components.map3.render.manager.busroute.NTBusRouteLineInfo;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusRouteItem {

    private NTNvMultiSegment segments;
    /**
     * Its keys are exactly the segments added to segments; release destroys them and
     * intersectSegment scans them to resolve a native handle.
     */
    private Map<NTNvLocationSegment, List<NTGeoLocation>> segmentLocations;
    private NTBusRouteLineInfo lineInfo;
    private NTBusRouteData routeData;
    /**
     * Read by the overlay's tap search; render does not check it.
     */
    private boolean visible;
    
    private OnBusRouteClickListener clickListener;

    /**
     * インターフェース：バスルートがクリックされたことを通知するリスナー
     * 
     */
    public static interface OnBusRouteClickListener {
        /**
         * バスルートがクリックされた
         * 
         * @param routeData
         */
        public void onClickBusRoute(NTBusRouteData routeData);

    }

    public BusRouteItem() {
        segments = new NTNvMultiSegment();
        segmentLocations = new HashMap<NTNvLocationSegment, List<NTGeoLocation>>();
    }

    /**
     * Null lists are ignored. Each call creates a new segment, so adding the same list twice
     * yields two separate segments.
     */
    public synchronized void addSegment(List<NTGeoLocation> locations) {
        if (locations == null) {
            return;
        }

        NTNvLocationSegment locationSegment = new NTNvLocationSegment();
        locationSegment.setLocationList(locations);
        segmentLocations.put(locationSegment, locations);
        segments.addSegment(locationSegment);
    }

    public synchronized void release() {
        for (NTNvLocationSegment segment : segmentLocations.keySet()) {
            segment.destroy();
        }
        segmentLocations.clear();
        segments.destroy();
    }

    /**
     * The native test returns a handle, with 0 meaning no hit. The handle is matched against each
     * key's getNative(), so cost grows with segment count, and an unmatched handle also gives
     * null. The overlay reads crossPoint only after a non-null result.
     */
    public synchronized NTNvLocationSegment intersectSegment(NTNvCamera camera, RectF hitRect, float lineWidth, PointF crossPoint) {
        long ptrSegment = segments.intersectsByGround(camera, hitRect, lineWidth, crossPoint);
        if (ptrSegment == 0) {
            return null;
        }
        for (NTNvLocationSegment segment : segmentLocations.keySet()) {
            if (segment.getNative() == ptrSegment) {
                return segment;
            }
        }
        return null;
    }

    /**
     * クリック時の処理用利用
     */
    public void notifyClicked() {
        // Not synchronized; passes routeData as last set, which is null if setRouteData was never
        // called.
        if (clickListener != null) clickListener.onClickBusRoute(routeData);
    }

    /**
     * Called by the overlay in its draw pass; skips the native draw when nothing was added or
     * release cleared the map.
     */
    synchronized void render(NTNvGLCamera camera, INTNvGLStrokePainter strokePainter) {
        if (segmentLocations.isEmpty()) {
            return;
        }
        segments.render(camera, strokePainter);
    }

    /**
     * 可視状態設定
     * 
     * @param visible
     */
    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    public synchronized void setLineInfo(NTBusRouteLineInfo lineInfo) {
        this.lineInfo = lineInfo;
    }

    public NTBusRouteData getRouteData() {
        return routeData;
    }

    public NTBusRouteLineInfo getLineInfo() {
        return lineInfo;
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * BusRouteDataを設定する
     * 
     * @param routeData
     */
    public void setRouteData(NTBusRouteData routeData) {
        this.routeData = routeData;
    }

    /**
     * クリックを通知するリスナを設定する。
     * 
     * @param listener
     */
    public void setClickListener(OnBusRouteClickListener listener) {
        this.clickListener = listener;
    }
}
