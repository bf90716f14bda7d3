/*
 * Holds the congestion segments of one road-type and jam-type pair. It mirrors them into a native
 * multi segment that does the drawing and hit testing, while a Java list maps native hits back to
 * CongestionSegment objects. The public methods that touch the segments are synchronized on the
 * group.
 */
package app.traffic;

import android.graphics.PointF;
import android.graphics.RectF;

import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.LinkedList;
import java.util.List;

/**
 * 渋滞情報のセグメント表示を処理する.
 */
public class SegmentGroup {

    /**
     * Kept in step with multiSegment, because every addSegment puts the segment in both.
     */
    private final List<CongestionSegment> segments;
    //NDK側セグメント描画用
    private NTNvMultiSegment multiSegment = new NTNvMultiSegment();

    // 可視性
    private boolean enabled = false;

    public SegmentGroup() {
        segments = new LinkedList<CongestionSegment>();
    }

    //------------------------公開メソッド-------------------------

    /**
     * 渋滞セグメントを追加する
     * @param segment 追加するセグメント
     */
    public synchronized void addSegment(CongestionSegment segment) {

        multiSegment.addSegment(segment);
        segments.add(segment);
    }

    /**
     * Destroys each segment before the native multi segment that referenced them, then empties the
     * list.
     */
    public synchronized void destroy() {
        for (CongestionSegment segment : segments) {
            segment.destroy();
        }
        segments.clear();

        multiSegment.destroy();
    }

    public synchronized CongestionSegment findHitSegment(
            NTNvCamera camera,
            RectF groundScope,
            float width,
            PointF out) {

        // A result of 0 means nothing intersected. Otherwise the caller reads out as the contact
        // point on the ground.
        long nativeSegment = multiSegment.intersectsByGround(camera, groundScope, width, out);
        if (nativeSegment == 0) {
            return null;
        }
        // Linear scan over the list that returns null if the handle matches no segment.
        for (CongestionSegment seg : segments) {

            if (seg.matchesNative(nativeSegment)) {
                return seg;
            }
        }
        return null;
    }

    /**
     * 渋滞情報のセグメントを描画する
     */
    public synchronized void render(NTNvGLCamera camera, INTNvGLStrokePainter painter, float width) {
        // A null painter draws nothing.
        if (painter == null) {
            return;
        }
        multiSegment.render(camera, painter, width);
    }

    /**
     * render does not read this flag; only the layer's click dispatch skips disabled groups.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
