/*
 * A map layer that draws the segments of every registered SegmentGroupIndex, one road type at a
 * time, using the painters and widths set for ordinary or express roads. On each frame drawLayer
 * switches the camera to a perspective projection and calls renderRoadType for ordinary roads and
 * then express roads, or only one of them when setRoadType has narrowed the choice. renderRoadType
 * gathers the matching group from each index into a reusable pending list, draws that list with
 * every painter of the type, and then clears the list. Nothing is drawn for a type until its
 * painters have been set, and the widths stay at zero until setWidths is called.
 */
package app.map.traffic;

import android.content.Context;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

/**
 * labelsのsegmentGroupsを道路種別ごとに描画するレイヤー。
 */
public class TrafficRoadRenderer extends BaseMapLayer {

    /** 追加済みラベル */
    private final Set<SegmentGroupIndex> labels;
    /** 描画用インターフェース */
    private List<INTNvGLStrokePainter> ordinaryPainters;
    /**
     * Painters for express roads; every collected group is drawn once with each of them, in list
     * order.
     */
    private List<INTNvGLStrokePainter> expressPainters;
    /** 追加待ちのグループ */
    private List<SegmentGroup> pendingGroups;
    /** 道路種別 */
    private NTMapDataType.NTTrafficRoadType roadType;
    /**
     * Stroke width at a whole zoom level; the fractional part of the zoom times the matching scale
     * is added to it.
     */
    private float ordinaryWidth;
    private float expressWidth;
    private float ordinaryScale;
    private float expressScale;
    private Context context;

    public TrafficRoadRenderer(Context context, final MapRenderContext renderContext) {
        super(renderContext);
        this.context = context;
        labels = new HashSet<>();
        ordinaryPainters = new ArrayList<>();
        expressPainters = new ArrayList<>();
        pendingGroups = new ArrayList<>();
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext context) {
        final MapGLCamera camera = context.getGLCamera();
        // Sets the projection before either road type renders.
        camera.setProjectionPerspective();
        // A null roadType draws both types, ordinary first and then express.
        if(roadType==null||roadType== NTMapDataType.NTTrafficRoadType.ORDINARY){
            renderRoadType(camera,NTMapDataType.NTTrafficRoadType.ORDINARY);
        }
        if(roadType==null||roadType== NTMapDataType.NTTrafficRoadType.EXPRESS){
            renderRoadType(camera,NTMapDataType.NTTrafficRoadType.EXPRESS);
        }
    }

    @Override
    public void draw(GL11 gl) {
        // unused.
    }

    /**
     * ラベルを新規追加する。
     *
     * @param group
     */
    public synchronized void addLabel(final SegmentGroupIndex group) {
        // Null is ignored; because labels is a set, adding the same index twice keeps a single
        // entry.
        if(group==null){
            return ;
        }
        labels.add(group);
    }


    /**
     * 指定した道路種別のグループを描画する
     * @param camera
     * @param roadType
     */
    public synchronized void renderRoadType(MapGLCamera camera, NTMapDataType.NTTrafficRoadType roadType) {
        // An index with no group of this road type adds nothing.
        for (SegmentGroupIndex index : labels) {
            SegmentGroup group = index.getGroup(roadType);
            if (group != null) {
                pendingGroups.add(group);
            }
        }
        // Only the fractional part of the zoom counts. At zoom 14.25 this gives 0.25, so with a
        // width of 6 and a scale of 4 the stroke is 6 + 0.25*4 = 7.
        float decimalPart = camera.getTileZoomLevel() - (int) camera.getTileZoomLevel();
        // Any type other than EXPRESS, including null, uses the ordinary painters, width and
        // scale.
        List<INTNvGLStrokePainter> painters =
                (roadType == NTMapDataType.NTTrafficRoadType.EXPRESS) ? expressPainters : ordinaryPainters;

        float baseWidth = (roadType == NTMapDataType.NTTrafficRoadType.EXPRESS) ? expressWidth : ordinaryWidth ;
        float baseScale = (roadType == NTMapDataType.NTTrafficRoadType.EXPRESS) ? expressScale : ordinaryScale ;
        renderPainters(camera,pendingGroups, painters,baseWidth+decimalPart*baseScale);

        // Clearing the list leaves it empty for the next road type or frame.
        pendingGroups.clear();
    }

    /**
     * 各painterで各groupを描画する
     * @param camera
     * @param groups
     * @param painters
     * @param size
     * @return 描画した場合true
     */
    private boolean renderPainters(MapGLCamera camera, List<SegmentGroup> groups, List<INTNvGLStrokePainter> painters, float size) {
        // With no painters or no groups, nothing is drawn and false is returned; renderRoadType
        // ignores this value.
        if (painters == null || painters.isEmpty() || groups.isEmpty()) {
            return false;
        }
        // Painters form the outer loop, so each painter draws all groups before the next painter
        // begins.
        for (INTNvGLStrokePainter painter : painters) {
            for (SegmentGroup group : groups) {
                if (group != null) {
                    group.render(camera, painter, size);
                }
            }
        }
        return true;
    }

    public synchronized void removeLabel(SegmentGroupIndex group) {
        if(group==null){
            return ;
        }
        // Removing only forgets the index; its groups are not destroyed here, which is what
        // SegmentGroupIndex.clear does.
        labels.remove(group);
    }

    @Override
    public void onUnload() {
        // nothing to do.
    }

    @Override
    public void onDestroy() {
        // nothing to do.
    }

    public synchronized void setExpressPainters(List<INTNvGLStrokePainter> expressPainters) {
        // The elements are copied into the existing list, so later changes to the caller's list do
        // not affect drawing.
        this.expressPainters.clear();
        this.expressPainters.addAll(expressPainters);
    }

    public void setWidths(float ordinaryWidth,float ordinaryScale,float expressWidth,float expressScale ){
        // These values combine in renderRoadType as width + zoomFraction * scale for each road
        // type.
        this.ordinaryWidth=ordinaryWidth;
        this.ordinaryScale=ordinaryScale;
        this.expressWidth=expressWidth;
        this.expressScale=expressScale;
    }

    public synchronized void setOrdinaryPainters(List<INTNvGLStrokePainter> ordinaryPainters) {
        // The elements are copied into the existing list, so later changes to the caller's list do
        // not affect drawing.
        this.ordinaryPainters.clear();
        this.ordinaryPainters.addAll(ordinaryPainters);
    }

    public synchronized void setRoadType(NTMapDataType.NTTrafficRoadType roadType){
        // Passing null brings back drawing of both road types.
        this.roadType = roadType;
    }

    /**
     * Returning false leaves touches unhandled by this layer.
     */
    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {
        // nothing to do.
        return false;
    }
}
