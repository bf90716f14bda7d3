/*
 * Draws route segments on the map and reports which one the user tapped. The segment and painter
 * lists are guarded by the object's lock, so add, remove and painter changes from other threads
 * cannot race with drawing or touch handling. Each frame copies the render camera, then for every
 * painter refills one shared multi-segment with all segments and renders it. A tap is turned into
 * a world location, a search box about one stroke width across is built around it, and the
 * listener gets the label and bounds of the closest segment inside the box.
 */
package route;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import app.mapview.MapController;
import render.layer.BaseMapLayer;

public class RouteOverlay extends BaseMapLayer {

    private Context context;

    private List<RouteSegment> segments;

    private List<INTNvGLStrokePainter> painters;

    private NTNvCamera camera;

    private NTNvMultiSegment segment;

    private int strokeWidth;

    private MapController.GeoRectListener listener;

    public RouteOverlay(Context context, MapRenderContext mapRenderContext) {
        super(mapRenderContext);
        this.context = context;

        float density = context.getResources().getDisplayMetrics().density;
        // Stroke width in pixels is 28 scaled by density, e.g. 84 at density 3.0; it sizes the tap
        // search box.
        strokeWidth = (int) (28 * density);

        camera = new NTNvCamera();
        segment = new NTNvMultiSegment();

        segments = new ArrayList<>();
        painters = new ArrayList<>();
    }

    public synchronized void addSegment(RouteSegment segment) {
        segments.add(segment);
    }

    public synchronized void removeSegment(RouteSegment segment) {
        segments.remove(segment);
    }

    public synchronized void setPainters(List<INTNvGLStrokePainter> painters) {
        this.painters.clear();
        this.painters.addAll(painters);
    }

    public synchronized void clearPainters(){
        this.painters.clear();
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext mapRenderContext) {
        // The copy is refreshed every frame, even with no segments, and it is what touch handling
        // uses for the sky check, zoom, tile size and tap conversion.
        camera.set(mapRenderContext.getGLCamera());
        mapRenderContext.getGLCamera().setProjectionPerspective();

        if (segments.isEmpty()) {
            return;
        }

        for (INTNvGLStrokePainter painter : painters) {
            // Cleared and refilled per painter, so each pass renders every segment with just that
            // painter; with no painters nothing is drawn.
            segment.clear();
            for (RouteSegment routeSegment : segments) {
                segment.addSegment(routeSegment);
            }
            segment.render(mapRenderContext.getGLCamera(), painter);
        }

        // Cleared again after the passes so the shared multi-segment does not keep the route
        // segments between frames.
        segment.clear();
    }

    @Override
    public void draw(GL11 gl) {

    }

    @Override
    public void onDestroy() {
        // Releases the copied camera; it is not usable for touch handling after this.
        camera.destroy();
    }

    public void onInitialize() {

    }

    @Override
    public synchronized void onUnload() {

    }

    private com.sysazo.components.map3.type.GeoBoundsMilliSec createSearchRect(NTGeoLocation tapLocation) {

        // Degrees per screen pixel at the tap for the camera's zoom and tile size; times
        // strokeWidth it gives the stroke's width in degrees, halved for the box's half side. For
        // example 0.0001 per pixel and an 84-pixel stroke give 0.0084, so the box runs 0.0042
        // either side of the tap in latitude and longitude.
        double pixelDistance = com.sysazo.components.map3.util.GeoUtils.degreesPerPixel(tapLocation,
                                                       camera.getTileZoomLevel(),
                                                       camera.getTileSize());
        double meterDistance = pixelDistance * strokeWidth;
        double distance = meterDistance / 2.0;

        NTGeoLocation southLocation = new NTGeoLocation(tapLocation.getLatitude() - distance,
                                                        tapLocation.getLongitude() - distance);

        NTGeoLocation northLocation = new NTGeoLocation(tapLocation.getLatitude() + distance,
                                                        tapLocation.getLongitude() + distance);

        return new com.sysazo.components.map3.type.GeoBoundsMilliSec(southLocation, northLocation);
    }

    private boolean selectNearestSegment(NTGeoLocation tapLocation,
                                         com.sysazo.components.map3.type.GeoBoundsMilliSec searchRect) {

        RouteSegment nearestSegment = null;
        // Starting at the maximum lets the first candidate win; the strict comparison below keeps
        // the earlier segment on a tie.
        int shortestDistance = Integer.MAX_VALUE;

        NTGeoLocation nearestLocation = null;

        for (RouteSegment segment : segments) {
            // bounding boxに含まれる線だけ判定
            if (!segment.intersects(searchRect)) {
                continue;
            }

            // 線上のtap位置に近い位置を計算
            NTGeoLocation location = segment.findNearestLocation(tapLocation);

            // 以前のセグメントより近い位置かどうかを判定
            int distance = NTLocationUtil.getDistance(tapLocation, location);
            if (distance < shortestDistance) {
                nearestSegment = segment;
                nearestLocation = location;
                shortestDistance = distance;
            }
        }

        // The listener gets the winner's label and the rectangle spanning all its points; true
        // marks the tap as consumed.
        if (nearestSegment != null && nearestLocation != null) {
            if (listener != null) {
                listener.onRegionLoaded(
                        nearestSegment.getLabel(), nearestSegment.getGeoRect());
            }
            return true;
        }

        return false;
    }

    @Override
    protected synchronized boolean handleLayerTouch(NTTouchEvent touchPoint) {

        // Only a TOUCH_UP outside the sky area, with a listener set and at least one segment,
        // reaches the search; every other case returns false so the touch passes on.
        if (listener == null) {
           return false;
        }

        if (segments.isEmpty()) {
            return false;
        }

        if (!(touchPoint.b() == NTTouchEvent.NTTouchType.TOUCH_UP)) {
            return false;
        }

        // Taps in the sky area of the view are rejected before being converted to a world
        // location.
        if (camera.getSkyRect().contains(touchPoint.a().x, touchPoint.a().y)) {
            return false;
        }

        if (touchPoint.b() == NTTouchEvent.NTTouchType.TOUCH_UP) {
            NTGeoLocation tapGeoLocation =
                    camera.clientToWorld(touchPoint.a().x, touchPoint.a().y);

            com.sysazo.components.map3.type.GeoBoundsMilliSec searchRect = createSearchRect(tapGeoLocation);

            if (selectNearestSegment(tapGeoLocation, searchRect)) {
                return true;
            }
        }

        return false;
    }
}
