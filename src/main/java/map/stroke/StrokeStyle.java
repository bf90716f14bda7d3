/*
 * Base for stroke styles: stores the width that subclasses pass to their painters and returns no
 * painter unless overridden.
 */
package map.stroke;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

public abstract class StrokeStyle {

    final float width;

    StrokeStyle(float width) {
        this.width = width;
    }

    INTNvGLStrokePainter createPainter() {
        return null;
    }

}
