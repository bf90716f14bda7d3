/*
 * One rectangle is kept as a mutable origin point plus a width and a height. set rewrites them in
 * place, and equals and hashCode work on all four float values.
 */
package geometry;

import android.graphics.PointF;

/**
 * The screen rectangle of a marker or view: its top-left origin and its size, in pixels.
 */
public class MarkerBounds {

    /**
     * The point object is final but set changes its coordinates in place, so anyone holding a
     * reference to origin sees later moves.
     */
    public final PointF origin = new PointF();
    public float width;
    public float height;

    public MarkerBounds(float x, float y, float width, float height) {
        set(x, y, width, height);
    }

    public void set(float x, float y, float width, float height) {
        origin.set(x, y);
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MarkerBounds)) {
            return false;
        }
        MarkerBounds other = (MarkerBounds) obj;
        // PointF.equals(x, y) compares both coordinates exactly, with no tolerance, just as width
        // and height are compared with ==.
        return origin.equals(other.origin.x, other.origin.y)
                && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(origin.x);
        result = 31 * result + Float.floatToIntBits(origin.y);
        result = 31 * result + Float.floatToIntBits(width);
        return 31 * result + Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return "MarkerBounds(" + origin.x + ", " + origin.y + ", " + width + ", " + height + ")";
    }
}
