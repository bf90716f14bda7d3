// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Own code written from this app's callers: only the members they call; short names such as
// V0 or g are the names the callers use.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Axis settings and the label values that follow from them.
 */
public abstract class AxisBase extends ComponentBase {

    protected IAxisValueFormatter valueFormatter;
    protected boolean drawGridLines = true;
    protected boolean drawLabels = true;
    protected float granularity = 1f;
    protected boolean granularityEnabled = false;
    protected int labelCount = 6;
    protected boolean forceLabels = false;
    protected boolean customMinimum = false;
    protected boolean customMaximum = false;
    protected float axisMinimum = 0f;
    protected float axisMaximum = 0f;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    /**
     * @param count number of labels (2..25)
     * @param force true to place exactly count labels evenly from minimum to maximum
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    /** Fixes the axis minimum. */
    public void G(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    /** Fixes the axis maximum. */
    public void F(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** Draws the labels or not. */
    public void I(boolean enabled) {
        drawLabels = enabled;
    }

    /** The axis range: the fixed bounds where set, else the data bounds. */
    public float[] resolveRange(float dataMin, float dataMax) {
        float min = customMinimum ? axisMinimum : dataMin;
        float max = customMaximum ? axisMaximum : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    /**
     * Label values for the range: labelCount even steps when forced, else multiples of the
     * granularity (when set) or of a step that gives about labelCount labels.
     */
    public List<Float> computeLabels(float min, float max) {
        List<Float> values = new ArrayList<>();
        if (forceLabels) {
            float step = (max - min) / (labelCount - 1);
            for (int i = 0; i < labelCount; i++) {
                values.add(min + step * i);
            }
            return values;
        }
        float step = (max - min) / labelCount;
        if (granularityEnabled && step < granularity) {
            step = granularity;
        }
        if (step <= 0f) {
            values.add(min);
            return values;
        }
        double first = Math.ceil(min / step) * step;
        for (double v = first; v <= max + step * 1e-3; v += step) {
            values.add((float) v);
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
