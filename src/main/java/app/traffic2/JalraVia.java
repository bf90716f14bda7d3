/*
 * Draws traffic segments as a map layer, collecting them from registered TrafficSegmentMap objects
 * by detailed road type. drawLayer renders ordinary types in the fixed order MINOR, PREFECTURE,
 * MAJOR_LOCAL, NATIONAL and then EXPRESS, filtered by roadType, where null means both. Each type
 * is further filtered by the detailRoadTypes list. For each type, renderRoadType gathers that
 * type's group from every map into a scratch list and picks the express or default painters. It
 * computes a stroke width that grows with the fractional zoom, draws, and clears the list. Nothing
 * draws until the detail types and painters are set, because both start empty.
 */
package app.traffic2;

import android.content.Context;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficDetailRoadType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class JalraVia extends BaseMapLayer {

    private Context context;

    /**
     * A HashSet keeps a map registered twice as a single entry, and it gives no fixed order across
     * maps.
     */
    private final Set<TrafficSegmentMap> segmentManagers;
    private NTMapDataType.NTTrafficRoadType roadType;
    private List<NTMapDataType.NTTrafficDetailRoadType> detailRoadTypes;
    /**
     * A scratch list reused by every renderRoadType call. It is only touched under this layer's
     * lock and is emptied after each use.
     */
    private List<TrafficSegmentGroup> pendingSegments;
    private List<INTNvGLStrokePainter> expressPainters;
    private List<INTNvGLStrokePainter> defaultPainters;

    private float defaultBaseWidth;
    private float defaultScale;
    private float expressBaseWidth;
    private float expressScale;

    public JalraVia(Context context, MapRenderContext renderContext) {
        super(renderContext);
        this.context = context;
        defaultPainters = new ArrayList<>();
        expressPainters = new ArrayList<>();
        detailRoadTypes = new ArrayList<>();
        segmentManagers = new HashSet<>();
        pendingSegments = new ArrayList<>();
    }

    /**
     * The painter loop is outer, so each painter strokes every group before the next painter
     * starts. Returns false, drawing nothing, when there are no painters or no groups. Null
     * entries are skipped.
     */
    private boolean renderSegments(MapGLCamera camera, List<TrafficSegmentGroup> segmentGroups, List<INTNvGLStrokePainter> painters, float width) {
        if (painters == null || painters.isEmpty() || segmentGroups.isEmpty()) {
            return false;
        }
        for (INTNvGLStrokePainter painter : painters) {
            for (TrafficSegmentGroup segmentGroup : segmentGroups) {
                if (segmentGroup != null) {
                    segmentGroup.render(camera, painter, width);
                }
            }
        }
        return true;
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext cls) {
        final MapGLCamera camera = cls.getGLCamera();
        camera.setProjectionPerspective();

        // The order of these calls sets stacking: express segments are drawn last, over the
        // ordinary ones.
        if (this.roadType == null || this.roadType == NTMapDataType.NTTrafficRoadType.ORDINARY) {
            renderRoadType(camera, NTTrafficDetailRoadType.MINOR);
            renderRoadType(camera, NTTrafficDetailRoadType.PREFECTURE);
            renderRoadType(camera, NTTrafficDetailRoadType.MAJOR_LOCAL);
            renderRoadType(camera, NTTrafficDetailRoadType.NATIONAL);
        }

        if (this.roadType == null || this.roadType == NTMapDataType.NTTrafficRoadType.EXPRESS) {
            renderRoadType(camera, NTMapDataType.NTTrafficDetailRoadType.EXPRESS);
        }
    }

    @Override
    public void draw(GL11 gl) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onUnload() {

    }

    public synchronized void addSegmentManager(TrafficSegmentMap segmentMap) {
        if (segmentMap == null) {
            return;
        }
        segmentManagers.add(segmentMap);
    }

    public synchronized void renderRoadType(MapGLCamera camera, NTTrafficDetailRoadType roadTypes) {

        // Types missing from detailRoadTypes are skipped before any gathering, so an empty list
        // disables all drawing.
        if (!detailRoadTypes.contains(roadTypes)) {
            return;
        }

        for (TrafficSegmentMap managers : segmentManagers) {
            TrafficSegmentGroup segments = managers.getSegmentGroup(roadTypes);
            if (segments != null) {
                pendingSegments.add(segments);
            }
        }

        // Only the fractional part of the zoom is used. For example, a zoom of 14.25 gives 0.25.
        float frac = camera.getTileZoomLevel() - (int) camera.getTileZoomLevel();
        final List<INTNvGLStrokePainter> painters;
        final float width;
        if (roadTypes == NTTrafficDetailRoadType.EXPRESS) {
            painters = expressPainters;
            // Example: a base of 4, a scale of 2 and a fraction of 0.25 give a width of 4 + 0.25 ×
            // 2 = 4.5. The width resets to the base at each whole zoom level.
            width = expressBaseWidth + (frac * expressScale);
        } else {
            painters = defaultPainters;
            width = defaultBaseWidth + (frac * defaultScale);
        }

        renderSegments(camera, pendingSegments, painters, width);
        // Clearing here keeps groups from one road type from being drawn again with the next
        // type's painters.
        pendingSegments.clear();
    }

    public synchronized void removeSegmentManager(TrafficSegmentMap segmentMap) {
        if (segmentMap == null) {
            return;
        }
        segmentManagers.remove(segmentMap);
    }

    /**
     * Not synchronized. The values are read during drawing and default to 0 until this is called.
     */
    public void setWidthParameters(float defaultBaseWidth, float defaultScale, float expressBaseWidth, float expressScale) {
        this.defaultBaseWidth = defaultBaseWidth;
        this.defaultScale = defaultScale;
        this.expressBaseWidth = expressBaseWidth;
        this.expressScale = expressScale;
    }

    public synchronized void setRoadType(NTMapDataType.NTTrafficRoadType roadTypes) {
        this.roadType = roadTypes;
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent ntTouchEvent) {
        return false;
    }

    public void setDetailRoadTypes(List<NTMapDataType.NTTrafficDetailRoadType> detailRoadTypes) {
        // Copies the list, so later changes by the caller do not affect filtering. A null argument
        // throws.
        this.detailRoadTypes = new ArrayList<>(detailRoadTypes);
    }

    public synchronized void setExpressPainters(List<INTNvGLStrokePainter> painters) {
        // The old painters are cleared first, so a null or empty argument leaves no express
        // painters and stops express drawing.
        this.expressPainters.clear();
        if (painters == null || painters.isEmpty()) {
            return;
        }
        this.expressPainters.addAll(painters);
    }

    public synchronized void setDefaultPainters(List<INTNvGLStrokePainter> painters) {
        // Clearing first means a null or empty argument stops drawing of every non-express type.
        this.defaultPainters.clear();
        if (painters == null || painters.isEmpty()) {
            return;
        }
        this.defaultPainters.addAll(painters);
    }
}
