/*
 * Builds the map route layers and the lists of stroke painters they are drawn with. Each
 * create...Feature method wraps a native route result pointer, a route section or a short list of
 * locations in a route object. It hands that object a painter list from the matching factory
 * method here and sets a fixed priority and, for some, clickability. The factories convert dp
 * widths to pixels using the display density of the passed Context and return one anonymous
 * selector or creator per stroke band, widest first. Category-aware selectors map the road or
 * traffic category to a color enum through the get...ColorType helpers, and nothing is cached
 * between calls.
 */
package com.sysazo.map.feature;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.layer.route.NTRs6Route;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeDashPainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoutePaintSelector;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6TrafficPaintSelector;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.contents.data.gson.routecustom.CandidateRoadData;
import com.sysazo.map.MapContext;
import com.sysazo.map.feature.widget.CandidateRoadRouteFeature;
import com.sysazo.map.feature.widget.RouteResultRouteFeature;
import com.sysazo.map.route.search.AbstractRouteInfo;

import app.routeguide.RouteArrowLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 各Layer生成用ユーティリティクラス.
 */
public class FeatureUtils {

    /** 本線ルートの優先度 */
    private static final int MAIN_ROUTE_PRIORITY = 10;

    /** メインルートの外枠の幅 [dp] */
    private static final float MAIN_OUT_WIDTH = 12f;

    /** メインルートの内枠の幅 [dp] */
    private static final float MAIN_IN_WIDTH = 8f;

    /** メインルートの中身の幅 [dp] */
    private static final float MAIN_CENTER_WIDTH = 4f;

    /**
     * Color of the dashed interpolation stroke built in createInterpolationRoutePaintCreater;
     * unlike the dash sizes below, it is passed through without density scaling.
     */
    private static final int DASH_COLOR = 0xcc404040;

    /** 点線の幅 */
    private static final float DASH_WIDTH = 12f;

    /** 点線の高さ */
    private static final float DASH_HEIGHT = 10f;

    /** 点線の隙間(飛び飛びにするため) */
    private static final float DASH_TOLERANCE = 4f;

    /** L6マスターの優先度 */
    private static final int CUSTOM_MASTER_ROUTE_PRIORITY = 9;

    /** L6マスターレイヤー外枠の幅 [dp] */
    private static final float CUSTOM_MASTER_OUT_WIDTH = 12f;

    /** L6マスターレイヤー中枠の幅 [dp] */
    private static final float CUSTOM_MASTER_IN_WIDTH = 6f;

    /** L6マスターレイヤー中身の幅 [dp] */
    private static final float CUSTOM_MASTER_CENTER_WIDTH = 3f;

    /** ルート探索の優先度 */
    private static final int ROUTE_RESUL_ROUTE_PRIORITY = 0;

    /** ルート探索線外枠の幅 [dp] */
    private static final float ROUTE_RESULT_OUT_WIDTH = 12f;

    /** ルート探索線中枠の幅 [dp] */
    private static final float ROUTE_RESULT_IN_WIDTH = 8f;

    /** ルート探索線内枠の幅 [dp] */
    private static final float ROUTE_RESULT_CENTER_WIDTH = 4f;

    /** 候補路線の優先度 */
    private static final int CANDIDATE_ROAD_PRIORITY = 8;

    /** 候補路線外枠の幅 [dp] */
    private static final float CANDIDATE_ROAD_OUT_WIDTH = 9f;

    /** 候補路線内枠の幅 [dp] */
    private static final float CANDIDATE_ROAD_CENTER_WIDTH = 6f;

    /** 再探索の優先度 */
    private static final int REALTIME_NEW_ROUTE_PRIORITY = 7;

    /** 再探索線外枠の色 */
    private static final int NEW_ROUTE_OUT_COLOR = 0xff505050;

    /** 再探索線外枠の幅 [dp] */
    private static final float NEW_ROUTE_OUT_WIDTH = 12f;

