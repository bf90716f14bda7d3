/*
 * Provides float geometry helpers. maxCornerDistance measures from an anchor point to each of a
 * rectangle's four corners and returns the largest, and lerp blends two values linearly.
 */
package app.geometry;

public final class GeometryUtils {
    public static float maxCornerDistance(float anchorX, float anchorY,
                                          float rectLeft, float rectTop,
                                          float rectRight, float rectBottom) {
        float d1 = distance(anchorX, anchorY, rectLeft, rectTop);
        float d2 = distance(anchorX, anchorY, rectRight, rectTop);
        float d3 = distance(anchorX, anchorY, rectRight, rectBottom);
        float d4 = distance(anchorX, anchorY, rectLeft, rectBottom);
        return maxOfFour(d1, d2, d3, d4);
    }

    public static float distance(float fromX, float fromY, float toX, float toY) {
        float dx = toX - fromX;
        float dy = toY - fromY;
        // Math.hypot computes sqrt(dx²+dy²) in double before the narrowing cast.
        return (float) Math.hypot(dx, dy);
    }

    public static float lerp(float start, float end, float factor) {
        // A factor of 0 gives start and 1 gives end. lerp(10, 20, 0.25) gives 12.5, and factors
        // outside 0..1 extrapolate.
        return start * (1f - factor) + end * factor;
    }

    private static float maxOfFour(float a, float b, float c, float d) {
        float max = a;
        // Keeps a only when it beats all three others strictly. For (3, 7, 7, 2), b is not above
        // c, c beats d, and 7 is returned.
        if (!(a > b && a > c && a > d)) {
            if (b > c && b > d) {
                max = b;
            } else if (c > d) {
                max = c;
            } else {
                max = d;
            }
        }
        return max;
    }
}
