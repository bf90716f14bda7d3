/*
 * Map layer that draws train route lines in priority order and turns a lifted touch into a click
 * on the nearest drawn line. addRoutes and removeRoutes maintain the route list and the largest
 * stroke count. Each drawLayer call copies the GL camera into a private camera, sorts the routes,
 * draws them one stroke index at a time and records which lines were drawn. handleLayerTouch
 * hit-tests against that camera and that set, so a tap is judged against the last frame drawn. The
 * painter helper is bracketed by preDraw and postDraw each frame and is released in onUnload and
 * onDestroy.
 */
package app.trainroute;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.trainroute.NTTrainRouteLineInfo;
import com.sysazo.components.map3.render.manager.trainroute.tool.NTTrainRoutePainterHelper;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.util.GeoUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import map.stroke.StrokeStyle;
import render.layer.BaseMapLayer;

public class TrainRouteLayer extends BaseMapLayer {
    /**
     * Refreshed from the GL camera at each draw and reused by touch handling, so taps map against
     * the view of the last frame.
     */
    private final NTNvCamera camera;
    private final NTTrainRoutePainterHelper painterHelper;
    private final List<TrainRouteLine> routes;
    /**
     * Lines that received at least one stroke in the last frame; only these can be selected by a
     * tap.
     */
    private final List<TrainRouteLine> visibleRoutes;
    /**
     * Largest stroke style list size among the routes, which bounds the stroke passes in
     * drawRoutes; it only grows on add and is recomputed on removal.
     */
    private int maxStrokeCount;
    private final int iconSizePx;
    private Context context;
    private final Comparator<TrainRouteLine> lineComparator;

    public TrainRouteLayer(Context context, MapRenderContext mapRenderContext) {
        super(mapRenderContext);
        this.lineComparator = new Comparator<TrainRouteLine>() {
            @Override
            public int compare(TrainRouteLine lhs, TrainRouteLine rhs) {
                // Lower priority values sort first; lines with equal priority are ordered by their
                // relline id.
                int priorityDiff = lhs.getLineInfo().getPriority() - rhs.getLineInfo().getPriority();
                if (priorityDiff != 0) {
                    return priorityDiff;
                }
                return lhs.getRouteData().getRellineId().compareTo(rhs.getRouteData().getRellineId());
            }
        };
        this.context = context;
        // Side of the tap hit square: 28 dp in pixels, e.g. 84 px at density 3.
        this.iconSizePx = (int) (context.getResources().getDisplayMetrics().density * 28);
        this.camera = new NTNvCamera();
        // Individual list operations are synchronized, and the iterations over these lists run
        // inside the layer's synchronized draw and touch methods.
        this.routes = Collections.synchronizedList(new LinkedList<>());
        this.visibleRoutes = Collections.synchronizedList(new LinkedList<>());
        this.painterHelper = new NTTrainRoutePainterHelper(this.context);
        this.maxStrokeCount = 0;
    }

    /**
     * Left empty because this layer renders through drawLayer.
     */
    @Override
    public void draw(GL11 gl) {
    }

    @Override
    public void onUnload() {
        this.painterHelper.onUnload();
    }

    private final RectF hitRect(NTGeoLocation location) {
        // Converts the icon size to degrees at the current zoom, e.g. 0.00001 degrees per pixel
        // times 84 px gives 0.00084, and centres that square on the location.
        double size = GeoUtils.degreesPerPixel(location, this.camera.getTileZoomLevel(), this.camera.getTileSize()) * (double) this.iconSizePx;
        double halfSize = size / 2.0D;
        NTGeoLocation southWest = new NTGeoLocation(location.getLatitude() - halfSize, location.getLongitude() - halfSize);
        NTGeoLocation northEast = new NTGeoLocation(location.getLatitude() + halfSize, location.getLongitude() + halfSize);
        PointF southWestPos = this.camera.worldToGround(southWest);
        PointF northEastPos = this.camera.worldToGround(northEast);
        // Min and max are taken because the projected corners need not keep south-west at the
        // smaller screen coordinates.
        return new RectF(Math.min(southWestPos.x, northEastPos.x), Math.min(southWestPos.y, northEastPos.y), Math.max(southWestPos.x, northEastPos.x), Math.max(southWestPos.y, northEastPos.y));
    }

