/*
 * Draws line clusters through registered QuadeTixRenderer objects and turns tap-up touches into
 * hit tests against them. Callers register renderers with addRenderer and supply stroke painters
 * per NTQuadeTixLineInfo with setPainters. Each drawLayer snapshots the renderers, sorts the
 * visible line infos by ascending priority, and has every renderer draw every painter of each
 * line. Touch handling reuses the camera and visible lines from the last draw. Draw, touch and the
 * mutators are synchronized on the layer.
 */
package app.quadetix;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.quadetix.NTQuadeTixLineInfo;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class QuadeTixLayer extends BaseMapLayer {

    private Context context;
    /**
     * Hit box side in pixels: 28 scaled by screen density and truncated. For example, density
     * 2.625 gives 73.5, which is stored as 73.
     */
    private int iconSize;
    /**
     * Private camera copied from the GL camera at each draw. Touch handling reads its sky rect,
     * tile zoom and screen-to-world mapping.
     */
    private NTNvCamera camera;

    private final List<QuadeTixRenderer> registeredRenderers;
    /**
     * Renderer snapshot refilled from registeredRenderers at each draw. Hit tests iterate this
     * copy, so addRenderer and removeRenderer take effect from the next draw.
     */
    private final List<QuadeTixRenderer> activeRenderers;
    private final Map<NTQuadeTixLineInfo, List<INTNvGLStrokePainter>> clusterPainters;
    /**
     * Visible line infos from the last full draw in ascending priority, read again by hit testing.
     */
    private final List<NTQuadeTixLineInfo> visibleLines;

    private final Comparator<NTQuadeTixLineInfo> priorityComparator = new Comparator<NTQuadeTixLineInfo>() {
        @Override
        public int compare(NTQuadeTixLineInfo left, NTQuadeTixLineInfo right) {
            // Ascending priority: for priorities 5 and 2 this returns 3, so the line with priority
            // 2 sorts first.
            return left.getPriority() - right.getPriority();
        }
    };

    public QuadeTixLayer(Context context, MapRenderContext mapContext) {
        super(mapContext);
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.iconSize = (int) (metrics.density * 28.0F);
        this.camera = new NTNvCamera();
        this.registeredRenderers = Collections.synchronizedList(new LinkedList<QuadeTixRenderer>());
        this.activeRenderers = Collections.synchronizedList(new LinkedList<QuadeTixRenderer>());
        this.clusterPainters = new LinkedHashMap<>();
        this.visibleLines = new ArrayList<>();
    }

    // Square area around the touched location, sized by the icon size at the current zoom.
    private com.sysazo.components.map3.type.GeoBoundsMilliSec buildHitArea(NTGeoLocation location) {
        // Scales the pixel icon size by the factor GeoUtils.degreesPerPixel gives for this location, zoom and tile
        // size. Half the result is then applied on each side in latitude and longitude.
        double hitSize = this.iconSize * com.sysazo.components.map3.util.GeoUtils.degreesPerPixel(location, this.camera.getTileZoomLevel(), this.camera.getTileSize());
        // Applying half per side keeps the box centred. A hitSize of 0.002 gives bounds from 0.001
        // below to 0.001 above the touch on each axis.
        double halfSize = hitSize / 2.0d;
        NTGeoLocation southWest = new NTGeoLocation(location.getLatitude() - halfSize, location.getLongitude() - halfSize);
        NTGeoLocation northEast = new NTGeoLocation(location.getLatitude() + halfSize, location.getLongitude() + halfSize);
        return new com.sysazo.components.map3.type.GeoBoundsMilliSec(southWest, northEast);
    }

    private boolean hitTestClusters(NTGeoLocation location) {
        com.sysazo.components.map3.type.GeoBoundsMilliSec hitArea = buildHitArea(location);
        // Reverses a copy of the list. After a draw it is in ascending priority, so renderers see
        // the highest priority lines first. The next draw rebuilds and re-sorts the list.
        List<NTQuadeTixLineInfo> lines = new ArrayList<>(this.visibleLines);
        Collections.reverse(lines);
        for (QuadeTixRenderer renderer : this.activeRenderers) {
            // The first renderer that reports a hit ends the search, and later renderers are not
            // asked.
            if (renderer.handleClick(lines, location, hitArea)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(GL11 gl) {
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext context) {
        this.camera.set(context.getGLCamera());
        context.getGLCamera().setProjectionPerspective();
        this.activeRenderers.clear();
        this.activeRenderers.addAll(this.registeredRenderers);
        // With no renderers or no painters, the method returns before visibleLines is rebuilt, so
        // the previous list stays in place.
        if (this.activeRenderers == null || this.activeRenderers.isEmpty()) {
            return;
        }
        if (this.clusterPainters == null || this.clusterPainters.isEmpty()) {
            return;
        }
        this.visibleLines.clear();
        this.visibleLines.addAll(this.clusterPainters.keySet());
        Iterator<NTQuadeTixLineInfo> iterator = this.visibleLines.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isVisible()) {
                iterator.remove();
            }
        }
        try {
            // An IllegalArgumentException from the sort is caught and ignored, and drawing
            // proceeds in whatever order the list holds afterwards.
            Collections.sort(this.visibleLines, this.priorityComparator);
        } catch (IllegalArgumentException e) {
        }
        // Lower-priority lines are drawn first. Each renderer draws only the segments it holds for
        // that line.
        for (NTQuadeTixLineInfo lineInfo : this.visibleLines) {
            for (INTNvGLStrokePainter painter : this.clusterPainters.get(lineInfo)) {
                for (QuadeTixRenderer renderer : this.activeRenderers) {
                    renderer.render(context.getGLCamera(), lineInfo, painter);
                }
            }
        }
    }

    @Override
    protected synchronized boolean handleLayerTouch(NTTouchEvent event) {
        if (this.clusterPainters.isEmpty()) {
            return false;
        }
        if (event.b() != NTTouchEvent.NTTouchType.TOUCH_UP) {
            return false;
        }
        if (this.camera.getSkyRect().contains(event.a().x, event.a().y)) {
            return false;
        }
        if (event.b() != NTTouchEvent.NTTouchType.TOUCH_UP) {
            return false;
        }
        // The screen point becomes a world location through the camera copied at the last draw.
        return hitTestClusters(this.camera.clientToWorld(event.a().x, event.a().y));
    }

    @Override
    public void onDestroy() {
        this.camera.destroy();
    }

    @Override
    public void onUnload() {
    }

    public synchronized void addRenderer(QuadeTixRenderer renderer) {
        this.registeredRenderers.add(renderer);
    }

    public synchronized void clearPainters() {
        this.clusterPainters.clear();
    }

    public synchronized void removeRenderer(QuadeTixRenderer renderer) {
        this.registeredRenderers.remove(renderer);
    }

    /**
     * Replaces every entry at once. The painter lists are stored by reference, and the change
     * shows at the next draw.
     */
    public synchronized void setPainters(Map<NTQuadeTixLineInfo, List<INTNvGLStrokePainter>> painters) {
        this.clusterPainters.clear();
        this.clusterPainters.putAll(painters);
    }
}