    /** 再探索線中枠の色 */
    private static final int NEW_ROUTE_IN_COLOR = 0xffb2b2b2;

    /** 再探索中枠の幅 [dp] */
    private static final float NEW_ROUTE_IN_WIDTH = 6f;

    /** 再探索線内枠の色 */
    private static final int NEW_ROUTE_CENTER_COLOR = 0xffcfcfcf;

    /** 再探索線内枠の幅 [dp] */
    private static final float NEW_ROUTE_CENTER_WIDTH = 3f;

    /**
     * メインルートのカテゴリ別色のパターン.
     */
    private enum MainColorType {

        /** 一般道 */
        ORDINARY(0xff0a6400, 0xff0afa46, 0xffb9faa5),

        /** 高速道 */
        EXPRESS(0xff005587, 0xff00fffa, 0xffb4fff0),

        /** メイン道路以外 */
        MINOR_STREET(0xff732819, 0xffff9b9b, 0xffffbeb4),

        /** 規制 */
        RESTRICTED_DAY(0xff0d0d0d, 0xff8c8c8c, 0xffbababa),

        /** 夜間規制 */
        RESTRICTED_NIGHT(0xfff0f0f0, 0xff323232, 0xff5a5a5a);

        /**
         * Per-band colors for one road category: createMainRoutePaintSelector uses outColor for
         * its widest stroke, inColor for the middle one and centerColor for the narrowest.
         */
        public final int outColor;
        public final int inColor;
        public final int centerColor;

        /**
         * Arguments come as outer, inner, center, matching the order of each constant's values;
         * for example EXPRESS yields outColor 0xff005587 and centerColor 0xffb4fff0.
         */
        private MainColorType(int out, int in, int center) {
            outColor = out;
            inColor = in;
            centerColor = center;
        }
    }

    /**
     * L6マスターレイヤーのカテゴリ別色のパターン.
     */
    private enum CustomMasterColorType {

        /** 一般道 */
        ORDINARY(0xff8dbb97, 0xfface6be, 0xffc3fad2),

        /** 高速道 */
        EXPRESS(0xff97c3be, 0xffa8e3db, 0xffbbf7ee),

        /** メイン道路以外 */
        MINOR_STREET(0xffba8c83, 0xffeda8a8, 0xfff1d1cb),

        /** 規制 */
        RESTRICTED_DAY(0xff717171, 0xffb4b4b4, 0xffe1e1e1),

        /** 夜間規制 */
        RESTRICTED_NIGHT(0xff878787, 0xff0d0d0d, 0xff353535);

        /**
         * The fields are declared center before inner, but the constructor assigns by name, so
         * each constant's second value still becomes inColor and its third becomes centerColor.
         */
        public final int outColor;
        public final int centerColor;
        public final int inColor;

        private CustomMasterColorType(int out, int in, int center) {
            outColor = out;
            inColor = in;
            centerColor = center;
        }
    }

    /**
     * ルート探索のカテゴリ別色のパターン.
     */
    private enum RouteResultColorType {

        /** 通常色 */
        BASE(0xff505050, 0xffb2b2b2, 0xffcfcfcf);

        /**
         * BASE is the only constant, so createRouteResultPaintSelector reads it directly and the
         * route category never changes the color.
         */
        public final int outColor;
        public final int centerColor;
        public final int inColor;

        private RouteResultColorType(int out, int in, int center) {
            outColor = out;
            inColor = in;
            centerColor = center;
        }
    }

    /**
     * 渋滞のカテゴリ別色のパターン.
     */
    private enum TrafficJamColorType {
        /**
         * Fallback for any traffic category that getTrafficJamColorType does not map; all three of
         * its band values are 0.
         */
        UNKNOWN(0, 0, 0),

        /**
         * Both jam levels have outColor 0; only the inner and center bands carry a color value.
         */
        CROWDED(0, 0xffffaf00, 0xffffc850),
        CONGESTED(0, 0xffff0000, 0xffff5050);

