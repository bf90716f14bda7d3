// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Own code written from this app's callers: only the members they call; short names such as
// V0 or g are the names the callers use.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * Data set of a radar chart: one value per spoke, drawn as a closed polygon.
 */
public class RadarDataSet extends DataSet<RadarEntry> implements IRadarDataSet {

    private boolean drawVertexCircles = false;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        super(entries, label);
    }

    /** Outline colour. */
    public void V0(int color) {
        setColor(color);
    }

    /** Fill colour. */
    public void h1(int color) {
        setFillColor(color);
    }

    /** Fills the polygon or not. */
    public void f1(boolean filled) {
        setDrawFilled(filled);
    }

    /** Fill alpha, 0 to 255. */
    public void g1(int alpha) {
        setFillAlpha(alpha);
    }

    /** Outline width in dp. */
    public void i1(float width) {
        setLineWidth(width);
    }

    /** Marks each vertex with a circle or not. */
    public void j1(boolean enabled) {
        drawVertexCircles = enabled;
    }

    /** Whether a tap marks the nearest value. */
    public void c1(boolean enabled) {
        setHighlightEnabled(enabled);
    }

    @Override
    public boolean isDrawVertexCircles() {
        return drawVertexCircles;
    }
}
