// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Own code written from this app's callers: only the members they call; short names such as
// V0 or g are the names the callers use.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled list of entries with its drawing style: line colour and width, optional fill below or
 * inside the line, and the formatter of the printed values.
 */
public abstract class DataSet<E extends Entry> {

    protected final List<E> entries;
    protected final String label;
    protected int color = Color.rgb(140, 234, 255);
    protected float lineWidth = 2.5f;
    protected boolean drawFilled = false;
    protected int fillColor = Color.rgb(140, 234, 255);
    protected int fillAlpha = 85;
    protected boolean highlightEnabled = true;
    protected DefaultValueFormatter valueFormatter;

    public DataSet(List<E> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<E>();
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public E getEntryForIndex(int index) {
        return entries.get(index);
    }

    public String getLabel() {
        return label;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (E e : entries) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (E e : entries) {
            max = Math.max(max, e.getY());
        }
        return max;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    /** @param alpha 0 (clear) to 255 (opaque) */
    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    /** Whether a tap on the chart marks this set's nearest value. */
    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setValueFormatter(DefaultValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public DefaultValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** A value as printed on the chart: the set's formatter, else one decimal digit. */
    public String formatValue(float value) {
        DefaultValueFormatter formatter = valueFormatter != null ? valueFormatter : new DefaultValueFormatter(1);
        return formatter.getFormattedValue(value);
    }
}
