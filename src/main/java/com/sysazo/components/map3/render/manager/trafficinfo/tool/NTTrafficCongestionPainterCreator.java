/*
 * Builds the stroke painters that draw traffic congestion lines for one zoom level, day/night mode
 * and line display mode. The public createPainterHolder picks colors for ordinary and express
 * roads, reads the zoom-specific size and display specs, and scales every size by screen density.
 * The private holder builder then makes two painter groups from the same colors and sizes. They
 * differ only in the isShape flag: false for the VICS group and true for the probe group. Each
 * group has one painter list per road type and congestion state. The holder also receives the
 * offsets, their variation and the detail road type list.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.tool;

import android.content.Context;

import com.sysazo.components.map3.config.NTMapDataType.NTDayNightMode;
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficInfoLineMode;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficCongestionLineColor;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficCongestionLineColorParam;
import com.sysazo.components.map3.render.manager.trafficinfo.tool.NTTrafficCongestionZoomSpecLineStyle.NTTrafficCongestionLineDefaultSize;
import com.sysazo.components.map3.render.manager.trafficinfo.tool.NTTrafficCongestionZoomSpecLineStyle.NTTrafficCongestionLineDispParam;
import com.sysazo.components.map3.render.manager.trafficinfo.tool.NTTrafficCongestionZoomSpecLineStyle.NTTrafficCongestionLineFitSize;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.ArrayList;
import java.util.List;

import map.stroke.ColorStroke;
import map.stroke.SolidStroke;
import map.stroke.StrokePainters;
import map.stroke.StrokeStyle;

/**
 * 渋滞ペインター生成処理を行うクラス.
 */
public class NTTrafficCongestionPainterCreator {

    /**
     * Color definition used by the three-argument createPainterHolder; it is created once when the
     * class loads and is shared by every instance.
     */
    private static final NTTrafficCongestionLineColor DEFAULT_LINE_COLOR = NTTrafficCongestionLineColor.createDefaultLineColor();

