/*
 * Draws GeoJSON figure lines on the map and turns tap-up touches into a click on the nearest hit
 * segment. addItem registers an item and creates a stroke painter set for each of its line infos
 * that is not yet cached. Each drawLayer pass copies the camera, keeps the visible cached lines
 * and sorts them by priority. It then collects every item's segments per line and either frees the
 * painters of a line no item uses, or rebuilds them when the style tag changed, before drawing.
 * Segments drawn in a frame become the touch candidates until the next frame; drawing, touch
 * handling, item changes and teardown all synchronize on the layer.
 */
package app.geojsonlayer;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo;
import com.sysazo.components.map3.render.manager.geojsonfigure.type.NTGeoJsonFigureItem;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.util.GeoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

public class GeoJsonFigureLayer extends BaseMapLayer {

    private Context context;
    /**
     * A set, so adding the same item twice keeps one entry.
     */
    private final Set<NTGeoJsonFigureItem> items;

    /**
     * Insertion order is kept, and the stable sort in drawLayer leaves lines of equal priority in
     * the order they were first cached.
     */
    private final Map<NTGeoJsonFigureLineInfo, StrokePainterSet> strokeCache;
    /**
     * Working lists cleared and refilled in drawLayer; hitSegments keeps the last drawn frame's
     * segments for pickFigure.
     */
    private final List<NTGeoJsonFigureLineInfo> visibleLines;
    private final List<FigureSegments> lineSegments;
    private final List<FigureSegments> hitSegments;

    /**
     * Side of the square touch area: 28 density-independent units in pixels, e.g. 56 px at density
     * 2.0.
     */
    private int touchSizePx;
    /**
     * Own camera copied from the GL camera each frame, so touch conversion uses the last drawn
     * view.
     */
    private NTNvCamera camera;

    public GeoJsonFigureLayer(Context context, MapRenderContext mapRenderContext) {
        super(mapRenderContext);
        this.context = context;
        items = new HashSet<>();
        strokeCache = new LinkedHashMap<>();
        visibleLines = new ArrayList<>();
        lineSegments = new ArrayList<>();
        hitSegments = new ArrayList<>();
        float density = context.getResources().getDisplayMetrics().density;
        touchSizePx = (int) (28f * density);
        camera = new NTNvCamera();
    }

    /**
     * Converts touchSizePx to degrees at the camera's zoom and offsets the center by half of it
     * each way. For example, 56 px at 0.0001 degrees per pixel gives a half of 0.0028 degrees.
     * Both corners are then projected to ground coordinates, and min/max keep the rectangle well
     * formed however the projection orients the axes.
     */
    private RectF toTouchRect(NTGeoLocation center) {
        double degreesPerPixel = GeoUtils.degreesPerPixel(center, camera.getTileZoomLevel(), camera.getTileSize());
        double half = touchSizePx * degreesPerPixel / 2;
        NTGeoLocation min = new NTGeoLocation(center.getLatitude() - half, center.getLongitude() - half);
        NTGeoLocation max = new NTGeoLocation(center.getLatitude() + half, center.getLongitude() + half);
        PointF minPointF = camera.worldToGround(min);
        PointF maxPointF = camera.worldToGround(max);
        return new RectF(
                Math.min(minPointF.x, maxPointF.x),
                Math.min(minPointF.y, maxPointF.y),
                Math.max(minPointF.x, maxPointF.x),
                Math.max(minPointF.y, maxPointF.y)
        );
    }

    /**
     * Painters form the outer loop, so each stroke pass covers every segment before the next
     * painter draws. A false result means nothing was drawn, and it keeps these segments out of
     * the touch candidates.
     */
    private boolean drawSegments(MapGLCamera camera, List<FigureSegments> segments, List<INTNvGLStrokePainter> painters) {
        if (painters == null || painters.isEmpty() || segments.isEmpty()) return false;
        for (INTNvGLStrokePainter painter : painters) {
            for (FigureSegments segment : segments) {
                segment.render(camera, painter);
            }
        }
        return true;
    }

