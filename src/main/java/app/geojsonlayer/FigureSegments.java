/*
 * Groups GeoJSON segments into one native multi-segment for drawing and hit testing. It also keeps
 * a Java list of the same segments, so a native hit handle can be mapped back to its segment
 * object. addSegment puts each segment into both; clearSegments destroys every listed segment and
 * then the native group. The visibility flag is only stored here, and callers read it to decide
 * whether to hit-test the group.
 */
package app.geojsonlayer;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.ArrayList;
import java.util.List;

public class FigureSegments {

    private final NTNvMultiSegment multiSegment;
    private final List<GeoJsonSegment> locationSegments;

    private boolean visible;

    public FigureSegments() {
        multiSegment = new NTNvMultiSegment();
        locationSegments = new ArrayList<>();
        visible = false;
    }

    public void addSegment(GeoJsonSegment segment) {
        multiSegment.addSegment(segment);
        locationSegments.add(segment);
    }

    public void clearSegments() {
        for (GeoJsonSegment figureSegment : locationSegments) {
            // Each listed segment is destroyed before the native group itself is destroyed.
            figureSegment.destroy();
        }
        locationSegments.clear();
        multiSegment.destroy();
    }

    public synchronized GeoJsonSegment findHit(NTNvCamera camera, RectF hitRect, float heightPx, PointF resultOut) {
        long hitHandle = multiSegment.intersectsByGround(camera, hitRect, heightPx, resultOut);
        // A zero handle from the native ground intersection means nothing in hitRect was hit.
        if (hitHandle == 0) {
            return null;
        }
        // find the segment whose native handle was hit
        for (GeoJsonSegment figureSegment : locationSegments) {
            if (figureSegment.matchesNative(hitHandle)) {
                return figureSegment;
            }
        }
        // A handle that matches no listed segment is reported as a miss.
        return null;
    }

    public final void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    public void render(final NTNvCamera camera, final INTNvGLStrokePainter painter) {
        // A null painter skips drawing; the visible flag is not checked here.
        if (painter == null) {
            return;
        }
        multiSegment.render(camera, painter);
    }
}
