/*
 * Describes an opaque line that uses NTNvGLStrokeSolidPainter when solid is true and an undashed
 * NTNvGLStrokeColorPainter otherwise. Anti-aliasing is off until setAntiAlias is called, and
 * equals and hashCode cover all four settings.
 */
package map.stroke;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeColorPainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;

public class SolidStroke extends StrokeStyle {

    private final int colorArgb;
    private final boolean solid;
    private boolean antiAlias;

    public SolidStroke(float width, int colorRgb) {
        // Width-and-colour construction defaults to the solid painter.
        this(width, colorRgb, true);
    }

    public SolidStroke(float width, int colorRgb, boolean solid) {
        super(width);
        // OR-ing in 0xff000000 forces full alpha whatever the input's top byte holds.
        this.colorArgb = 0xff000000 | colorRgb;
        this.solid = solid;
        this.antiAlias = false;
    }

    @Override
    INTNvGLStrokePainter createPainter() {
        // Both branches pass the same colour, width and anti-alias value; only the painter class
        // differs, and the non-solid one has dashing off.
        if (solid) {
            return new NTNvGLStrokeSolidPainter(colorArgb, width, isAntiAlias());
        }
        return new NTNvGLStrokeColorPainter(colorArgb, width, antiAlias, false);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SolidStroke)) {
            return false;
        }
        SolidStroke other = (SolidStroke) o;
        return width == other.width
                && colorArgb == other.colorArgb
                && solid == other.solid
                && antiAlias == other.antiAlias;
    }

    public boolean isAntiAlias() {
        return antiAlias;
    }

    public void setAntiAlias(final boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    @Override
    public int hashCode() {
        // The two flags XOR as 1 or 0, so both true gives 1 ^ 1 = 0, the same contribution as both
        // false.
        return (int) width
                ^ colorArgb
                ^ (solid ? 1 : 0)
                ^ (antiAlias ? 1 : 0);
    }
}
