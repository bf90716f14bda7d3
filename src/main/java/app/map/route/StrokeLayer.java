/*
 * Renders route lines in perspective: RouteSegment objects plus native multi-segments, each drawn
 * once per stroke painter. The segments list's lock also guards the multi-segment list and the
 * painter swap in setStrokeStyles, and drawLayer holds it for the whole pass. Changes made through
 * the DefinedRegulationLayer methods request a redraw. addSegment and removeSegment do not, so
 * their effect shows on the next draw.
 */
package app.map.route;

import android.content.Context;

import app.map2.MapRenderContext;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import layer.DefinedRegulationLayer;
import map.stroke.StrokePainters;
import map.stroke.StrokeStyle;
import render.layer.BaseMapLayer;

public class StrokeLayer extends BaseMapLayer implements DefinedRegulationLayer {
    private Context context;
    private List<INTNvGLStrokePainter> strokePainters;
    /**
     * Guarded by its own monitor, which also serves as the lock for multiSegments and the painter
     * replacement in setStrokeStyles.
     */
    private final List<RouteSegment> segments = Collections.synchronizedList(new LinkedList<RouteSegment>());
    /**
     * Reusable per-frame copy of segments, touched only inside drawLayer under the segments lock.
     */
    private final List<RouteSegment> segmentSnapshot = new LinkedList<>();
    /** Line segments handed in directly (defined regulations), drawn like the route segments. */
    private final List<NTNvMultiSegment> multiSegments = new LinkedList<>();

    public StrokeLayer(Context context, MapRenderContext renderContext) {
        super(renderContext);
        this.context = context;
        strokePainters = new ArrayList<>();
    }

    @Override
    public void onUnload() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void draw(GL11 gl) {

    }

    @Override
    protected void drawLayer(GL11 gl, MapRenderContext renderContext) {

        // With no painters nothing can be stroked, so the method returns before even switching the
        // projection.
        if (strokePainters.isEmpty()) {
            return;
        }

        renderContext.getGLCamera().setProjectionPerspective();

        synchronized (segments) {
            segmentSnapshot.clear();
            segmentSnapshot.addAll(segments);

            // Painters form the outer loop. With painters P1, P2 and segments S1, S2 the order is
            // S1·P1, S2·P1, S1·P2, S2·P2, so each painter's pass covers every line before the next
            // painter starts.
            for (INTNvGLStrokePainter strokePainter : strokePainters) {
                for (RouteSegment segment : segmentSnapshot) {
                    segment.draw(gl, renderContext.getGLCamera(), renderContext.getFloorData(),
                            strokePainter);
                }
                // As with route segments, nothing is drawn on indoor floors.
                if (!renderContext.getFloorData().isIndoor()) {
                    for (NTNvMultiSegment segment : multiSegments) {
                        segment.render(renderContext.getGLCamera(), strokePainter);
                    }
                }
            }
        }

    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent ntTouchEvent) {
        return false;
    }

    public void addSegment(RouteSegment segment) {
        synchronized (segments) {
            segments.add(segment);
        }
    }

    public void removeSegment(RouteSegment segment) {
        synchronized (segments) {
            segments.remove(segment);
        }
    }

    /**
     * Replaces the contents of the painter list in place; the list object itself stays the same.
     */
    public void setStrokePainters(List<INTNvGLStrokePainter> strokePainters) {
        this.strokePainters.clear();
        this.strokePainters.addAll(strokePainters);
    }

    @Override
    public void setStrokeStyles(List<StrokeStyle> styles) {
        synchronized (segments) {
            setStrokePainters(StrokePainters.createPainters(styles));
        }
        requestRedraw();
    }

    @Override
    public void addSegments(NTNvMultiSegment segment) {
        synchronized (segments) {
            multiSegments.add(segment);
        }
        requestRedraw();
    }

    @Override
    public void removeSegments(NTNvMultiSegment segment) {
        synchronized (segments) {
            multiSegments.remove(segment);
        }
        requestRedraw();
    }
}
