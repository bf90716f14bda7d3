/*
 * Holds one renderer's segments per NTQuadeTixLineInfo and draws or hit-tests them when
 * QuadeTixLayer calls it. render copies a line's segments into one reused NTNvMultiSegment and
 * draws it with the given painter. handleClick looks for the segment nearest the tap among those
 * touching the hit area and reports its cluster data and nearest point to the ClickListener.
 * Clicks count only after setEnabled(true), while rendering ignores that flag.
 */
package app.quadetix;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.render.manager.quadetix.NTQuadeTixData;
import com.sysazo.components.map3.render.manager.quadetix.NTQuadeTixLineInfo;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;
import com.sysazo.components.map3.type.GeoBoundsMilliSec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QuadeTixRenderer {
    /**
     * Defaults to false, so a new renderer ignores clicks until it is enabled.
     */
    private boolean enabled;
    private ClickListener clickListener;
    /**
     * Shared draw buffer, cleared and refilled on each render call and freed by destroy.
     */
    private NTNvMultiSegment segments = new NTNvMultiSegment();
    private Map<NTQuadeTixLineInfo, List<QuadeTixSegment>> segmentsByInfo = new HashMap<>();

    public interface ClickListener {
        void onClickQuadeTix(NTQuadeTixData data, NTGeoLocation location);
    }

    public synchronized void addSegment(NTQuadeTixLineInfo lineInfo, QuadeTixSegment segment) {
        if (segment == null || lineInfo == null) {
            return;
        }
        // Segments are appended to the line's list in call order, and the same segment added twice
        // is stored twice.
        if (this.segmentsByInfo.containsKey(lineInfo)) {
            this.segmentsByInfo.get(lineInfo).add(segment);
        } else {
            List<QuadeTixSegment> segmentList = new ArrayList<>();
            segmentList.add(segment);
            this.segmentsByInfo.put(lineInfo, segmentList);
        }
    }

    public synchronized void destroy() {
        for (Map.Entry<NTQuadeTixLineInfo, List<QuadeTixSegment>> lineEntry : this.segmentsByInfo.entrySet()) {
            for (QuadeTixSegment segment : lineEntry.getValue()) {
                segment.destroy();
            }
        }
        // After the segments are destroyed the map is emptied, so render and handleClick find
        // nothing until new segments are added.
        this.segmentsByInfo.clear();
        this.segments.destroy();
    }

    synchronized void render(NTNvGLCamera camera, NTQuadeTixLineInfo lineInfo, INTNvGLStrokePainter painter) {
        if (camera == null || painter == null) {
            return;
        }
        // Lines this renderer holds no segments for are skipped, so with several renderers each
        // one draws only its own lines.
        if (this.segmentsByInfo.isEmpty() || !this.segmentsByInfo.containsKey(lineInfo)) {
            return;
        }
        this.segments.clear();
        for (QuadeTixSegment segment : this.segmentsByInfo.get(lineInfo)) {
            this.segments.addSegment(segment);
        }
        this.segments.render(camera, painter);
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    synchronized boolean handleClick(List<NTQuadeTixLineInfo> lineInfos, NTGeoLocation location, GeoBoundsMilliSec hitArea) {
        if (!this.enabled || this.segmentsByInfo.isEmpty()) {
            return false;
        }
        List<QuadeTixSegment> hitSegments = new LinkedList<>();
        int minDistance = Integer.MAX_VALUE;
        QuadeTixSegment nearestSegment = null;
        NTGeoLocation nearestPoint = null;
        for (NTQuadeTixLineInfo lineInfo : lineInfos) {
            if (this.segmentsByInfo.containsKey(lineInfo)) {
                hitSegments.clear();
                Iterator<QuadeTixSegment> itr = this.segmentsByInfo.get(lineInfo).iterator();
                while (itr.hasNext()) {
                    QuadeTixSegment segment = itr.next();
                    if (segment.intersects(hitArea)) {
                        hitSegments.add(segment);
                    }
                }
                Iterator<QuadeTixSegment> itr2 = hitSegments.iterator();
                while (itr2.hasNext()) {
                    QuadeTixSegment segment = itr2.next();
                    NTGeoLocation location2 = segment.findNearestPoint(location);
                    int distance = NTLocationUtil.getDistance(location, location2);
                    // The strict comparison keeps the earlier of two equal distances. Lines arrive
                    // highest priority first, so if a priority 9 line and a priority 2 line both
                    // measure 40, the priority 9 segment wins.
                    if (distance < minDistance) {
                        nearestSegment = segment;
                        nearestPoint = location2;
                        minDistance = distance;
                    }
                }
            }
        }
        // No segment met the hit area, so returning false lets the layer try its next renderer.
        if (nearestSegment == null || nearestPoint == null) {
            return false;
        }
        if (this.clickListener != null) {
            this.clickListener.onClickQuadeTix(nearestSegment.getClusterData(), nearestPoint);
        }
        // A hit returns true even when no listener is set, which still stops the layer from asking
        // other renderers.
        return true;
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }
}
