// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Own code written from this app's callers: only the members they call; short names such as
// V0 or g are the names the callers use.
package com.github.mikephil.charting.data;

/**
 * A bar, plain (one value) or stacked (several values; its y is their sum).
 */
public class BarEntry extends Entry {

    private final float[] yVals;
    private final float negativeSum;

    public BarEntry(float x, float y) {
        super(x, y);
        yVals = null;
        negativeSum = y < 0 ? -y : 0f;
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
        float neg = 0f;
        for (float v : vals) {
            if (v < 0) {
                neg -= v;
            }
        }
        negativeSum = neg;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float v : vals) {
            sum += v;
        }
        return sum;
    }

    /** The stacked values, or null for a plain bar. */
    public float[] getYVals() {
        return yVals;
    }

    /** The sum of the negative stacked values, as a positive number. */
    public float getNegativeSum() {
        return negativeSum;
    }
}