    /**
     * Hit-tests each visible candidate group against the same touch rectangle and keeps the hit
     * closest to the tap by squared ground distance. A true result, which consumes the touch,
     * comes only when a segment was hit.
     */
    private boolean pickFigure(NTGeoLocation worldLocationNT) {

        PointF scratch = new PointF();
        RectF touchRect = toTouchRect(worldLocationNT);
        PointF tapPointF = camera.worldToGround(worldLocationNT.getLatitudeMillSec(), worldLocationNT.getLongitudeMillSec());

        PointF closestPoint = null;
        float closestScore = Float.MAX_VALUE;
        GeoJsonSegment closestSegment = null;

        for (FigureSegments segments : hitSegments) {
            if (!segments.isVisible()) continue;
            GeoJsonSegment figureSegment = segments.findHit(camera, touchRect, 0f, scratch);
            if (figureSegment != null) {
                float dx = tapPointF.x - scratch.x;
                float dy = tapPointF.y - scratch.y;
                float score = dx * dx + dy * dy; // squared distance works fine
                // Strict less-than: on equal distances the group listed first wins.
                if (score < closestScore) {
                    // Copied because the next findHit overwrites scratch.
                    closestPoint = new PointF(scratch.x, scratch.y);
                    closestScore = score;
                    closestSegment = figureSegment;
                }
            }
        }
        if (closestSegment != null) {
            PointF hitPointF = closestPoint;
            if (null != hitPointF) {
                // Ground coordinates are truncated to int before being converted back to a world
                // location for the listener.
                closestSegment.notifyClick(camera.groundToWorld((int) hitPointF.x, (int) hitPointF.y));
            }
            return true;
        }
        return false;
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext context) {
        // The camera is copied before the empty check, so touch handling follows the current view
        // even when nothing is drawn.
        updateCamera(context);

        final MapGLCamera camera = context.getGLCamera();
        camera.setProjectionPerspective();

        // Work continues while painters remain, even with no items, so unused lines get their
        // painters freed below.
        if (items.isEmpty() && strokeCache.isEmpty()) {
            return;
        }

        // Gather lines
        visibleLines.clear();
        visibleLines.addAll(strokeCache.keySet());
        // Cleared before rebuilding, so hidden lines and lines with nothing drawn stop being
        // touchable.
        hitSegments.clear();

        // Cull lines by visibility
        for (Iterator<NTGeoJsonFigureLineInfo> iterator = visibleLines.iterator(); iterator.hasNext(); ) {
            NTGeoJsonFigureLineInfo lineInfo = iterator.next();
            if (!lineInfo.isVisible()) {
                iterator.remove();
            }
        }

        // Sort by priority
        try {
            // Ascending priority: lower values are drawn first and higher values on top.
            Collections.sort(visibleLines, lineComparator);
        } catch (IllegalArgumentException e) {
            // a failed sort is ignored; the lines are drawn unsorted
        }

        // Process lines
        for (NTGeoJsonFigureLineInfo lineInfo : visibleLines) {

            lineSegments.clear();

            // Gather multi segments
            for (final NTGeoJsonFigureItem item : items) {
                // An item returns null for a line it has no segments on.
                FigureSegments segments = item.getMultiSegment(lineInfo);
                if (segments != null) {
                    lineSegments.add(segments);
                }
            }

            // Process segments
            if (lineSegments.isEmpty()) {
                // Remove painters because line has no used segments.
                StrokePainterSet strokePainterSet = strokeCache.remove(lineInfo);
                // Removal happens on the cache while iterating visibleLines, a separate list, so
                // the loop is unaffected. addItem recreates the set if a later item uses this
                // line.
                for (INTNvGLStrokePainter painter : strokePainterSet.getPainters()) {
                    painter.destroy(gl);
                }
            } else {
                // Get or update cached painters
                StrokePainterSet strokePainterSet = strokeCache.get(lineInfo);
                // A changed style tag frees the old painters and caches new ones under the same
                // key.
                if (!strokePainterSet.getStyleTag().equals(lineInfo.getStrokeStyleTag())) {
                    // Update style
                    strokePainterSet.destroy(gl);
                    strokePainterSet = StrokePainterSet.create(lineInfo);
                    strokeCache.put(lineInfo, strokePainterSet);
                }
                // Draw segments
                if (drawSegments(camera, lineSegments, strokePainterSet.getPainters())) { // pickable if there's at least one segments draw
                    hitSegments.addAll(lineSegments);
                }
            }
            lineSegments.clear();
        }

    }

    @Override
    public void draw(GL11 gl) {
    }

    @Override
    protected synchronized boolean handleLayerTouch(NTTouchEvent event) {
        // Only a tap-up outside the sky area is handled, converted to world coordinates with the
        // camera copy from the last frame.
        if (!isEnabled()) return false;

        // プッシュのみ対応
        if (event.b() != NTTouchEvent.NTTouchType.TOUCH_UP) return false;

        // 空は対象外にする
        if (camera.getSkyRect().contains(event.a().x, event.a().y)) return false;

        // キャンセルは処理しない
        if (event.b() == NTTouchEvent.NTTouchType.TOUCH_UP) {
            return pickFigure(camera.clientToWorld(event.a().x, event.a().y));
        }

        return false;
    }

    public synchronized void addItem(final NTGeoJsonFigureItem item) {
        // Painters are created only for line infos not yet cached, so items sharing an equal line
        // info share one painter set.
        items.add(item);
        for (NTGeoJsonFigureLineInfo lineInfo : item.getLineInfoList()) {
            if (!strokeCache.containsKey(lineInfo)) {
                strokeCache.put(lineInfo, StrokePainterSet.create(lineInfo));
            }
        }
    }

    public synchronized void removeItem(final NTGeoJsonFigureItem item) {
        // Only the item is dropped; its lines' painters are freed in a later frame once no item
        // uses them.
        items.remove(item);
    }

    @Override
    public synchronized void onDestroy() {
        for (StrokePainterSet strokePainterSet : strokeCache.values()) {
            // Painters are destroyed with a null GL argument, then the native camera copy is
            // released.
            strokePainterSet.destroy(null);
        }
        camera.destroy();
    }

    @Override
    public synchronized void onUnload() {
        for (StrokePainterSet strokePainterSet : strokeCache.values()) {
            // Forwards unload to every cached painter set without removing any from the cache.
            strokePainterSet.onUnload();
        }
    }

    private void updateCamera(MapRenderContext context) {
        camera.set(context.getGLCamera());
    }

    private final Comparator<NTGeoJsonFigureLineInfo> lineComparator = new Comparator<NTGeoJsonFigureLineInfo>() {
        @Override
        public int compare(NTGeoJsonFigureLineInfo lhs, NTGeoJsonFigureLineInfo rhs) {
            // Difference of priorities: e.g. 1 against 3 gives -2, so priority 1 sorts first.
            return (lhs.getPriority() - rhs.getPriority());
        }
    };

}
