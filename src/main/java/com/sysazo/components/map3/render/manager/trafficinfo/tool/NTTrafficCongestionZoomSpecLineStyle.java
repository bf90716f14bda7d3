/*
 * Three enum tables map an integer zoom level to fixed congestion line specs: sizes for lines
 * offset beside the road, sizes for lines fitted onto the road, and which road types and features
 * to show. Each lookup scans values() in declaration order and returns the first constant whose
 * inclusive minZoom..maxZoom range contains the zoom. Every table covers zoom 6 to 21 without
 * gaps, so zooms outside that span get NONE. NTTrafficRegulationPainterCreator reads the size
 * tables and multiplies them by display density.
 */
package com.sysazo.components.map3.render.manager.trafficinfo.tool;

import com.sysazo.components.map3.config.NTMapDataType.NTTrafficDetailRoadType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ズームレベルごとの渋滞ラインの表示仕様. 大きさは dp.
 */
public final class NTTrafficCongestionZoomSpecLineStyle {

    /**
     * The constructor is private, so the class serves only as a namespace for the nested enums.
     */
    private NTTrafficCongestionZoomSpecLineStyle() {
    }

    /**
     * 既定の線の大きさ. 線は道路の脇にずらして描く.
     */
    public enum NTTrafficCongestionLineDefaultSize {
        ZOOM_6_TO_9(6, 9, 2.0f, 3.0f, 2.5f, 3.5f, 1.5f, 2.0f, 4.0f, 2.0f),
        ZOOM_10_TO_12(10, 12, 3.0f, 4.0f, 3.5f, 4.5f, 2.5f, 3.0f, 6.0f, 3.0f),
        ZOOM_13_TO_15(13, 15, 4.0f, 5.5f, 4.5f, 6.0f, 4.0f, 4.5f, 8.0f, 4.0f),
        ZOOM_16_TO_21(16, 21, 5.0f, 7.0f, 5.5f, 7.5f, 6.0f, 6.5f, 10.0f, 5.0f),
        /**
         * NONE has all-zero sizes and the range -1..-1. It is returned for any zoom outside 6..21,
         * so a caller that does not test for NONE gets zero-width lines.
         */
        NONE(-1, -1, 0, 0, 0, 0, 0, 0, 0, 0);

        final int minZoom;
        final int maxZoom;
        public final float ordinaryInWidth;
        public final float ordinaryOutWidth;
        public final float expressInWidth;
        public final float expressOutWidth;
        public final float ordinaryOffset;
        public final float expressOffset;
        public final float dashLength;
        public final float dashInterval;

        NTTrafficCongestionLineDefaultSize(int minZoom, int maxZoom, float ordinaryInWidth, float ordinaryOutWidth,
                                           float expressInWidth, float expressOutWidth, float ordinaryOffset,
                                           float expressOffset, float dashLength, float dashInterval) {
            this.minZoom = minZoom;
            this.maxZoom = maxZoom;
            this.ordinaryInWidth = ordinaryInWidth;
            this.ordinaryOutWidth = ordinaryOutWidth;
            this.expressInWidth = expressInWidth;
            this.expressOutWidth = expressOutWidth;
            this.ordinaryOffset = ordinaryOffset;
            this.expressOffset = expressOffset;
            this.dashLength = dashLength;
            this.dashInterval = dashInterval;
        }

        /**
         * ズームレベルの仕様. 範囲外は NONE.
         */
        public static NTTrafficCongestionLineDefaultSize findSizeSpec(int zoomLevel) {
            // values() builds a new array on each call. The first match wins, so the order of the
            // constants decides any overlap.
            for (NTTrafficCongestionLineDefaultSize spec : values()) {
                if (spec.minZoom <= zoomLevel && zoomLevel <= spec.maxZoom) {
                    return spec;
                }
            }
            return NONE;
        }
    }

    /**
     * 道路に重ねる線の大きさ. ずらさずに道路幅に合わせて描く.
     */
    public enum NTTrafficCongestionLineFitSize {
        /**
         * The columns are the same as in the default table minus the two offsets. For example,
         * zoom 14 falls in 13..15 and gives express widths of 6.5 and 8 dp, with dash values 8 and
         * 4.
         */
        ZOOM_6_TO_9(6, 9, 2.0f, 3.0f, 3.0f, 4.0f, 4.0f, 2.0f),
        ZOOM_10_TO_12(10, 12, 3.0f, 4.0f, 4.5f, 5.5f, 6.0f, 3.0f),
        ZOOM_13_TO_15(13, 15, 5.0f, 6.5f, 6.5f, 8.0f, 8.0f, 4.0f),
        ZOOM_16_TO_21(16, 21, 7.0f, 9.0f, 9.0f, 11.0f, 10.0f, 5.0f),
        NONE(-1, -1, 0, 0, 0, 0, 0, 0);

