/*
 * Screen-space layer that collects spot labels and grouping labels, then on every frame culls
 * overlapping labels and draws the rest in z order. Callers add and remove labels and groups
 * through synchronized methods that fill the pending lists. drawLayer copies those into per-frame
 * lists and expands any group outside its zoom range into its member labels. It then culls with a
 * polygon reductor and draws, recording what was actually drawn in visibleLabels and
 * visibleGroups. Touch handling and findSpotsNear read only those visible lists, under the same
 * list locks that drawing holds.
 */
package map.spot.label;

import android.graphics.RectF;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.config.NTMapDataType.NTMapSpotLetteringCullingType;
import com.sysazo.components.map3.config.NTMapDataType.NTMapSpotLetteringLabelType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.ndk.NTNvPolygonReductor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import render.layer.BaseMapLayer;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

/**
 * スポット文字画像を表示するレイヤ.
 */
public class SpotLetteringLayer extends BaseMapLayer implements SpotLabel.HideListener {

    /**
     * Later elements are drawn on top. OFF_ROUTE sorts before ALONG_ROUTE; otherwise lower
     * priority comes first, then smaller screen y. Higher-priority labels, and those lower on
     * screen, therefore end up drawn over the rest.
     */
    private final static Comparator<SpotLabel> labelDrawOrder = new Comparator<SpotLabel>() {
        @Override
        public int compare(SpotLabel label1, SpotLabel label2) {
            NTMapDataType.NTMapSpotLetteringLabelType labelType1 = label1.getLabelType();
            NTMapDataType.NTMapSpotLetteringLabelType labelType2 = label2.getLabelType();
            if (labelType1 == NTMapSpotLetteringLabelType.OFF_ROUTE && labelType2 == NTMapSpotLetteringLabelType.ALONG_ROUTE) {
                return -1;
            } else if (label1.getLabelType() == NTMapSpotLetteringLabelType.ALONG_ROUTE && labelType2 == NTMapSpotLetteringLabelType.OFF_ROUTE) {
                return 1;
            } else if (label1.getPriority() < label2.getPriority()) {
                return -1;
            } else if (label1.getPriority() > label2.getPriority()) {
                return 1;
            } else if (label1.getScreenPosition().y < label2.getScreenPosition().y) {
                return -1;
            } else if (label1.getScreenPosition().y > label2.getScreenPosition().y) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Ascending spot count, so larger groups are drawn last and on top. Being last in
     * visibleGroups, they are also tried first on touch.
     */
    private final static Comparator<GroupingLabel> groupSizeOrder = new Comparator<GroupingLabel>() {
        @Override
        public int compare(GroupingLabel lhs, GroupingLabel rhs) {
            int lhsSize = lhs.getSpots().size();
            int rhsSize = rhs.getSpots().size();
            if (lhsSize < rhsSize) {
                return -1;
            } else if (lhsSize > rhsSize) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Supplied by the caller and never cleared or destroyed here. It is used only for
     * OVERLAP_WITH_ANNOTATION culling.
     */
    private final NTNvPolygonReductor annotationReductor;

    /**
     * Owned by this layer, cleared at the start of each culling pass and destroyed in onDestroy.
     */
    private NTNvPolygonReductor reductor;

    /**
     * The lasting set of labels, changed only by addLabels and removeLabels.
     */
    private List<SpotLabel> pendingLabels;
    /**
     * Rebuilt from the pending lists on each frame and cleared once the frame is drawn.
     */
    private List<SpotLabel> drawLabels;

    /**
     * Labels whose draw returned true in the most recent frame, kept in draw order.
     */
    private List<SpotLabel> visibleLabels;

    private List<GroupingLabel> pendingGroups;
    private List<GroupingLabel> groupsToDraw;

    private List<GroupingLabel> visibleGroups;
    /**
     * Null until setCullingType is called. Changes apply from the next drawLayer.
     */
    private NTMapSpotLetteringCullingType cullingType;

    /**
     * Decides which label is tested against the reductor first. ALONG_ROUTE comes first, then
     * higher priority. On a tie, labels visible in the last frame win, so labels already shown
     * keep their place instead of flickering. It reads visibleLabels, which drawLabels holds
     * locked while sorting.
     */
    private final Comparator<SpotLabel> cullingOrder = new Comparator<SpotLabel>() {
        @Override
        public int compare(SpotLabel label1, SpotLabel label2) {
            NTMapSpotLetteringLabelType labelType1 = label1.getLabelType();
            NTMapSpotLetteringLabelType labelType2 = label2.getLabelType();
            if (labelType1 == NTMapSpotLetteringLabelType.ALONG_ROUTE && labelType2 == NTMapSpotLetteringLabelType.OFF_ROUTE) {
                return -1;
            } else if (label1.getLabelType() == NTMapSpotLetteringLabelType.OFF_ROUTE && labelType2 == NTMapSpotLetteringLabelType.ALONG_ROUTE) {
                return 1;
            } else if (label1.getPriority() == label2.getPriority()) {
                if (visibleLabels.contains(label1) && !visibleLabels.contains(label2)) {
                    return -1;
                } else if (!visibleLabels.contains(label1) && visibleLabels.contains(label2)) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (label1.getPriority() > label2.getPriority()) {
                return -1;
            } else if (label1.getPriority() < label2.getPriority()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    public SpotLetteringLayer(MapRenderContext glContext, NTNvPolygonReductor annotationReductor) {
        super(glContext);

        this.annotationReductor = annotationReductor;

        reductor = new NTNvPolygonReductor();

        pendingLabels = Collections.synchronizedList(new ArrayList<SpotLabel>());
        drawLabels = Collections.synchronizedList(new ArrayList<SpotLabel>());
        visibleLabels = Collections.synchronizedList(new ArrayList<SpotLabel>());

        pendingGroups = Collections.synchronizedList(new ArrayList<GroupingLabel>());
        groupsToDraw = Collections.synchronizedList(new ArrayList<GroupingLabel>());
        visibleGroups = Collections.synchronizedList(new ArrayList<GroupingLabel>());
    }

    private void drawGroups(GL11 gl, MapRenderContext renderContext,
                            List<GroupingLabel> labels) {

        // Holding the lock keeps handleLayerTouch from iterating visibleGroups while it is
        // rebuilt.
        synchronized (visibleGroups) {

            if (labels.isEmpty()) {
                visibleGroups.clear();
                return;
            }

            try {
                // If the sort throws IllegalArgumentException, drawing goes on with the list in
                // whatever order the sort left it.
                Collections.sort(labels, groupSizeOrder);
            } catch (IllegalArgumentException ex) {}

            visibleGroups.clear();

            // 表示対象のグループラベルを表示.
            for (GroupingLabel groupingLabel : labels) {
                groupingLabel.draw(gl, renderContext);
                visibleGroups.add(groupingLabel);
            }
        }
    }

    private void drawLabels(GL11 gl, MapRenderContext renderContext,
                            List<SpotLabel> labels) {

        synchronized (visibleLabels) {

            if (labels.isEmpty()) {
                visibleLabels.clear();
                return;
            }

            // The shared annotation reductor is not cleared, so space already claimed outside this
            // layer also counts. The own reductor is cleared so that only this frame's labels
            // compete.
            NTNvPolygonReductor target;
            if (cullingType == NTMapSpotLetteringCullingType.OVERLAP_WITH_ANNOTATION) {
                target = annotationReductor;
            } else {
                target = reductor;
                target.clear();
            }

            // 文字表示のカリング結果に応じて、表示を切り替える.
            if (this.cullingType != NTMapSpotLetteringCullingType.NONE) {
                try {
                    Collections.sort(labels, cullingOrder);
                } catch (IllegalArgumentException ex) {}
            }
            visibleLabels.clear();
            for (SpotLabel label : labels) {
                // Bounds are updated for every label before drawing, since setEnabled decides
                // whether the label's later draw call actually renders.
                RectF labelBounds = label.updateBounds(renderContext.getGLCamera(), label.getModifier());
                if (isCulled(target, labelBounds)) {
                    label.setEnabled(false);
                } else {
                    label.setEnabled(true);
                }
            }

            // Z順序に従って描画.
            // ソート中の例外は無視する.
            try {
                Collections.sort(labels, labelDrawOrder);
            } catch (IllegalArgumentException ex) {}
            for (SpotLabel label : labels) {
                // Only labels that report being drawn become visible and touchable.
                boolean drawn = label.draw(gl, renderContext);
                if (drawn) {
                    visibleLabels.add(label);
                }
            }
        }
    }

    /**
     * NONE never culls. Both overlap modes cull a label when the reductor reports no free space
     * for its bounds.
     */
    private boolean isCulled(NTNvPolygonReductor reductor, RectF bounds) {
        switch (cullingType) {
            case NONE:
                return false;
            case OVERLAP:
            case OVERLAP_WITH_ANNOTATION:
                boolean spaceExists = reductor.isSpace(bounds.left, bounds.top, bounds.right, bounds.bottom);
                return !spaceExists;
        }
        return false;
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext renderContext) {

        MapGLCamera camera = renderContext.getGLCamera();
        camera.setProjectionOrtho2D();

        // Labels are blended with straight source alpha here. The blend function, colour and
        // perspective projection are restored at the end for the layers that follow.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        drawLabels.addAll(pendingLabels);
        groupsToDraw.addAll(pendingGroups);

        // A group outside the current zoom range is replaced by its member labels. A five-spot
        // group out of range adds five labels, each culled and drawn on its own.
        for (GroupingLabel group : pendingGroups) {
            if (!group.isInZoomRange(camera.getTileZoomLevel())) {
                drawLabels.addAll(group.getSpots());
                groupsToDraw.remove(group);
            }
        }

        drawLabels(gl, renderContext, drawLabels);
        drawGroups(gl, renderContext, groupsToDraw);

        drawLabels.clear();
        groupsToDraw.clear();

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1, 1, 1, 1);

        camera.setProjectionPerspective();
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {

        // Groups are checked before single labels, each list from last to first, so the element
        // drawn on top gets the touch first. The first handler that returns true ends the search.
        synchronized (visibleGroups) {
            ListIterator<GroupingLabel> groupIterator = visibleGroups.listIterator(visibleGroups.size());
            while (groupIterator.hasPrevious()) {
                GroupingLabel label = groupIterator.previous();
                if (label.handleTouch(event)) {
                    return true;
                }
            }
        }

        synchronized (visibleLabels) {
            ListIterator<SpotLabel> iterator = visibleLabels.listIterator(visibleLabels.size());
            while (iterator.hasPrevious()) {
                SpotLabel label = iterator.previous();
                if (label.handleTouch(event)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Only the layer's own reductor is destroyed, because the annotation reductor belongs to
        // the caller.
        reductor.destroy();
    }

    @Override
    public void draw(GL11 gl) {}

    @Override
    public void onUnload() {}

    public synchronized void addGroups(List<GroupingLabel> labels) {
        pendingGroups.addAll(labels);
    }

    public synchronized void removeGroups(List<GroupingLabel> labels) {
        pendingGroups.removeAll(labels);
    }

    public synchronized void addLabels(List<SpotLabel> labels) {
        pendingLabels.addAll(labels);
        for(SpotLabel label : labels) {
            label.setHideListener(this);
            // New labels start disabled until the next culling pass enables them.
            label.setEnabled(false);
        }
    }

    public synchronized void removeLabels(List<SpotLabel> labels) {
        for (SpotLabel label : labels) {
            label.setHideListener(null);
        }
        pendingLabels.removeAll(labels);
    }

    public List<NTMapSpotData> findSpotsNear(float x, float y, float radius) {
        List<NTMapSpotData> spots = new ArrayList<NTMapSpotData>();
        // Squared distances are compared, which avoids a square root. With radius 10 the limit is
        // 100: a label at squared distance 99 is included, one at exactly 100 is not.
        float radiusSquared = radius * radius;
        synchronized (visibleLabels) {
            for (SpotLabel label : visibleLabels) {
                float distance = label.getScreenPosition().distanceSquared(x, y);
                if (distance < radiusSquared) {
                    spots.add(label.getMapSpot());
                }
            }
        }
        return spots;
    }

    @Override
    public void onHide() {
        // Triggers a new frame so the culling and visible lists get rebuilt.
        requestRedraw();
    }

    public void setCullingType(NTMapSpotLetteringCullingType cullingType) {
        this.cullingType = cullingType;
    }
}