    /**
     * Display density read once in the constructor. Every width, offset and dash value from the
     * size specs is multiplied by it, so a spec width of 4.0 at density 2.0 becomes 8.0 pixels.
     */
    private final float mDensity;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public NTTrafficCongestionPainterCreator(Context context) {
        this.mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * 渋滞用ストロークペインターの作成.
     *
     * @param innerLineWidth        内側線幅.
     * @param outerLineWidth        外側線幅.
     * @param innerLineColor        内側線色.
     * @param outerLineColor        外側線色.
     * @param hasBlendFilter        ちらつき回避フィルタの有無.
     * @param dashIntervals         波線の線幅指定.
     * @param isShape               形状線か否か.
     * @return ストロークペインター.
     */
    private List<INTNvGLStrokePainter> createCongestionPainter(float innerLineWidth, float outerLineWidth, int innerLineColor, int outerLineColor,
                                                               boolean hasBlendFilter, float[] dashIntervals, boolean isShape) {
        // Any width below zero leaves that stroke out, so a negative spec width gives a list with
        // fewer strokes. A width of exactly zero still adds a stroke. When both are present, the
        // outer stroke goes into the list before the inner stroke.
        List<StrokeStyle> styles = new ArrayList<>();
        // Shape lines get a ColorStroke inner stroke built with the dash intervals. Other lines
        // get a solid inner stroke. The outer stroke is a SolidStroke with false as its third
        // argument in both cases.
        if (isShape) {
            if (outerLineWidth >= 0.0f) {
                SolidStroke outerStroke = new SolidStroke(outerLineWidth, outerLineColor, false);
                // Anti-aliasing on every stroke follows hasBlendFilter, which createPainterGroup
                // takes from the zoom spec's isArrow flag.
                outerStroke.setAntiAlias(hasBlendFilter);
                styles.add(outerStroke);
            }
            if (innerLineWidth >= 0.0f) {
                ColorStroke innerStroke = new ColorStroke(innerLineWidth, innerLineColor, dashIntervals);
                innerStroke.setAntiAlias(hasBlendFilter);
                styles.add(innerStroke);
            }
        } else {
            if (outerLineWidth >= 0.0f) {
                SolidStroke outerStroke = new SolidStroke(outerLineWidth, outerLineColor, false);
                outerStroke.setAntiAlias(hasBlendFilter);
                styles.add(outerStroke);
            }
            if (innerLineWidth >= 0.0f) {
                SolidStroke innerStroke = new SolidStroke(innerLineWidth, innerLineColor, false);
                innerStroke.setAntiAlias(hasBlendFilter);
                styles.add(innerStroke);
            }
        }
        return StrokePainters.createPainters(styles);
    }

    /**
     * 詳細用ストロークペインターの作成.
     *
     * @param innerLineWidth 内側線幅.
     * @param outerLineWidth 外側線幅.
     * @param innerLineColor 内側線色.
     * @param outerLineColor 外側線色.
     * @param dashIntervals  波線の線幅指定.
     * @param isShape        形状線か否か.
     * @return ストロークペインター.
     */
    private List<INTNvGLStrokePainter> createFinePainter(float innerLineWidth, float outerLineWidth, int innerLineColor,
                                                         int outerLineColor, float[] dashIntervals, boolean isShape) {
        // Unlike createCongestionPainter, no anti-alias setting is applied here. Non-shape solid
        // strokes also pass true as the SolidStroke third argument, where the congestion painters
        // pass false.
        List<StrokeStyle> styles = new ArrayList<>();
        if (isShape) {
            if (outerLineWidth >= 0.0f) {
                styles.add(new SolidStroke(outerLineWidth, outerLineColor, false));
            }
            if (innerLineWidth >= 0.0f) {
                styles.add(new ColorStroke(innerLineWidth, innerLineColor, dashIntervals));
            }
        } else {
            if (outerLineWidth >= 0.0f) {
                SolidStroke outerStroke = new SolidStroke(outerLineWidth, outerLineColor, true);
                styles.add(outerStroke);
            }
            if (innerLineWidth >= 0.0f) {
                SolidStroke innerStroke = new SolidStroke(innerLineWidth, innerLineColor, true);
                styles.add(innerStroke);
            }
        }
        return StrokePainters.createPainters(styles);
    }

    /**
     * 渋滞表現用のストロークペインター取得.
     *
     * @param ordinaryLineColorParam 通常道が設定された渋滞色定義.
     * @param expressLineColorParam  専用道が設定された渋滞色定義.
     * @param zoomSpecLineDispParam  ズーム範囲で使用できるコントロール.
     * @param lineSizeParam          サイズ情報.
     * @param isShape                形状線か否か.
     * @return 渋滞表現.
     */
    private NTTrafficCongestionPainterHolder.NTTrafficCongestionPainterGroup createPainterGroup(NTTrafficCongestionLineColorParam ordinaryLineColorParam,
                                                                                                NTTrafficCongestionLineColorParam expressLineColorParam,
                                                                                                NTTrafficCongestionLineSizeParam lineSizeParam,
                                                                                                NTTrafficCongestionLineDispParam zoomSpecLineDispParam,
                                                                                                boolean isShape) {
        // All four congestion states of a road type share the same widths, outer color and dash
        // intervals; only the inner color changes between them. The outer color comes from the
        // ordinary color param's backgroundColor, even for express lines.
        float ordinaryInWidth = lineSizeParam.ordinaryInWidth;
        float ordinaryOutWidth = lineSizeParam.ordinaryOutWidth;
        int outColor = ordinaryLineColorParam.backgroundColor;
        float expressInWidth = lineSizeParam.expressInWidth;
        float expressOutWidth = lineSizeParam.expressOutWidth;
        float[] wavyLineWidth = lineSizeParam.dashIntervals;
        // The zoom spec's isArrow flag is passed as the hasBlendFilter argument, so it switches
        // anti-aliasing for the congestion painters only.
        boolean needAnrialias = zoomSpecLineDispParam.isArrow;
        List<INTNvGLStrokePainter> ordinarySuperCongestionPainters = createCongestionPainter(ordinaryInWidth, ordinaryOutWidth,
                ordinaryLineColorParam.superCongestionColor, outColor, needAnrialias, wavyLineWidth, isShape);
        List<INTNvGLStrokePainter> expressSuperCongestionPainters = createCongestionPainter(expressInWidth, expressOutWidth,
                expressLineColorParam.superCongestionColor, outColor, needAnrialias, wavyLineWidth, isShape);
        List<INTNvGLStrokePainter> ordinaryCongestionPainters = createCongestionPainter(ordinaryInWidth, ordinaryOutWidth,
                ordinaryLineColorParam.congestionColor, outColor, needAnrialias, wavyLineWidth, isShape);
        List<INTNvGLStrokePainter> expressCongestionPainters = createCongestionPainter(expressInWidth, expressOutWidth,
                expressLineColorParam.congestionColor, outColor, needAnrialias, wavyLineWidth, isShape);
        List<INTNvGLStrokePainter> ordinaryJamPainters = createCongestionPainter(ordinaryInWidth, ordinaryOutWidth,
                ordinaryLineColorParam.jamColor, outColor, needAnrialias, wavyLineWidth, isShape);
        List<INTNvGLStrokePainter> expressJamPainters = createCongestionPainter(expressInWidth, expressOutWidth, expressLineColorParam.jamColor,
                outColor, needAnrialias, wavyLineWidth, isShape);

        // When the zoom spec disables fine display, both fine lists stay null. The group then
        // stores null, and lookups for FINE return null.
        List<INTNvGLStrokePainter> ordinaryFinePainters = null;
        List<INTNvGLStrokePainter> expressFinePainters = null;
        if (zoomSpecLineDispParam.isShowFine) {
            ordinaryFinePainters = createFinePainter(ordinaryInWidth, ordinaryOutWidth, ordinaryLineColorParam.fineColor, outColor, wavyLineWidth,
                    isShape);
            expressFinePainters = createFinePainter(expressInWidth, expressOutWidth, expressLineColorParam.fineColor, outColor, wavyLineWidth, isShape);
        }
        NTTrafficCongestionPainterHolder.NTTrafficCongestionPainterGroup painterGroup = new NTTrafficCongestionPainterHolder.NTTrafficCongestionPainterGroup();
        painterGroup.setOrdinaryPainter(ordinarySuperCongestionPainters, ordinaryCongestionPainters,
                ordinaryJamPainters, ordinaryFinePainters);
        painterGroup.setExpressPainter(expressSuperCongestionPainters, expressCongestionPainters,
                expressJamPainters, expressFinePainters);
        return painterGroup;
    }

    /**
     * 昼夜モード、渋滞線表示色モードから渋滞表現情報の取得.
     *
     * @param zoomLevel       ズームレベル.
     * @param dayNightMode    昼夜モード.
     * @param lineDispMode    渋滞線表示モード.
     * @return 渋滞表現.
     */
    public NTTrafficCongestionPainterHolder createPainterHolder(int zoomLevel, NTDayNightMode dayNightMode, NTTrafficInfoLineMode lineDispMode) {
        // Uses the shared DEFAULT_LINE_COLOR; otherwise identical to the four-argument overload.
        return createPainterHolder(zoomLevel, dayNightMode, lineDispMode, DEFAULT_LINE_COLOR);
    }

    /**
     * 昼夜モード、渋滞線表示色モードから渋滞表現情報の取得.
     *
     * @param zoomLevel       ズームレベル.
     * @param dayNightMode    昼夜モード.
     * @param lineDispMode    渋滞線表示モード.
     * @param lineColor       渋滞色の設定.
     * @return 渋滞表現.
     */
    public NTTrafficCongestionPainterHolder createPainterHolder(int zoomLevel, NTDayNightMode dayNightMode, NTTrafficInfoLineMode lineDispMode, NTTrafficCongestionLineColor lineColor) {
        NTTrafficCongestionLineColorParam ordinaryLineColorParam = lineColor.getOrdinaryLineColorParam(dayNightMode);
        NTTrafficCongestionLineColorParam expressLineColorParam = lineColor.getExpressLineColorParam(dayNightMode);
        // The display spec supplies the isArrow, isShowFine and detailRoadTypeList values for this
        // zoom.
        NTTrafficCongestionLineDispParam zoomSpecLineDispParam = NTTrafficCongestionLineDispParam.findParamSpec(zoomLevel);
        NTTrafficCongestionLineSizeParam lineSizeParam = new NTTrafficCongestionLineSizeParam();
        // DEFAULT mode reads the default size table. Every other mode reads the fit table. Both
        // branches fill the same fields in the same way.
        if (lineDispMode == NTTrafficInfoLineMode.DEFAULT) {
            NTTrafficCongestionLineDefaultSize congestionLineSize = NTTrafficCongestionLineDefaultSize.findSizeSpec(zoomLevel);
            // The spec for the next zoom level is used to compute how far the offset changes. If
            // zoomLevel + 1 has no spec (NONE), the current spec is reused, so both variations
            // come out as 0.
            NTTrafficCongestionLineDefaultSize congestionLineNextSize = NTTrafficCongestionLineDefaultSize.findSizeSpec(zoomLevel + 1);
            if (congestionLineNextSize == NTTrafficCongestionLineDefaultSize.NONE) {
                congestionLineNextSize = congestionLineSize;
            }
            lineSizeParam.ordinaryInWidth = congestionLineSize.ordinaryInWidth * mDensity;
            lineSizeParam.ordinaryOutWidth = congestionLineSize.ordinaryOutWidth * mDensity;
            lineSizeParam.expressInWidth = congestionLineSize.expressInWidth * mDensity;
            lineSizeParam.expressOutWidth = congestionLineSize.expressOutWidth * mDensity;

            float fromOrdinaryOffset = congestionLineSize.ordinaryOffset * mDensity;
            lineSizeParam.ordinaryOffset = fromOrdinaryOffset;
            // Variation is the next zoom's offset minus the current one, scaled by density. For
            // example, an offset of 3 at this zoom and 5 at the next, with density 2, gives an
            // offset of 6 and a variation of 4.
            lineSizeParam.ordinaryVariation = (congestionLineNextSize.ordinaryOffset - congestionLineSize.ordinaryOffset) * mDensity;

            float fromExpressOffset = congestionLineSize.expressOffset * mDensity;
            lineSizeParam.expressOffset = fromExpressOffset;
            lineSizeParam.expressVariation = (congestionLineNextSize.expressOffset - congestionLineSize.expressOffset) * mDensity;
            // The dash array holds [dash length, dash interval] in pixels. Only shape-line inner
            // strokes use it, through ColorStroke.
            lineSizeParam.dashIntervals = new float[] {
                    congestionLineSize.dashLength * mDensity, congestionLineSize.dashInterval * mDensity};
        } else {
            // Same derivation as the DEFAULT branch, but read from the fit size table.
            NTTrafficCongestionLineFitSize congestionLineSize = NTTrafficCongestionLineFitSize.findSizeSpec(zoomLevel);
            NTTrafficCongestionLineFitSize congestionLineNextSize = NTTrafficCongestionLineFitSize.findSizeSpec(zoomLevel + 1);
            if (congestionLineNextSize == NTTrafficCongestionLineFitSize.NONE) {
                congestionLineNextSize = congestionLineSize;
            }
            lineSizeParam.ordinaryInWidth = congestionLineSize.ordinaryInWidth * mDensity;
            lineSizeParam.ordinaryOutWidth = congestionLineSize.ordinaryOutWidth * mDensity;
            lineSizeParam.expressInWidth = congestionLineSize.expressInWidth * mDensity;
            lineSizeParam.expressOutWidth = congestionLineSize.expressOutWidth * mDensity;

            float fromOrdinaryOffset = congestionLineSize.ordinaryOffset * mDensity;
            lineSizeParam.ordinaryOffset = fromOrdinaryOffset;
            lineSizeParam.ordinaryVariation = (congestionLineNextSize.ordinaryOffset - congestionLineSize.ordinaryOffset) * mDensity;

            float fromExpressOffset = congestionLineSize.expressOffset * mDensity;
            lineSizeParam.expressOffset = fromExpressOffset;
            lineSizeParam.expressVariation = (congestionLineNextSize.expressOffset - congestionLineSize.expressOffset) * mDensity;
            lineSizeParam.dashIntervals = new float[] {
                    congestionLineSize.dashLength * mDensity, congestionLineSize.dashInterval * mDensity};
        }
        return createPainterHolder(ordinaryLineColorParam, expressLineColorParam, zoomSpecLineDispParam, lineSizeParam);
    }

    /**
     * 渋滞表現用ホルダの取得.
     *
     * @param ordinaryLineColorParam 通常道が設定された渋滞色定義.
     * @param expressLineColorParam  専用道が設定された渋滞色定義.
     * @param zoomSpecLineDispParam  ズーム範囲で使用できるコントロール.
     * @param lineSizeParam          サイズ情報.
     * @return 渋滞表現用ホルダ.
     */
    private NTTrafficCongestionPainterHolder createPainterHolder(NTTrafficCongestionLineColorParam ordinaryLineColorParam,
                                                                 NTTrafficCongestionLineColorParam expressLineColorParam,
                                                                 NTTrafficCongestionLineDispParam zoomSpecLineDispParam,
                                                                 NTTrafficCongestionLineSizeParam lineSizeParam) {
        // Both groups get the same colors, sizes and display spec. The VICS group uses non-shape
        // strokes, and the probe group uses shape strokes with dashed ColorStroke inner lines.
        NTTrafficCongestionPainterHolder.NTTrafficCongestionPainterGroup vicsPainterGroup = createPainterGroup(ordinaryLineColorParam, expressLineColorParam, lineSizeParam, zoomSpecLineDispParam, false);
        NTTrafficCongestionPainterHolder.NTTrafficCongestionPainterGroup probePainterGroup = createPainterGroup(ordinaryLineColorParam, expressLineColorParam, lineSizeParam, zoomSpecLineDispParam, true);
        NTTrafficCongestionPainterHolder holder = NTTrafficCongestionPainterHolder.createPainterHolder(vicsPainterGroup, probePainterGroup);
        // The detail road type list and the four pixel offset values are copied onto the holder,
        // so callers read them from the holder and not from the specs.
        holder.setShowDetailRoadTypeList(zoomSpecLineDispParam.detailRoadTypeList);
        holder.setOffset(lineSizeParam.ordinaryOffset, lineSizeParam.ordinaryVariation, lineSizeParam.expressOffset, lineSizeParam.expressVariation);
        return holder;
    }
}
