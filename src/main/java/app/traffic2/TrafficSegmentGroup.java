/*
 * Collects segments that share a road type into one NTNvMultiSegment, so the whole group draws in
 * a single render call. A parallel list keeps each TrafficSegment so destroy can release them one
 * by one. All methods lock the group.
 */
package app.traffic2;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.LinkedList;
import java.util.List;

public class TrafficSegmentGroup {

    private NTNvMultiSegment segment;
    private final List<TrafficSegment> segments;

    public TrafficSegmentGroup() {
        segment = new NTNvMultiSegment();
        segments = new LinkedList<>();
    }

    public synchronized void addSegment(TrafficSegment segment) {
        // Each segment is added to both the native multi-segment and the list, which keeps the two
        // in step.
        this.segment.addSegment(segment);
        this.segments.add(segment);
    }

    public synchronized void destroy() {
        // The individual segments are destroyed before the container, and the list is cleared so a
        // second destroy does not touch them again.
        for (TrafficSegment segment : segments) {
            segment.destroy();
        }
        segments.clear();
        segment.destroy();
    }

    public synchronized void render(NTNvGLCamera camera, INTNvGLStrokePainter painter, float width) {
        // A null painter draws nothing instead of reaching the native render.
        if (painter == null) {
            return;
        }

        segment.render(camera, painter, width);
    }
}