    private final void drawRoutes(GL11 gl, MapRenderContext renderContext) {
        // Must come first so this frame's projection is also the one later taps are tested
        // against.
        this.camera.set(renderContext.getGLCamera());
        // Cleared before the empty check, so with no routes nothing remains tappable from an
        // earlier frame.
        this.visibleRoutes.clear();
        if (this.routes.isEmpty()) {
            return;
        }

        try {
            Collections.sort(this.routes, this.lineComparator);
        } catch (IllegalArgumentException e) {
            // an inconsistent ordering keeps the current list order
        }

        // A set, so a line drawn in several stroke passes is recorded only once.
        Set<TrainRouteLine> drawnRoutes = new HashSet<>();

        // draw stroke layer by stroke layer so outlines of all lines lie below their fills
        for (int strokeIndex = 0; strokeIndex < this.maxStrokeCount; ++strokeIndex) {
            // Example: line A has two styles and line B has one; pass 0 draws the first style of A
            // and of B, and pass 1 draws only A.
            for (TrainRouteLine line : this.routes) {
                NTTrainRouteLineInfo lineInfo = line.getLineInfo();
                // Hidden lines and lines with fewer styles than this pass are skipped; a hidden
                // line therefore never enters visibleRoutes.
                if (lineInfo.isVisible() && lineInfo.getStrokeStyleList().size() > strokeIndex) {
                    StrokeStyle strokeStyle = (StrokeStyle) lineInfo.getStrokeStyleList().get(strokeIndex);
                    INTNvGLStrokePainter painter = this.painterHelper.pullPainter(strokeStyle);
                    line.render(renderContext.getGLCamera(), painter);
                    drawnRoutes.add(line);
                }
            }
        }

        // The set's order is not the priority order, so the candidates for a tap come in no
        // particular order.
        this.visibleRoutes.addAll(drawnRoutes);
    }

    private final boolean selectNearestRoute(NTGeoLocation location) {
        PointF hitPos = new PointF();
        RectF hitRect = this.hitRect(location);
        PointF touchPos = this.camera.worldToGround(location.getLatitudeMillSec(), location.getLongitudeMillSec());
        if (this.visibleRoutes.isEmpty()) {
            return false;
        }

        TrainRouteLine nearestLine = null;
        float nearestDist = Float.MAX_VALUE;

        for (TrainRouteLine line : this.visibleRoutes) {
            // A non-null result means the line crosses the hit square, and the native test has
            // written the hit point into hitPos.
            if (line != null && line.isVisible() && line.intersectsSegment(this.camera, hitRect, 0.0F, hitPos) != null) {
                float distX = touchPos.x - hitPos.x;
                float distY = touchPos.y - hitPos.y;
                // Squared distance is enough for comparing; the strict less-than keeps the first
                // line met when two are equally near.
                float dist = distX * distX + distY * distY;
                if (dist < nearestDist) {
                    nearestLine = line;
                    nearestDist = dist;
                }
            }
        }

        if (nearestLine == null) {
            return false;
        }
        // Only the single nearest line is notified.
        nearestLine.onClick();
        return true;
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext mapRenderContext) {
        this.painterHelper.preDraw();
        this.drawRoutes(gl, mapRenderContext);
        this.painterHelper.postDraw(gl);
    }

    @Override
    protected synchronized boolean handleLayerTouch(NTTouchEvent event) {
        // Only the lift of a touch selects a route; every other phase is left to other handlers.
        if (event.getTouchType() != NTTouchEvent.NTTouchType.TOUCH_UP) {
            return false;
        }
        // Taps in the sky area have no ground position, so they are passed on.
        if (this.camera.getSkyRect().contains(event.getTouchPoint().x, event.getTouchPoint().y)) {
            return false;
        }
        return this.selectNearestRoute(this.camera.clientToWorld(event.getTouchPoint().x, event.getTouchPoint().y));
    }

    @Override
    public void onDestroy() {
        this.painterHelper.dispose(null);
        this.camera.destroy();
    }

    public synchronized void addRoutes(List<TrainRouteLine> newRouteList) {
        // Duplicates are not filtered out, and the stroke count can only rise here.
        routes.addAll(newRouteList);

        for (TrainRouteLine line : newRouteList) {
            int strokeCount = line.getLineInfo().getStrokeStyleList().size();
            if (strokeCount > this.maxStrokeCount) {
                this.maxStrokeCount = strokeCount;
            }
        }

    }

    public synchronized void removeRoutes(List<TrainRouteLine> removeRouteList) {
        this.routes.removeAll(removeRouteList);
        // Reset and recomputed from the remaining routes; if none remain it stays 0 and drawRoutes
        // makes no passes.
        this.maxStrokeCount = 0;

        for (TrainRouteLine line : this.routes) {
            int strokeCount = line.getLineInfo().getStrokeStyleList().size();
            if (strokeCount > this.maxStrokeCount) {
                this.maxStrokeCount = strokeCount;
            }
        }

    }
}
