/*
 * Map layer that draws bus routes and turns taps into route clicks. On each drawLayer pass it
 * copies the GL camera into a local NTNvCamera and sorts the route list by line priority, then by
 * course id. It then renders only routes whose line info is visible and whose course type is
 * enabled, recording them in visibleRoutes. A touch-up outside the sky area becomes a world
 * location, and a square box around it is hit-tested against each recorded route. The route whose
 * hit point is nearest the tap gets notifyClicked, so taps depend on the camera and list left by
 * the last draw.
 */
package app.busroute;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.manager.busroute.tool.NTBusRoutePainterHelper;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;
import com.sysazo.components.map3.util.GeoUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import map.stroke.StrokeStyle;
import render.layer.BaseMapLayer;

/**
 * バスルートの描画を行う機能です。
 * 
 */
public class BusRouteOverlay extends BaseMapLayer {

    private Context context;

    /**
     * Copy of the GL camera taken at each draw, used for hit tests and world/ground conversion.
     */
    private NTNvCamera camera;

    /**
     * All routes added by callers, re-sorted in place on each draw.
     */
    private final List<BusRouteItem> routes;
    /**
     * Rebuilt on every draw with the routes actually rendered; the only list searched on a tap.
     */
    private final List<BusRouteItem> visibleRoutes;

    /**
     * Holds NTMapBusRouteCourseType names; while empty, no route is drawn.
     */
    private Set<String> visibleCourseTypes;

    private NTBusRoutePainterHelper painterHelper;

    /**
     * Ascending line priority, then course id, so routes of equal priority keep a fixed order
     * between frames.
     */
    private final Comparator<BusRouteItem> routeComparator = new Comparator<BusRouteItem>() {
        @Override
        public int compare(BusRouteItem lhs, BusRouteItem rhs) {
            int layerOrder = lhs.getLineInfo().getPriority() - rhs.getLineInfo().getPriority();
            if (layerOrder == 0) {
                return lhs.getRouteData().getCourseId().compareTo(rhs.getRouteData().getCourseId());
            }
            return layerOrder;
        }
    };
    /** タップ領域のサイズ(pixel). */
    private int markerSize;

    public BusRouteOverlay(Context context, MapRenderContext mapRenderContext) {
        super(mapRenderContext);

        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 28 dp in pixels, e.g. 56 on a screen with density 2.0.
        markerSize = (int) (metrics.density * 28);

        this.camera = new NTNvCamera();

        this.routes = Collections.synchronizedList(new LinkedList<BusRouteItem>());
        this.visibleRoutes = Collections.synchronizedList(new LinkedList<BusRouteItem>());

        this.visibleCourseTypes = new HashSet<String>();

        this.painterHelper = new NTBusRoutePainterHelper(this.context);
    }

    /**
     * Empty: routes are drawn in drawLayer.
     */
    @Override
    public void draw(GL11 gl) {
    }

    /**
     * The tap size in pixels is converted to degrees, applied to both latitude and longitude, and
     * both corners are projected to ground coordinates. Min and max are taken so the rectangle is
     * well-formed whichever way the projection orients the axes.
     */
    private RectF hitRect(NTGeoLocation loc) {
        double DOT_PER_DEG = GeoUtils.degreesPerPixel(loc, camera.getTileZoomLevel(),
                camera.getTileSize());

        // Half the side length, scaled by the factor returned from GeoUtils.degreesPerPixel for the current zoom and
        // tile size.
        double wh = markerSize * DOT_PER_DEG / 2;

        // With markerSize 56 and a factor of 0.0001, wh is 0.0028, so the box spans loc plus or
        // minus 0.0028 on each axis.
        NTGeoLocation leftTop = new NTGeoLocation(loc.getLatitude() - wh, loc.getLongitude() - wh);
        NTGeoLocation rightBottom = new NTGeoLocation(loc.getLatitude() + wh, loc.getLongitude()
                + wh);

        PointF vLeftTop = camera.worldToGround(leftTop);
        PointF vRightBottom = camera.worldToGround(rightBottom);

        RectF ret = new RectF(Math.min(vLeftTop.x, vRightBottom.x),
                Math.min(vLeftTop.y, vRightBottom.y), Math.max(vLeftTop.x, vRightBottom.x),
                Math.max(vLeftTop.y, vRightBottom.y));
        return ret;
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, final MapRenderContext mapRenderContext) {
        // Painters are pulled from the helper between preDraw and postDraw.
        painterHelper.preDraw();
        updateVisibleRoutes(gl, mapRenderContext);
        painterHelper.postDraw(gl);
    }

