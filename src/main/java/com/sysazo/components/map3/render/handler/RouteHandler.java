/*
 * Passes route replacements, additions and removals to the shared route layer and tells other
 * handlers about them. Each change requests a render and marks the handler dirty. The next frame
 * then sends one ACTION_UPDATE_ROUTE event, so several changes between frames yield a single
 * event. isRouteNear builds a box around a point and asks the layer whether any route lies inside
 * it.
 */
package com.sysazo.components.map3.render.handler;

import android.content.Intent;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.layer.route.RouteLayer;
import com.sysazo.components.map3.type.GeoBoundsMilliSec;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapManagerHost;
import app.map2.MapRenderContext;

public class RouteHandler extends GLHandler {

    private static final NTGLHandlerType HANDLER_TYPE = NTGLHandlerType.ROUTE;
    private RouteLayer routeLayer;
    /**
     * Set by every route change and cleared in onFrame once the event has been dispatched.
     */
    private boolean routeDirty = false;

    public RouteHandler(MapManagerHost mapProvider) {
        super(mapProvider);
    }

    @Override
    public void initHandler() {
        // Every route method uses this layer, so initHandler must run before any of them.
        routeLayer = mapHost.getMapContext().getLayerManager().getRouteLayer();
    }

    private void sendRouteUpdate() {
        Intent intent = new Intent("com.sysazo.components.map3.render.handler.ACTION_UPDATE_ROUTE");
        mapHost.dispatchHandlerEvent(HANDLER_TYPE, intent);
    }

    @Override
    public void onFrame(GL11 gl, MapRenderContext context) {
        // The event goes out from the frame callback after the change, not from the method that
        // made it.
        if (routeDirty) {
            sendRouteUpdate();
            routeDirty = false;
        }
    }

    public void setRoute(NTAbstractRoute route) {
        routeLayer.setRoute(route);
        requestRender();
        routeDirty = true;
    }

    public void addRoute(NTAbstractRoute route) {
        routeLayer.addRoute(route);
        requestRender();
        routeDirty = true;
    }

    public void removeRoute(NTAbstractRoute route) {
        routeLayer.removeRoute(route);
        requestRender();
        routeDirty = true;
    }

    public boolean hasRouteIn(GeoBoundsMilliSec bounds) {
        return routeLayer.hasRouteIn(bounds);
    }

    public boolean isRouteNear(NTGeoLocation location) {
        // Uses a default threshold of 30 in the units that the two-argument overload scales.
        return isRouteNear(location, 30.0F);
    }

    public boolean isRouteNear(NTGeoLocation location, float threshold) {
        // Scale the threshold into latitude / longitude offsets of the search box
        double latitudeDiff = threshold * 8.983148616e-06;
        // For threshold 30, latitudeDiff is about 2.695e-4 and longitudeDiff about 3.290e-4, and
        // the box spans twice each offset around the location.
        double longitudeDiff = threshold * 1.0966382364e-05;
        // The corner with the smaller latitude and longitude comes first, and the larger one
        // second, when both are passed to GeoBoundsMilliSec.
        NTGeoLocation rectTopLeft = new NTGeoLocation(
                location.getLatitude() - latitudeDiff,
                location.getLongitude() - longitudeDiff);
        NTGeoLocation rectBottomRight = new NTGeoLocation(
                location.getLatitude() + latitudeDiff,
                location.getLongitude() + longitudeDiff);
        GeoBoundsMilliSec targetBounds = new GeoBoundsMilliSec(rectTopLeft, rectBottomRight);
        return hasRouteIn(targetBounds);
    }

}
