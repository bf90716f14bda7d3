/*
 * Wraps one native multi-segment so that segments can be added, drawn and destroyed together.
 * Every method holds this object's lock, so adds, renders and destroy on the same group never run
 * at once.
 */
package app.map.traffic;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

/**
 * 図形の集合。これをラベルに追加して描画もまとめて行う。
 */
public class SegmentGroup {

    /**
     * Owned by this group; destroy frees it.
     */
    private NTNvMultiSegment segments = new NTNvMultiSegment();

    /**
     * segmentを追加
     *
     * @param segment
     */
    public synchronized void addSegment(TrafficRegulationSegment segment) {
        segments.addSegment(segment);
    }

    public synchronized void destroy() {
        segments.destroy();
    }

    /**
     * cam,painter,widthをnativeのsegmentsに渡す
     *
     * @param cam
     * @param painter
     * @param width
     */
    public synchronized void render(NTNvGLCamera cam, INTNvGLStrokePainter painter, float width) {
        // A null painter skips the draw instead of being passed to the native render.
        if(painter==null){
            return;
        }
        segments.render(cam, painter, width);
    }


}