    private void updateVisibleRoutes(GL11 gl, final MapRenderContext mapRenderContext) {
    	// カメラ位置を更新
        camera.set(mapRenderContext.getGLCamera());        
        // バスルートリストのクリア
        visibleRoutes.clear();

        // visibleRoutes is already cleared, so returning here leaves taps nothing to hit.
        if (routes.isEmpty()) {
            return;
        }
        if (visibleCourseTypes.isEmpty()) {
            return;
        }
        try {
            // Collections.sort throws IllegalArgumentException when it detects a comparator
            // contract violation; that is ignored and the loop draws the list in its current
            // order.
            Collections.sort(routes, routeComparator);
        } catch (IllegalArgumentException e) {
            //何もしない。
        }

        // Routes are rendered in sorted order, so higher priority values are rendered after lower
        // ones.
        for (BusRouteItem busRouteItem : routes) {
            // 表示の対象でなければ次へ
            if (!busRouteItem.getLineInfo().isVisible()
                    || !visibleCourseTypes.contains(busRouteItem.getRouteData().getCourseType()))
                continue;

            // ストロークのスタイルを取得
            StrokeStyle strokeStyle = busRouteItem.getLineInfo().getStrokeColorStyle();

            // ペインターを取得
            INTNvGLStrokePainter painter = painterHelper.pullPainter(strokeStyle);

            // Recorded before rendering so the tap search sees the same routes drawn this pass;
            // BusRouteItem.isVisible is checked only in selectNearestRoute.
            visibleRoutes.add(busRouteItem);
            //描画にはNdkのGLカメラを、当たり判定にはジオのカメラを利用する。
            busRouteItem.render(mapRenderContext.getGLCamera(), painter);
        }
    }

    /**
     * No de-duplication: an item added twice is rendered twice per pass.
     */
    public synchronized void addRoutes(List<BusRouteItem> routes) {
        this.routes.addAll(routes);
    }

    /**
     * Removes every occurrence of each given item; removed items are not released here.
     */
    public synchronized void removeRoutes(List<BusRouteItem> routes) {
        this.routes.removeAll(routes);
    }

    /**
     * Replaces the enabled set; null or empty disables every route. The stored names are compared
     * with each route's course type string when drawing.
     */
    public synchronized void setVisibleCourseTypes(Set<NTMapDataType.NTMapBusRouteCourseType> courseTypes) {
        this.visibleCourseTypes.clear();
        if (courseTypes == null || courseTypes.isEmpty())
            return;
        for (NTMapDataType.NTMapBusRouteCourseType courseType : courseTypes) {
            this.visibleCourseTypes.add(courseType.name);
        }
    }

    @Override
    protected synchronized boolean handleLayerTouch(NTTouchEvent event) {
        // Only touch-up events are handled; others are left unconsumed.
        if (event.b() != NTTouchEvent.NTTouchType.TOUCH_UP) {
            return false;
        }

        // マップ空の部分タッチ時は何もしない。
        if (camera.getSkyRect().contains(event.a().x, event.a().y)) {
            return false;
        }

        // True only when a route was found and notified, so the layer claims the touch.
        return selectNearestRoute(camera.clientToWorld(event.a().x, event.a().y));
    }

    /**
     * Picks, among routes whose segments the tap box hits, the one whose hit point is nearest the
     * tap in ground coordinates. Distances stay squared, e.g. offsets (3,4) give 25 and beat (0,6)
     * at 36.
     */
    private boolean selectNearestRoute(NTGeoLocation loc) {
        PointF testPoint = new PointF();
        RectF hitRect = hitRect(loc);
        PointF vLoc = camera.worldToGround(loc.getLatitudeMillSec(), loc.getLongitudeMillSec());

        if (visibleRoutes.isEmpty()) {
            return false;
        }

        // 最も近い経路を検索
        BusRouteItem nearRoute = null;
        float dis = Float.MAX_VALUE;
        for (BusRouteItem route : visibleRoutes) {
            // 非表示時は次へ。
            if (route == null || !route.isVisible()) {
                continue;
            }

            // testPoint is shared across iterations and read only when this route reports a hit.
            NTNvLocationSegment segment = route.intersectSegment(camera, hitRect, 0, testPoint);
            if (segment != null) {
                float x = vLoc.x - testPoint.x;
                float y = vLoc.y - testPoint.y;
                float currentDis = x * x + y * y;
                // Strict comparison keeps the earlier route on ties, i.e. the one with the lower
                // priority value.
                if (currentDis < dis) {
                    nearRoute = route;
                    dis = currentDis;
                }
            }
        }

        if (nearRoute == null) {
            return false;
        }
        nearRoute.notifyClicked();
        return true;
    }

    @Override
    public void onDestroy() {
        // Frees the painter helper and native camera; route items are not released here.
        this.painterHelper.dispose(null);
        camera.destroy();
    }
    
    @Override
    public void onUnload() {
        painterHelper.onUnload();
    }
}
