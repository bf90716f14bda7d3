/*
 * Builds the painter selectors for an intersection route, two solid bands followed by an
 * image-based dash band, and wraps a route's result pointer in a route drawn with them. Widths are
 * dp values scaled by the density of the passed Context, and the colors ignore the road category.
 */
package com.sysazo.map.feature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysazo.components.map3.render.layer.route.NTRs6Route;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeDashPainter;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRs6RoutePaintSelector;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.route.search.AbstractRouteInfo;

import java.util.ArrayList;
import java.util.List;

public class IntersectionFeatureUtils {

    /** 外枠の色 */
    public static final int INTERSECTION_OUT_COLOR = 0xff0a6400;

    /** 外枠の幅 [dp] */
    private static final float INTERSECTION_OUT_WIDTH = 8f;

    /** 内枠の色 */
    public static final int INTERSECTION_IN_COLOR = 0xff00fa46;

    /** 内枠の幅 [dp] */
    private static final float INTERSECTION_IN_WIDTH = 6f;

    /**
     * At density 2.0 the outer and inner bands are 16 and 12 px; the list holds three selectors in
     * order: solid outer, solid inner, then the bitmap dash.
     */
    public static List<NTNvRs6RoutePaintSelector> createIntersectionRoutePaintSelector(final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        final float outWidth = INTERSECTION_OUT_WIDTH * density;
        final float inWidth = INTERSECTION_IN_WIDTH * density;

        List<NTNvRs6RoutePaintSelector> creatorList = new ArrayList<>(3);

        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(INTERSECTION_OUT_COLOR, outWidth);
            }
        });

        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                return new NTNvGLStrokeSolidPainter(INTERSECTION_IN_COLOR, inWidth);
            }
        });

        creatorList.add(new NTNvRs6RoutePaintSelector() {
            @Override
            protected INTNvGLStrokePainter onCreatePainter(NTRs6RouteCategory category) {
                // A fresh bitmap is decoded each time a painter is requested and recycled once the
                // dash painter has been built from it, with the bitmap's pixel width as the second
                // argument.
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_route_dash_arrow);
                NTNvGLStrokeDashPainter dashPainter = new NTNvGLStrokeDashPainter(bmp, bmp.getWidth());
                bmp.recycle();
                return dashPainter;
            }
        });

        return creatorList;
    }

    /**
     * Unlike the FeatureUtils method of the same name, this draws along the route result pointer
     * with the intersection selectors rather than a dashed two-point line.
     */
    public static NTRs6Route createGoalInterpolationRouteFeature(Context context, AbstractRouteInfo route) {

        return new NTRs6Route(
                context,
                route.getRouteResultPointer(),
                createIntersectionRoutePaintSelector(context));
    }

}
