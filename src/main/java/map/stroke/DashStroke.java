/*
 * Describes a line drawn by repeating a bitmap pattern at a given scale, and creates a
 * NTNvGLStrokeDashPainter from those values. equals and hashCode cover the width, the bitmap and
 * the scale.
 */
package map.stroke;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeDashPainter;

public class DashStroke extends StrokeStyle {

    private final Bitmap pattern;
    private final float patternScale;

    public DashStroke(@NonNull Bitmap pattern, float patternScale) {
        // With no explicit width, the stroke takes the bitmap's pixel width; a 16-pixel-wide
        // pattern gives width 16.
        this(pattern.getWidth(), pattern, patternScale);
    }

    public DashStroke(float width, @NonNull Bitmap pattern, float patternScale) {
        super(width);
        this.pattern = pattern;
        this.patternScale = patternScale;
    }

    @Override
    INTNvGLStrokePainter createPainter() {
        return new NTNvGLStrokeDashPainter(pattern, width, patternScale);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DashStroke)) {
            return false;
        }
        DashStroke other = (DashStroke) o;
        // The bitmap is compared through its own equals; the floats are compared exactly.
        return width == other.width
                && pattern.equals(other.pattern)
                && patternScale == other.patternScale;
    }

    @Override
    public int hashCode() {
        // patternScale is truncated before hashing, so scales 0.5 and 0.9 both contribute 0.
        return (int) width
                ^ pattern.hashCode()
                ^ (int) patternScale;
    }

}
