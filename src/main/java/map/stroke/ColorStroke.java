/*
 * Describes a line drawn in one opaque colour, optionally dashed, with an anti-alias flag.
 * createPainter turns these settings into a NTNvGLStrokeColorPainter. equals and hashCode cover
 * the width, the colour, the dash array contents and the anti-alias flag.
 */
package map.stroke;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeColorPainter;

import java.util.Arrays;

public class ColorStroke extends StrokeStyle {

    private final int colorArgb;
    private final float[] dashIntervals;
    private boolean antiAlias;

    public ColorStroke(float width, int colorRgb, float[] dashIntervals) {
        super(width);
        // Any alpha bits in the input are overwritten, so 0x336699 becomes 0xff336699 and the
        // stroke is always opaque.
        this.colorArgb = 0xff000000 | colorRgb;
        this.dashIntervals = dashIntervals;
        this.antiAlias = false;
    }

    @Override
    INTNvGLStrokePainter createPainter() {
        // A dash array needs at least two entries; null, empty or single-value arrays produce an
        // undashed painter.
        if (dashIntervals == null || dashIntervals.length <= 1) {
            return new NTNvGLStrokeColorPainter(colorArgb, width, antiAlias, false);
        }
        return new NTNvGLStrokeColorPainter(colorArgb, width, antiAlias, dashIntervals);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorStroke)) {
            return false;
        }
        ColorStroke other = (ColorStroke) o;
        // Width is compared with exact float equality, and the dash intervals are compared by
        // content.
        return width == other.width
                && colorArgb == other.colorArgb
                && Arrays.equals(dashIntervals, other.dashIntervals)
                && antiAlias == other.antiAlias;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    @Override
    public int hashCode() {
        // Width is truncated before hashing, so widths 2.2 and 2.7 both contribute 2 even though
        // equals tells them apart.
        return (int) width
                ^ colorArgb
                ^ Arrays.hashCode(dashIntervals)
                ^ Boolean.valueOf(antiAlias).hashCode();
    }
}
