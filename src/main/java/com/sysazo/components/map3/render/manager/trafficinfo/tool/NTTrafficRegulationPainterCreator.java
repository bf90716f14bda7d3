/*
 * Turns a zoom level, a day/night mode and a line mode into a holder of regulation line painters.
 * It looks up the dp size spec for the zoom and for the next zoom in either the default table or
 * the fit table. All sizes are scaled by the display density read in the constructor. It then
 * builds one painter list for ordinary roads and one for express roads, each a solid background
 * stroke plus a dashed colored stroke. Colors come from one shared default color set, chosen by
 * day/night mode.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.tool;

import android.content.Context;

import com.sysazo.components.map3.config.NTMapDataType.NTDayNightMode;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficInfoLineMode;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationLineColor;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationLineColorParam;
import com.sysazo.components.map3.render.manager.trafficinfo.tool.NTTrafficCongestionZoomSpecLineStyle.NTTrafficCongestionLineDefaultSize;
import com.sysazo.components.map3.render.manager.trafficinfo.tool.NTTrafficCongestionZoomSpecLineStyle.NTTrafficCongestionLineFitSize;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.ArrayList;
import java.util.List;

import map.stroke.ColorStroke;
import map.stroke.SolidStroke;
import map.stroke.StrokePainters;
import map.stroke.StrokeStyle;

/**
 * 規制ラインのペインタを作る. 大きさは渋滞ラインと同じズームレベルの仕様で、背景の線に規制色の破線を重ねる.
 */
public class NTTrafficRegulationPainterCreator {

    /**
     * Created once when the class loads and shared by every instance.
     */
    private static final NTTrafficRegulationLineColor DEFAULT_LINE_COLOR = NTTrafficRegulationLineColor.createDefaultLineColor();

    private final float mDensity;

    public NTTrafficRegulationPainterCreator(Context context) {
        // Density converts dp to px; for example, 2.0 turns a 4 dp width into 8 px. It is read
        // once, at construction.
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * ズームレベル、昼夜モード、線表示モードの規制ライン表現を作る.
     */
    public NTTrafficRegulationPainterHolder createPainterHolder(int zoomLevel, NTDayNightMode dayNightMode, NTTrafficInfoLineMode lineMode) {
        final NTTrafficRegulationLineColorParam color = DEFAULT_LINE_COLOR.getLineColorParam(dayNightMode);
        final float[] size;
        final float[] nextOffsets;
        // Any mode other than DEFAULT, including null, takes the fit table, whose offsets are all
        // 0.
        if (lineMode == NTTrafficInfoLineMode.DEFAULT) {
            NTTrafficCongestionLineDefaultSize spec = NTTrafficCongestionLineDefaultSize.findSizeSpec(zoomLevel);
            // The next zoom's offsets give the variation, the change in offset by the next level.
            // Past zoom 21 the spec repeats, so the variation is 0. Below zoom 6 the spec is NONE
            // but zoom 6 supplies offsets, so at zoom 5 the ordinary variation is 1.5 dp.
            NTTrafficCongestionLineDefaultSize next = NTTrafficCongestionLineDefaultSize.findSizeSpec(zoomLevel + 1);
            if (next == NTTrafficCongestionLineDefaultSize.NONE) {
                next = spec;
            }
            // The values are flattened into one array so both branches share the scaling below:
            // indices 0-3 are widths, 4-5 offsets, 6-7 dash length and interval.
            size = new float[]{spec.ordinaryInWidth, spec.ordinaryOutWidth, spec.expressInWidth, spec.expressOutWidth,
                    spec.ordinaryOffset, spec.expressOffset, spec.dashLength, spec.dashInterval};
            nextOffsets = new float[]{next.ordinaryOffset, next.expressOffset};
        } else {
            NTTrafficCongestionLineFitSize spec = NTTrafficCongestionLineFitSize.findSizeSpec(zoomLevel);
            NTTrafficCongestionLineFitSize next = NTTrafficCongestionLineFitSize.findSizeSpec(zoomLevel + 1);
            if (next == NTTrafficCongestionLineFitSize.NONE) {
                next = spec;
            }
            size = new float[]{spec.ordinaryInWidth, spec.ordinaryOutWidth, spec.expressInWidth, spec.expressOutWidth,
                    spec.ordinaryOffset, spec.expressOffset, spec.dashLength, spec.dashInterval};
            nextOffsets = new float[]{next.ordinaryOffset, next.expressOffset};
        }
        // Both painter lists receive this same dash array.
        final float[] dash = {size[6] * mDensity, size[7] * mDensity};
        // Offsets are scaled directly, and each variation is next offset minus current offset,
        // scaled. For example, in default mode at zoom 12 with density 2.0, the ordinary offset is
        // 2.5 dp = 5 px and the variation is (4.0 - 2.5) x 2 = 3 px.
        return new NTTrafficRegulationPainterHolder(
                createPainters(size[0] * mDensity, size[1] * mDensity, color, dash),
                createPainters(size[2] * mDensity, size[3] * mDensity, color, dash),
                size[4] * mDensity, (nextOffsets[0] - size[4]) * mDensity,
                size[5] * mDensity, (nextOffsets[1] - size[5]) * mDensity);
    }

    /**
     * The background SolidStroke at the outer width is added to the list before the dashed
     * ColorStroke at the inner width, and StrokePainters.createPainters receives them in that
     * order.
     */
    private static List<INTNvGLStrokePainter> createPainters(float inWidth, float outWidth,
                                                             NTTrafficRegulationLineColorParam color, float[] dash) {
        List<StrokeStyle> styles = new ArrayList<>();
        styles.add(new SolidStroke(outWidth, color.backgroundColor, false));
        styles.add(new ColorStroke(inWidth, color.lineColor, dash));
        return StrokePainters.createPainters(styles);
    }
}
