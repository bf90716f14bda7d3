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
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart: each data set as a line through its points, optionally filled down to the bottom,
 * with x labels above or below and y labels left and right.
 */
public class LineChart extends Chart<LineData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;
    /**
     * The drag, scale, pinch-zoom and double-tap-zoom flags are stored but never read, so touch
     * never drags or zooms this chart, unlike MPAndroidChart, where these setters turn those
     * gestures on.
     */
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoom = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data, no data sets or only empty sets, this draws nothing, unlike
        // MPAndroidChart, which shows its no-data text in the view instead.
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (LineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
        if (xMin > xMax) {
            return;
        }
        if (xMax == xMin) {
            xMax = xMin + 1f;
        }
        float[] yRange = axisLeft.resolveRange(yMin, yMax);

        float legendHeight = drawLegend(canvas, labels, colors);
        float xLabelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()
                ? dp(xAxis.getTextSize()) + dp(xAxis.getYOffset()) : 0f;
        paint.setTextSize(dp(axisLeft.getTextSize()));
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? paint.measureText("00000") : 0f);
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? paint.measureText("00000") : 0f);
        float top = getPaddingTop() + (xAxis.getPosition() == XAxis.XAxisPosition.TOP ? xLabelHeight : 0f) + dp(4f);
        float bottom = getHeight() - getPaddingBottom() - legendHeight
                - (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? xLabelHeight : 0f);
        if (right <= left || bottom <= top) {
            return;
        }
        float sx = (right - left) / (xMax - xMin);
        float sy = (bottom - top) / (yRange[1] - yRange[0]);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // x labels and vertical grid lines
        if (xAxis.isEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (float v : xAxis.computeLabels(xMin, xMax)) {
                float x = left + (v - xMin) * sx;
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(1f);
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(xAxis.getTextColor());
                    float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP
                            ? top - dp(xAxis.getYOffset()) - dp(4f)
                            : bottom + dp(xAxis.getTextSize()) + dp(xAxis.getYOffset());
                    canvas.drawText(xAxis.getFormattedLabel(v), x, y, paint);
                }
            }
        }
        drawYLabels(canvas, axisLeft, yRange, top, bottom, left - dp(2f), Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, axisRight.resolveRange(yMin, yMax), top, bottom, right + dp(2f), Paint.Align.LEFT);

        for (LineDataSet set : data.getDataSets()) {
            int count = (int) Math.ceil(set.getEntryCount() * phase);
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - xMin) * sx;
                float y = bottom - (e.getY() - yRange[0]) * sy;
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                Entry last = set.getEntryForIndex(count - 1);
                fill.lineTo(left + (last.getX() - xMin) * sx, bottom);
                fill.lineTo(left + (set.getEntryForIndex(0).getX() - xMin) * sx, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                for (int i = 0; i < count; i++) {
                    Entry e = set.getEntryForIndex(i);
                    canvas.drawCircle(left + (e.getX() - xMin) * sx, bottom - (e.getY() - yRange[0]) * sy,
                            dp(set.getCircleRadius()), paint);
                }
            }
            if (data.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setTextSize(dp(data.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < count; i++) {
                    Entry e = set.getEntryForIndex(i);
                    canvas.drawText(set.formatValue(e.getY()), left + (e.getX() - xMin) * sx,
                            bottom - (e.getY() - yRange[0]) * sy - dp(4f), paint);
                }
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] range, float top, float bottom, float x, Paint.Align align) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(align);
        float sy = (bottom - top) / (range[1] - range[0]);
        for (float v : axis.computeLabels(range[0], range[1])) {
            canvas.drawText(axis.getFormattedLabel(v), x, bottom - (v - range[0]) * sy, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
