/*
 * Converts StrokeStyle objects into native stroke painters by calling each style's package-private
 * createPainter.
 */
package map.stroke;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.ArrayList;
import java.util.List;

public class StrokePainters {

    /**
     * Keeps the input order and skips styles whose createPainter returns null, so the result can
     * be shorter than the input.
     */
    public static List<INTNvGLStrokePainter> createPainters(List<StrokeStyle> styles) {
        List<INTNvGLStrokePainter> painters = new ArrayList<>();
        for (StrokeStyle style : styles) {
            INTNvGLStrokePainter p = style.createPainter();
            if (p != null) {
                painters.add(p);
            }
        }
        return painters;
    }

    public static INTNvGLStrokePainter createPainter(StrokeStyle style) {
        // Unlike createPainters, this returns null as-is when the style yields no painter.
        return style.createPainter();
    }

}
