/*
 * Builds and draws the value axis of a radar chart. The override of b computes axis entries for a
 * min and max range and stores them, with related values, on b. i draws a label for each stored
 * entry outward from the chart centre. l draws each enabled limit line as a closed polygon at its
 * value's radius.
 */
package app.chart2;

import android.graphics.Canvas;
import android.graphics.Path;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;

import java.util.List;

import app.chart2.t_2;
import zoom.e_2;
import zoom.i_2;
import zoom.j_2;

/**
 * レーダーチャートのY軸を表示するクラス
 *
 */
public class RadarYAxisRenderer extends t_2 {

    private RadarChart chart;

    private Path linePath = new Path();

    public RadarYAxisRenderer(j_2 viewPortHandler, YAxis yAxis, RadarChart chart) {
        super(viewPortHandler, yAxis, null);
        this.chart = chart;
    }

    @Override
    protected void b(float min, float max) {

        // When labelCount is zero, or the range is zero, negative or infinite, the stored entry
        // arrays are emptied and the count is set to 0.
        int labelCount = b.t();
        double range = Math.abs(max - min);

        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            b.l = (new float[]{});
            b.m = (new float[]{});
            b.n_3 = 0;
            return;
        }

        // When b.E() holds, the interval is raised to at least b.p().
        double rawInterval = range / labelCount;
        double interval = i_2.y(rawInterval);
        if (b.E() && interval < b.p()) {
            interval = b.p();
        }
        
        double intervalMagnitude = i_2.y(Math.pow(10, (int) Math.log10(interval)));
        // With a magnitude of 1, an interval of 7 has leading digit 7 and is raised to 10. Leading
        // digits up to 5 keep the interval.
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            interval = (double) Math.floor(10 * intervalMagnitude);
        }

        boolean centeringEnabled = b.x();
        // With centering on, n starts at 1, so the branch below always yields at least two
        // entries.
        int n = centeringEnabled ? 1 : 0;
        // When b.D() holds, labelCount entries are spread evenly from min to max. For example, min
        // 0, max 100 and 5 labels give 0, 25, 50, 75, 100.
        if (b.D()) {

            b.n_3 = labelCount;

            // Arrays are only grown, never shrunk, so they may be longer than the stored count.
            if (b.l.length < labelCount) {
                b.l = new float[labelCount];
            }

            float v = min;
            float step = ((float) range) / (float) (labelCount-1);

            for (int i = 0; i < labelCount; i++) {
                b.l[i] = v;
                v += step;
            }
        } else {
            // Otherwise the first entry is min rounded up to a multiple of interval, and centering
            // moves it one interval lower.
            double first = interval == 0.0 ? 0.0 : Math.ceil(min / interval) * interval;

            if (centeringEnabled) {
                first -= interval;
            }

            double last = interval == 0.0 ? 0.0 : i_2.w(Math.floor(max / interval) * interval);

            if (interval != 0.0) {
                // Counts the steps from first to last. For example, with first 0, interval 20 and
                // last 100 the loop adds 6.
                for (double f = first; f <= last; f += interval) {
                    ++n;
                }
            }

            // The count is one more than n, so the example above gives 7 entries, 0 through 120.
            b.n_3 = labelCount = n + 1;
            if (b.l.length < labelCount) {
                b.l = new float[labelCount];
            }

            for (int i = 0; i < labelCount; i++) {
                // Negative zero compares equal to 0.0, and assigning 0.0 replaces it with positive
                // zero.
                if (first == 0.0) {
                    first = 0.0;
                }
                b.l[i] = (float) first;
                first += interval;
            }
        }
        if (interval < 1){
            // For intervals below 1, b.o is ceil(-log10(interval)); 0.25 gives 1 and 0.01 gives 2.
            b.o = (int) Math.ceil(-Math.log10(interval));
        } else {
            b.o = 0;
        }

        if (centeringEnabled) {

            if (b.m.length < labelCount) {
                b.m = new float[labelCount];
            }

            // Each centered entry is shifted by half the first step, which needs at least two
            // entries.
            float offset = (b.l[1] - b.l[0]) / 2f;

            for (int i = 0; i < labelCount; i++) {
                b.m[i] = b.l[i] + offset;
            }
        }
        // The first and last entries and their absolute difference are written back to b.H, b.G
        // and b.I.
        b.H = b.l[0];
        b.G = b.l[labelCount - 1];
        b.I = Math.abs(b.G - b.H);
    }

    @Override
    public void i(Canvas c) {

        // Draws nothing unless both h.f() and h.B() are true.
        if (!h.f() || !h.B()) {
            return;
        }

        e.setTypeface(h.c());
        e.setTextSize(h.b());
        e.setColor(h.a());

        final e_2 center = chart.getCenterOffsets();
        e_2 pOutMP = e_2.c(0, 0);
        final float factor = chart.getFactor();

        // The first entry is skipped unless h.Z() holds, and the last entry is skipped unless
        // h.a0() holds.
        int from = (!h.Z()) ? 1 : 0;
        int to = (h.a0())
                ? h.n_3
                : h.n_3 - 1;

        for (int j = from; j < to; j++) {
            // The radius grows with the entry's distance from h.H, scaled by the chart factor, and
            // every label lies along the rotation angle.
            float r = (h.l[j] - h.H) * factor;

            i_2.r(center, r, chart.getRotationAngle(),pOutMP);
            
            // Each label is drawn 10 pixels to the right of its computed point.
            c.drawText(h.o(j), pOutMP.c+10, pOutMP.d, e);
        }
        e_2.f(center);
        e_2.f(pOutMP);

    }

    @Override
    public void l(Canvas c) {
        List<LimitLine> limitLines = h.u();

        if (limitLines == null)
            return;

        float sliceangle = chart.getSliceAngle();

        final float factor = chart.getFactor();
        final e_2 center = chart.getCenterOffsets();
        e_2 pOutMP = e_2.c(0, 0);

        for (int i = 0; i < limitLines.size(); i++) {

            LimitLine l = limitLines.get(i);

            if (!l.f())
                continue;

            g.setColor(l.o());
            g.setPathEffect(l.k());
            g.setStrokeWidth(l.p());

            // Limit line radius is measured from the chart's Y minimum, scaled the same way as the
            // labels.
            float r = (l.n() - chart.getYChartMin()) * factor;

            // A single Path is reused for every limit line. The reset keeps one polygon from
            // joining the next.
            Path limitPath = linePath;
            limitPath.reset();

            // One vertex is placed per slice, each at j times the slice angle plus the rotation.
            // The first vertex starts the path and the rest extend it before it is closed.
            for (int j = 0; j < chart.getData().l().I0(); j++) {

                i_2.r(center, r, j * sliceangle + chart.getRotationAngle(), pOutMP);

                if (j == 0)
                    limitPath.moveTo(pOutMP.c, pOutMP.d);
                else
                    limitPath.lineTo(pOutMP.c, pOutMP.d);

            }
            limitPath.close();

            c.drawPath(limitPath, g);
        }
        e_2.f(center);
        e_2.f(pOutMP);
    }

}