        public final int outColor;
        public final int centerColor;
        public final int inColor;

        private TrafficJamColorType(int out, int in, int center) {
            outColor = out;
            inColor = in;
            centerColor = center;
        }
    }

    /**
     * 候補路線の色のパターン.
     */
    private enum CandidateRoadColorType {

        /** 通常色 */
        BASE(0xff7c7c7c, 0xffafafaf),

        /** 選択された候補 */
        SELECTED(0xffff1820, 0xffff3d39);

        /**
         * There are only two bands and no inColor: createCandidateRoutePaintCreator uses outColor
         * for the 9dp stroke and centerColor for the 6dp one.
         */
        public final int outColor;
        public final int centerColor;

        private CandidateRoadColorType(int color1, int color2) {
            outColor = color1;
            centerColor = color2;
        }
    }

    /**
     * メインルートのFeatureを生成.
     * 
     * @param route メインルート
     */
    public static NTAbstractRoute createMainRouteFeature(Context context, AbstractRouteInfo route) {
        // The route is given both the route selectors and the traffic selectors, so jam coloring
        // is available to it, but traffic drawing is switched off immediately afterwards.
        NTRs6Route feature = new NTRs6Route(
                context,
                route.getRouteResultPointer(),
                createMainRoutePaintSelector(context),
                createTrafficJamPaintSelector(context));
        feature.setTrafficEnabled(false);
        // Priority 10 is the largest value among the route layers built here; the others are 9 for
        // the master layer, 8 for candidates, 7 for re-search and 0 for search results.
        feature.setPriority(MAIN_ROUTE_PRIORITY);
        // The main route is made tappable, whereas createNewRouteFeature explicitly turns clicks
        // off for the re-search route.
        feature.setClickable(true);

        return feature;
    }

    /**
     * L6マスターのFeatureを生成.
     */
    public static NTAbstractRoute createCustomMasterRouteFeature(Context context, AbstractRouteInfo route) {
        // Uses the same route pointer type as the main route but passes only route selectors and
        // no traffic list; it sets priority 9 and does not set clickability here.
        NTAbstractRoute feature = new NTRs6Route(
                context,
                route.getRouteResultPointer(),
                createCustomMasterRoutePaintSelector(context));
        feature.setPriority(CUSTOM_MASTER_ROUTE_PRIORITY);

        return feature;
    }

