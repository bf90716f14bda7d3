/*
 * Holds one train route's geometry as location segments bundled in a native multi-segment,
 * together with its line info, route data, visibility flag and a click listener. addSegment
 * registers each location list both in the multi-segment, which renders and hit-tests, and in a
 * map keyed by segment, which intersectsSegment uses to turn a native handle back into the Java
 * segment. clearSegments destroys every segment and then the multi-segment.
 */
package app.trainroute;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.trainroute.NTTrainRouteData;
import com.sysazo.components.map3.render.manager.trainroute.NTTrainRouteLineInfo;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainRouteLine {
    private boolean visible;

    /**
     * The listener told by onClick, passing this line's route data.
     */
    private TrainRouteLine.RouteClickListener layer;
    private NTNvMultiSegment segments;
    private NTTrainRouteLineInfo lineInfo;
    private NTTrainRouteData routeData;
    /**
     * Keys are every segment added so far; the map serves the handle lookup and decides whether
     * render draws anything.
     */
    private Map<NTNvLocationSegment, List<NTGeoLocation>> segmentLocations;

    public TrainRouteLine() {
        this.segments = new NTNvMultiSegment();
        this.segmentLocations = new HashMap<>();
    }

    /**
     * Returns null both when nothing is hit and when the native handle matches no registered
     * segment.
     */
    public synchronized NTNvLocationSegment intersectsSegment(NTNvCamera camera, RectF hitRect, float tolerance, PointF hitPos) {
        // the native handle of the hit segment, 0 when nothing was hit
        long nativeSegment = this.segments.intersectsByGround(camera, hitRect, tolerance, hitPos);
        if (nativeSegment == 0L) {
            return null;
        }

        // Linear search comparing native handles, so its cost grows with the number of segments.
        for (NTNvLocationSegment segment : this.segmentLocations.keySet()) {
            if (segment.getNative() == nativeSegment) {
                return segment;
            }
        }
        return null;
    }

    public void onClick() {
        // Read into a local once, so the null check and the call use the same listener.
        TrainRouteLine.RouteClickListener listener = this.layer;
        if (listener != null) {
            listener.onClickTrainRoute(this.routeData);
        }

    }

    public synchronized void addSegment(List<NTGeoLocation> locations) {
        if (locations != null) {
            NTNvLocationSegment segment = new NTNvLocationSegment();
            segment.setLocationList(locations);
            segment.setTolerance(0);
            this.segmentLocations.put(segment, locations);
            this.segments.addSegment(segment);
        }
    }

    public synchronized void clearSegments() {
        for (NTNvLocationSegment segment : this.segmentLocations.keySet()) {
            segment.destroy();
        }

        this.segmentLocations.clear();
        this.segments.destroy();
    }

    synchronized void render(NTNvGLCamera camera, INTNvGLStrokePainter painter) {
        // A line with no segments draws nothing.
        if (!this.segmentLocations.isEmpty()) {
            this.segments.render(camera, painter);
        }

    }

    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    public synchronized void setLineInfo(NTTrainRouteLineInfo lineInfo) {
        this.lineInfo = lineInfo;
    }

    public NTTrainRouteLineInfo getLineInfo() {
        return this.lineInfo;
    }

    public NTTrainRouteData getRouteData() {
        return this.routeData;
    }

    /**
     * False until setVisible(true); the layer also checks the line info's own visibility
     * separately.
     */
    public final boolean isVisible() {
        return this.visible;
    }

    public void setLayer(TrainRouteLine.RouteClickListener layer) {
        this.layer = layer;
    }

    public void setRouteData(NTTrainRouteData routeData) {
        this.routeData = routeData;
    }

    public interface RouteClickListener {
        void onClickTrainRoute(NTTrainRouteData pointData);
    }
}
