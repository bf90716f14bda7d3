/*
 * Holds the stroke painters built from a line info's style list together with the style tag
 * current at creation. GeoJsonFigureLayer compares that tag each frame to see whether the painters
 * must be rebuilt. destroy and onUnload pass on to every painter in list order.
 */
package app.geojsonlayer;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import map.stroke.StrokePainters;

public class StrokePainterSet {

    /**
     * Compared with equals against the line info's current tag; a mismatch means the style changed
     * after creation.
     */
    private Object styleTag;
    private List<INTNvGLStrokePainter> painters;

    private StrokePainterSet(Object styleTag, List<INTNvGLStrokePainter> painters) {
        this.styleTag = styleTag;
        this.painters = painters;
    }

    public static StrokePainterSet create(@NonNull NTGeoJsonFigureLineInfo lineInfo) {
        // One painter per stroke style in the list, drawn in this order by the layer.
        List<INTNvGLStrokePainter> painters = StrokePainters.createPainters(lineInfo.getStrokeStyleList());
        return new StrokePainterSet(lineInfo.getStrokeStyleTag(), painters);
    }

    public void destroy(GL11 gl) {
        for (INTNvGLStrokePainter painter : painters) {
            painter.destroy(gl);
        }
    }

    public void onUnload() {
        for (INTNvGLStrokePainter painter : painters) {
            painter.onUnload();
        }
    }

    public List<INTNvGLStrokePainter> getPainters() {
        return painters;
    }

    public Object getStyleTag() {
        return styleTag;
    }
}