    /**
     * メインルートのPaintSelectorを生成.
     */
    public static List<NTNvRs6RoutePaintSelector> createMainRoutePaintSelector(final Context context) {
        // Density converts dp to pixels; at density 2.0 the three bands become 24, 16 and 8 px.
        final float density = context.getResources().getDisplayMetrics().density;
        final float outWidth = MAIN_OUT_WIDTH * density;
        final float inWidth = MAIN_IN_WIDTH * density;
        final float centerWidth = MAIN_CENTER_WIDTH * density;
        List<NTNvRs6RoutePaintSelector> creatorList = new ArrayList<>(3);
        // Each selector is asked for a painter per road category; the category chooses the color
        // through getMainColorType, while the width stays fixed for that band.
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(getMainColorType(category).outColor, outWidth);
            }
        });
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(getMainColorType(category).inColor, inWidth);
            }
        });
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(getMainColorType(category).centerColor, centerWidth);
            }
        });
        return creatorList;
    }

    /**
     * L6マスターのPaintSelectorを生成.
     */
    public static List<NTNvRs6RoutePaintSelector> createCustomMasterRoutePaintSelector(final Context context) {
        // At density 3.0 the master bands become 36, 18 and 9 px, so the inner bands are thinner
        // than the main route's 12/8/4 dp.
        final float density = context.getResources().getDisplayMetrics().density;
        final float outWidth = CUSTOM_MASTER_OUT_WIDTH * density;
        final float inWidth = CUSTOM_MASTER_IN_WIDTH * density;
        final float centerWidth = CUSTOM_MASTER_CENTER_WIDTH * density;
        List<NTNvRs6RoutePaintSelector> creatorList = new ArrayList<>(3);
        // Colors come from getCustomMasterColorType; for example, a TOLL category maps to the
        // EXPRESS constant of the master palette.
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(getCustomMasterColorType(category).outColor, outWidth);
            }
        });
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(getCustomMasterColorType(category).inColor, inWidth);
            }
        });
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(getCustomMasterColorType(category).centerColor, centerWidth);
            }
        });
        return creatorList;
    }

    /**
     * ルートガイドの点線レイヤーを生成.
     */
    public static NTAbstractRoute createGoalInterpolationRouteFeature(MapContext mapContext, AbstractRouteInfo route) {
        // 到着地補完点の追加.
        List<NTGeoLocation> locations = Arrays.asList(route.getArrivalSpot().getLocation(), route.getLastRouteLocation());
        // The two-point list runs from the arrival spot to the last route location, so the dashed
        // line joins the end of the route and the arrival spot; Arrays.asList returns a fixed-size
        // list.
        return new LocationsRoute(mapContext, locations, createInterpolationRoutePaintCreater(mapContext));
    }

    /**
     * Builds a single dash painter creator; width and height are truncated to int after scaling,
     * so at density 1.33 the 12dp width gives 15.96 and becomes 15 px, while the gap stays a
     * float.
     */
    private static List<NTNvRoutePaintCreator> createInterpolationRoutePaintCreater(final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        final int dashWidth = (int) (DASH_WIDTH * density);
        final int dashHeight = (int) (DASH_HEIGHT * density);
        final float dashTolerance = DASH_TOLERANCE * density;

        List<NTNvRoutePaintCreator> creatorList = new ArrayList<>(1);

        creatorList.add(new NTNvRoutePaintCreator() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeDashPainter(DASH_COLOR, dashWidth, dashHeight, dashTolerance, false);
            }
        });
        return creatorList;
    }

    /**
     * 各種ルート探索のルートのFeatureを生成.
     */
    public static RouteResultRouteFeature createRouteResultRouteFeature(MapContext context,
            AbstractRouteInfo routeInfo, int index) {
        // index must name an existing section of the guidance route; that section's route result
        // pointer is what gets drawn.
        RouteResultStore routeSection = routeInfo.getLibraGuidanceRoute().getRouteSection(index);
        RouteResultRouteFeature feature = new RouteResultRouteFeature(
                context,
                routeSection.getRouteResult()
                .getRouteResultPointer(),
                createRouteResultPaintSelector(context));
        // The same index becomes the search priority, so section 2 gets search priority 2, while
        // the drawing priority is the fixed 0 for every section.
        feature.setSearchPriority(index);
        feature.setPriority(ROUTE_RESUL_ROUTE_PRIORITY);

        return feature;
    }

    /**
     * ルート探索のPaintSelectorを生成.
     */
    public static List<NTNvRs6RoutePaintSelector> createRouteResultPaintSelector(final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        final float outWidth = ROUTE_RESULT_OUT_WIDTH * density;
        final float inWidth = ROUTE_RESULT_IN_WIDTH * density;
        final float centerWidth = ROUTE_RESULT_CENTER_WIDTH * density;
        List<NTNvRs6RoutePaintSelector> creatorList = new ArrayList<>(3);
        // The category argument is ignored: every category gets the single BASE gray for this
        // band.
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(RouteResultColorType.BASE.outColor,
                        outWidth);
            }
        });
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(RouteResultColorType.BASE.inColor, inWidth);
            }
        });
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(RouteResultColorType.BASE.centerColor,
                        centerWidth);
            }
        });
        return creatorList;
    }

    /**
     * 渋滞のPaintSelectorを生成.
     * 
     * @return 渋滞のPaintSelector
     */
    public static List<NTNvRs6TrafficPaintSelector> createTrafficJamPaintSelector(final Context context) {
        // The traffic bands reuse the main route's 12/8/4 dp widths, so their stroke widths match
        // the main route selectors exactly.
        final float density = context.getResources().getDisplayMetrics().density;
        final float outWidth = MAIN_OUT_WIDTH * density;
        final float inWidth = MAIN_IN_WIDTH * density;
        final float centerWidth = MAIN_CENTER_WIDTH * density;
        List<NTNvRs6TrafficPaintSelector> creatorList = new ArrayList<>(3);
        // Each band maps the traffic category through getTrafficJamColorType; for example,
        // PREDICTION_CROWDED gives an inner color of 0xffffaf00 and an outer color of 0.
        creatorList.add(new NTNvRs6TrafficPaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6TrafficCategory category) {
                return new NTNvGLStrokeSolidPainter(getTrafficJamColorType(category).outColor, outWidth);
            }
        });
        creatorList.add(new NTNvRs6TrafficPaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6TrafficCategory category) {
                return new NTNvGLStrokeSolidPainter(getTrafficJamColorType(category).inColor, inWidth);
            }
        });
        creatorList.add(new NTNvRs6TrafficPaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6TrafficCategory category) {
                return new NTNvGLStrokeSolidPainter(getTrafficJamColorType(category).centerColor, centerWidth);
            }
        });
        return creatorList;
    }

    /**
     * Realtime and prediction levels share a color: both congested cases map to CONGESTED, both
     * crowded cases to CROWDED, and any other category stays UNKNOWN. A null category throws
     * NullPointerException at the switch.
     */
    private static TrafficJamColorType getTrafficJamColorType(NTNvRs6TrafficPaintSelector.NTRs6TrafficCategory category) {
        TrafficJamColorType colorType = TrafficJamColorType.UNKNOWN;
        switch (category) {
        case REALTIME_CONGESTED:
        case PREDICTION_CONGESTED:
            colorType = TrafficJamColorType.CONGESTED;
            break;
        case REALTIME_CROWDED:
        case PREDICTION_CROWDED:
            colorType = TrafficJamColorType.CROWDED;
            break;
        default:
            break;
        }

        return colorType;
    }

    /**
     * ルート候補路線のFeatureを生成.
     * 
     * @return ルート候補路線
     */
    public static CandidateRoadRouteFeature createCandidateRoadRouteFeature(Context context,
            CandidateRoadData candidateRoadData, byte[] selectedParamList) {
        // Two painter lists are built from the same widths, one with BASE colors and one with
        // SELECTED colors; selectedParamList is passed to the feature together with them.
        CandidateRoadRouteFeature feature = new CandidateRoadRouteFeature(context, candidateRoadData,
                selectedParamList,
                createCandidateRoutePaintCreator(context, CandidateRoadColorType.BASE),
                createCandidateRoutePaintCreator(context, CandidateRoadColorType.SELECTED));
        feature.setPriority(CANDIDATE_ROAD_PRIORITY);
        return feature;
    }

    /**
     * ルート候補路線のPaintCreatorを生成.
     * 
     * @return ルート候補路線
     */
    public static List<NTNvRoutePaintCreator> createCandidateRoutePaintCreator(Context context,
            final CandidateRoadColorType colorType) {
        // At density 2.0 the candidate bands are 18 and 12 px; there is no category input, so each
        // painter uses the fixed colors of colorType.
        final float density = context.getResources().getDisplayMetrics().density;
        final float outWidth = CANDIDATE_ROAD_OUT_WIDTH * density;
        final float centerWidth = CANDIDATE_ROAD_CENTER_WIDTH * density;
        List<NTNvRoutePaintCreator> creatorList = new ArrayList<>(2);
        // The outer band comes first, then the center band; both take their colors from the
        // colorType chosen by the caller, which is BASE or SELECTED in
        // createCandidateRoadRouteFeature.
        creatorList.add(new NTNvRoutePaintCreator() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeSolidPainter(colorType.outColor, outWidth);
            }
        });
        creatorList.add(new NTNvRoutePaintCreator() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter() {
                return new NTNvGLStrokeSolidPainter(colorType.centerColor, centerWidth);
            }
        });
        return creatorList;
    }

    /**
     * 再探索ルートのFeatureを生成.
     */
    public static NTAbstractRoute createNewRouteFeature(Context context, AbstractRouteInfo route) {
        // The re-search route gets only gray route selectors, priority 7, and clicks explicitly
        // turned off.
        NTAbstractRoute feature = new NTRs6Route(
                context,
                route.getRouteResultPointer(),
                createNewRoutePaintCreator(context));
        feature.setPriority(REALTIME_NEW_ROUTE_PRIORITY);
        feature.setClickable(false);

        return feature;
    }

    /**
     * 再探索ルートのPaintCreatorを生成.
     */
    private static List<NTNvRs6RoutePaintSelector> createNewRoutePaintCreator(final Context context) {
        // The gray colors are constant whatever the category; the 12/6/3 dp widths become 18, 9
        // and 4.5 px at density 1.5.
        final float density = context.getResources().getDisplayMetrics().density;
        final float outWidth = NEW_ROUTE_OUT_WIDTH * density;
        final float inWidth = NEW_ROUTE_IN_WIDTH * density;
        final float centerWidth = NEW_ROUTE_CENTER_WIDTH * density;
        List<NTNvRs6RoutePaintSelector> creatorList = new ArrayList<>(3);
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(NEW_ROUTE_OUT_COLOR, outWidth);
            }
        });
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(NEW_ROUTE_IN_COLOR, inWidth);
            }
        });
        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(NEW_ROUTE_CENTER_COLOR, centerWidth);
            }
        });
        return creatorList;
    }

    /**
     * カテゴリから色のパターンを決める.
     * 
     * @return 色のパターン
     */
    private static MainColorType getMainColorType(NTNvRs6RoutePaintSelector.NTRs6RouteCategory category) {
        // ORDINARY covers every category not listed below; UNWARRANTED maps to MINOR_STREET,
        // RESTRICTED to RESTRICTED_DAY and TOLL to EXPRESS. A null category throws
        // NullPointerException.
        MainColorType colorType = MainColorType.ORDINARY;
        switch (category) {
        case UNWARRANTED:
            colorType = MainColorType.MINOR_STREET;
            break;
        case RESTRICTED:
            colorType = MainColorType.RESTRICTED_DAY;
            break;
        case TOLL:
            colorType = MainColorType.EXPRESS;
            break;
        default:
            break;
        }
        return colorType;
    }

    /**
     * カテゴリから色のパターンを決める.
     * 
     * @return 色のパターン
     */
    private static CustomMasterColorType getCustomMasterColorType(NTNvRs6RoutePaintSelector.NTRs6RouteCategory category) {
        // Uses the same mapping as getMainColorType but into the master palette; for example,
        // UNWARRANTED gives outColor 0xffba8c83.
        CustomMasterColorType colorType = CustomMasterColorType.ORDINARY;
        switch (category) {
        case UNWARRANTED:
            colorType = CustomMasterColorType.MINOR_STREET;
            break;
        case RESTRICTED:
            colorType = CustomMasterColorType.RESTRICTED_DAY;
            break;
        case TOLL:
            colorType = CustomMasterColorType.EXPRESS;
            break;
        default:
            break;
        }
        return colorType;
    }

    /**
     * ルートガイドのGuideArrowレイヤーを生成.
     */
    public static RouteArrowLayer createGuideArrowFeature(Context context, AbstractRouteInfo route) {
        // The arrow layer is built from the route result pointer alone; no painter lists or
        // priority are set here.
        return new RouteArrowLayer(context, route.getRouteResultPointer());
    }
}
