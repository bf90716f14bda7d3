// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry here
// serves. Own code written from this app's callers: only the members they call; short names such as
// V0 or g are the names the callers use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar (spider) chart: one spoke per value, starting at the top and going clockwise, rings at the
 * value-axis labels, each data set as a closed polygon. Spoke labels come from the x axis.
 */
public class RadarChart extends Chart<RadarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webColor = Color.rgb(122, 122, 122);
    private int webColorInner = Color.rgb(122, 122, 122);
    private int webAlpha = 150;
    private boolean rotationEnabled = true;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /** Width of the spokes, in dp. */
    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public float getWebLineWidth() {
        return webLineWidth;
    }

    /** Width of the rings, in dp. */
    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public float getWebLineWidthInner() {
        return webLineWidthInner;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public int getWebColor() {
        return webColor;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    public int getWebColorInner() {
        return webColorInner;
    }

    /** Alpha of spokes and rings, 0 to 255. */
    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    public int getWebAlpha() {
        return webAlpha;
    }

    /** This chart is drawn upright; turning it by touch is not done. */
    public void setRotationEnabled(boolean enabled) {
        // The flag is only stored and returned, and onDraw never reads it, while in MPAndroidChart
        // an enabled rotation lets the user turn the chart by dragging.
        rotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        int spokes = data.getMaxEntryCount();
        // With fewer than three values in the largest set, nothing beyond what super.onDraw paints
        // appears, not even the legend, whereas MPAndroidChart still draws its web and data for
        // one or two entries.
        if (spokes < 3) {
            return;
        }
        float dataMin = Float.MAX_VALUE, dataMax = -Float.MAX_VALUE;
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (IRadarDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                dataMin = Math.min(dataMin, set.getYMin());
                dataMax = Math.max(dataMax, set.getYMax());
            }
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
        float[] range = yAxis.resolveRange(dataMin, dataMax);
        float legendHeight = drawLegend(canvas, labels, colors);

        float labelSpace = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? dp(xAxis.getTextSize()) * 2f : 0f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight) / 2f;
        float radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop()) - labelSpace;
        if (radius <= 0f) {
            return;
        }
        float factor = radius / (range[1] - range[0]);

        // spokes
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(webLineWidth));
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        for (int i = 0; i < spokes; i++) {
            canvas.drawLine(cx, cy, px(cx, radius, i, spokes), py(cy, radius, i, spokes), paint);
        }
        // rings at the value labels
        List<Float> ringValues = yAxis.computeLabels(range[0], range[1]);
        paint.setStrokeWidth(dp(webLineWidthInner));
        paint.setColor(webColorInner);
        paint.setAlpha(webAlpha);
        for (float v : ringValues) {
            float r = (v - range[0]) * factor;
            Path ring = new Path();
            for (int i = 0; i < spokes; i++) {
                if (i == 0) {
                    ring.moveTo(px(cx, r, i, spokes), py(cy, r, i, spokes));
                } else {
                    ring.lineTo(px(cx, r, i, spokes), py(cy, r, i, spokes));
                }
            }
            ring.close();
            canvas.drawPath(ring, paint);
        }

        // data polygons, grown by the animation phase
        for (IRadarDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            Path polygon = new Path();
            float[][] points = new float[count][2];
            for (int i = 0; i < count; i++) {
                float r = (set.getEntryForIndex(i).getY() - range[0]) * factor * phase;
                points[i][0] = px(cx, r, i, spokes);
                points[i][1] = py(cy, r, i, spokes);
                if (i == 0) {
                    polygon.moveTo(points[i][0], points[i][1]);
                } else {
                    polygon.lineTo(points[i][0], points[i][1]);
                }
            }
            polygon.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(polygon, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(polygon, paint);
            paint.setStyle(Paint.Style.FILL);
            if (set.isDrawVertexCircles()) {
                for (float[] p : points) {
                    canvas.drawCircle(p[0], p[1], dp(set.getLineWidth()) * 2f, paint);
                }
            }
            // Values are printed in the set's outline colour, which the stroke step left on the
            // paint, whereas MPAndroidChart prints them in the set's value text colour, black by
            // default.
            if (data.isDrawValuesEnabled()) {
                paint.setTextSize(dp(data.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < count; i++) {
                    canvas.drawText(set.formatValue(set.getEntryForIndex(i).getY()), points[i][0], points[i][1] - dp(4f), paint);
                }
            }
        }

        // spoke labels and ring labels
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            float r = radius + labelSpace / 2f;
            for (int i = 0; i < spokes; i++) {
                canvas.drawText(xAxis.getFormattedLabel(i), px(cx, r, i, spokes),
                        py(cy, r, i, spokes) + dp(xAxis.getTextSize()) / 2f, paint);
            }
        }
        if (yAxis.isEnabled() && yAxis.isDrawLabelsEnabled()) {
            paint.setColor(yAxis.getTextColor());
            paint.setTextSize(dp(yAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            for (float v : ringValues) {
                float r = (v - range[0]) * factor;
                canvas.drawText(yAxis.getFormattedLabel(v), cx + dp(4f), cy - r, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private static float px(float cx, float r, int index, int spokes) {
        return cx + r * (float) Math.sin(2 * Math.PI * index / spokes);
    }

    private static float py(float cy, float r, int index, int spokes) {
        return cy - r * (float) Math.cos(2 * Math.PI * index / spokes);
    }
}