        final int minZoom;
        final int maxZoom;
        public final float ordinaryInWidth;
        public final float ordinaryOutWidth;
        public final float expressInWidth;
        public final float expressOutWidth;
        /**
         * These are set by field initializers, so the constructor cannot change them and every
         * constant reports 0.
         */
        public final float ordinaryOffset = 0.0f;
        public final float expressOffset = 0.0f;
        public final float dashLength;
        public final float dashInterval;

        NTTrafficCongestionLineFitSize(int minZoom, int maxZoom, float ordinaryInWidth, float ordinaryOutWidth,
                                       float expressInWidth, float expressOutWidth, float dashLength, float dashInterval) {
            this.minZoom = minZoom;
            this.maxZoom = maxZoom;
            this.ordinaryInWidth = ordinaryInWidth;
            this.ordinaryOutWidth = ordinaryOutWidth;
            this.expressInWidth = expressInWidth;
            this.expressOutWidth = expressOutWidth;
            this.dashLength = dashLength;
            this.dashInterval = dashInterval;
        }

        /**
         * ズームレベルの仕様. 範囲外は NONE.
         */
        public static NTTrafficCongestionLineFitSize findSizeSpec(int zoomLevel) {
            for (NTTrafficCongestionLineFitSize spec : values()) {
                if (spec.minZoom <= zoomLevel && zoomLevel <= spec.maxZoom) {
                    return spec;
                }
            }
            return NONE;
        }
    }

    /**
     * ズームレベルごとの表示内容. 表示する道路の種類、順調の表示、線の滑らかさ(矢印表示のあるレベル).
     */
    public enum NTTrafficCongestionLineDispParam {
        /**
         * The columns are zoom range, isArrow, isShowFine, then the road types to show. For
         * example, zoom 12 shows express and national roads, with both flags false.
         */
        ZOOM_6_TO_9(6, 9, false, false, NTTrafficDetailRoadType.EXPRESS),
        ZOOM_10_TO_12(10, 12, false, false, NTTrafficDetailRoadType.EXPRESS, NTTrafficDetailRoadType.NATIONAL),
        ZOOM_13_TO_14(13, 14, false, true, NTTrafficDetailRoadType.EXPRESS, NTTrafficDetailRoadType.NATIONAL,
                NTTrafficDetailRoadType.MAJOR_LOCAL, NTTrafficDetailRoadType.PREFECTURE),
        /**
         * values() passes every NTTrafficDetailRoadType constant that exists when this enum
         * initializes.
         */
        ZOOM_15_TO_21(15, 21, true, true, NTTrafficDetailRoadType.values()),
        /**
         * With no varargs the list is empty, so NONE shows no road type.
         */
        NONE(-1, -1, false, false);

        final int minZoom;
        final int maxZoom;
        public final boolean isArrow;
        public final boolean isShowFine;
        public final List<NTTrafficDetailRoadType> detailRoadTypeList;

        NTTrafficCongestionLineDispParam(int minZoom, int maxZoom, boolean isArrow, boolean isShowFine,
                                         NTTrafficDetailRoadType... roadTypes) {
            this.minZoom = minZoom;
            this.maxZoom = maxZoom;
            this.isArrow = isArrow;
            this.isShowFine = isShowFine;
            // Arrays.asList wraps the varargs array, and unmodifiableList makes any attempt to
            // change the shared list through this field throw.
            this.detailRoadTypeList = Collections.unmodifiableList(Arrays.asList(roadTypes));
        }

        /**
         * ズームレベルの表示内容. 範囲外は NONE(何も表示しない).
         */
        public static NTTrafficCongestionLineDispParam findParamSpec(int zoomLevel) {
            for (NTTrafficCongestionLineDispParam spec : values()) {
                if (spec.minZoom <= zoomLevel && zoomLevel <= spec.maxZoom) {
                    return spec;
                }
            }
            return NONE;
        }
    }
}
