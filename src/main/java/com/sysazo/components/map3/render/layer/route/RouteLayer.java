/*
 * Keeps a list of route objects and draws them on the GL thread in priority order, using a 3D
 * perspective projection. Routes removed by removeRoute or setRoute move to a disposal list. They
 * are disposed only at the start of the next drawLayer, where a GL handle is available. Each frame
 * copies the GL camera into a private camera, which handleLayerTouch later uses to turn a screen
 * point into a geographic box. After drawing, if setPreloadPending(true) was called, the routes'
 * preload keys are merged and passed to the overlay layer as a filter.
 */
package com.sysazo.components.map3.render.layer.route;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.type.GeoBoundsMilliSec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.mapcontrol.JalraViaController;
import render.layer.BaseMapLayer;

/**
 * 経路情報を描画するクラス。
 */
public class RouteLayer extends BaseMapLayer {

    /**
     * Sorts routes by ascending priority. Higher-priority routes are drawn later, on top, and
     * handleLayerTouch tests them first because it walks the list backwards.
     */
    private static final Comparator<NTAbstractRoute> priorityComparator = new Comparator<NTAbstractRoute>() {
        @Override
        public int compare(final NTAbstractRoute lhs, final NTAbstractRoute rhs) {
            if (lhs.getPriority() > rhs.getPriority()) {
                return 1;
            } else if (lhs.getPriority() < rhs.getPriority()) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Both lists are synchronized wrappers, but iterating them also relies on the layer's own
     * monitor, since every method here that walks them is synchronized.
     */
    private final List<NTAbstractRoute> routes = Collections.synchronizedList(new LinkedList<NTAbstractRoute>());
    /**
     * Routes waiting for dispose(gl), which needs the GL context and so runs in drawLayer.
     */
    private final List<NTAbstractRoute> disposedRoutes = Collections.synchronizedList(new LinkedList<NTAbstractRoute>());
    private final JalraViaController tileCache;
    private Context context;
    private NTNvCamera camera;
    private boolean preloadPending = false;

    private int touchRadiusPx;
    /**
     * One listener is shared by every added route. It supplies the render context's datum and
     * turns route updates into redraw requests.
     */
    private final NTAbstractRoute.RouteListener routeCallback;

    public RouteLayer(final Context context, final MapRenderContext renderContext) {
        super(renderContext);

        this.context = context;
        this.tileCache = renderContext.getOverlayLayer();
        // Touch tolerance of 28 density-independent pixels; at density 2.0 this is 56 px.
        touchRadiusPx = (int) (28 * context.getResources().getDisplayMetrics().density);

        this.routeCallback = new NTAbstractRoute.RouteListener() {
            @Override
            public NTDatum getDatum() {
                return RouteLayer.this.renderContext.getDatum();
            }

            @Override
            public void onUpdate() {
                RouteLayer.this.requestRedraw();
            }
        };

        // Private camera state, refreshed from the GL camera in drawLayer, so touches use the view
        // of the last drawn frame.
        camera = new NTNvCamera();
    }

    /**
     * ロードするメッシュを先読みする。
     */
    private synchronized void preloadMeshes(final MapRenderContext renderContext) {
        // Runs once per setPreloadPending(true); the flag is cleared before the work so later
        // frames do not repeat it.
        if (!preloadPending) {
            return;
        }
        preloadPending = false;

        // メッシュデータを取得、読み込む
        // The LinkedHashSet drops duplicate keys and keeps their order. The keys of all routes
        // are gathered and set as one filter.
        LinkedHashSet<String> filteredKeys = new LinkedHashSet<>();
        for (NTAbstractRoute route : routes) {
            RoutePreloadTask task = route.getPreloadTask();
            // Routes with no task, or with preloading turned off, add no keys.
            if (task == null || !task.isPreloadEnabled()) {
                continue;
            }

            String[] list = task.getPreloadKeys(renderContext.getGLCamera(), renderContext.getLayerSet());
            if (list != null && list.length > 0) {
                ArrayList<String> keys = new ArrayList<>(Arrays.asList(list));
                filteredKeys.addAll(keys);
            }
        }
        // An empty key set leaves the previous filter in place instead of clearing it.
        if (!filteredKeys.isEmpty()) {
            tileCache.setLayerFilter(filteredKeys);
        }
    }

    @Override
    protected synchronized void drawLayer(final GL11 gl, final MapRenderContext renderContext) {
        // Disposal comes first so queued routes are released even on frames where no route remains
        // to draw.
        for (NTAbstractRoute route : disposedRoutes) {
            route.dispose(gl);
        }
        disposedRoutes.clear();

        if (routes.isEmpty()) {
            return;
        }

        try {
            // If the sort throws, drawing continues in the existing order.
            Collections.sort(routes, priorityComparator);
        } catch (IllegalArgumentException e) {
            // 例外発生時はソートをしない
        }

        // カメラ情報を更新
        updateCamera(renderContext);

        final MapGLCamera glCamera = renderContext.getGLCamera();
        // 3D用の視錘台にセットする
        glCamera.setProjectionPerspective();

        // 経路を描画
        for (final NTAbstractRoute route : routes) {
            route.render(gl, renderContext.getGLCamera(), renderContext.getFloorData());
        }

        // Preloading runs after drawing, so the camera it reads matches the frame just rendered.
        preloadMeshes(renderContext);
    }

    @Override
    protected synchronized boolean handleLayerTouch(final NTTouchEvent event) {
        // 選択解除の場合、全Routeにイベントを通達して処理を戻す
        if (event.getTouchType() == NTTouchEvent.NTTouchType.CLEAR) {
            for (NTAbstractRoute route : routes) {
                route.touchEvent(event, null);
            }
            // After every route has seen the clear, the event is not reported as handled.
            return false;
        }

        // Points inside the camera's sky rectangle are not tested against routes.
        if (camera.getSkyRect().contains(event.getTouchPoint().x, event.getTouchPoint().y)) {
            return false;
        }

        NTGeoLocation touchLocation = camera.clientToWorld(event.getTouchPoint().x, event.getTouchPoint().y);
        // Converts the pixel radius into degrees at the touch point's zoom. For example, if one
        // pixel spans 0.00001 degrees and touchRadiusPx is 56, size is 0.00056 and the box reaches
        // 0.00028 on each side.
        double size = com.sysazo.components.map3.util.GeoUtils.degreesPerPixel(touchLocation, camera.getTileZoomLevel(), camera.getTileSize()) * touchRadiusPx;
        double halfSize = size / 2.0;
        NTGeoLocation topLeft = new NTGeoLocation(touchLocation.getLatitude() - halfSize, touchLocation.getLongitude() - halfSize);
        NTGeoLocation bottomRight = new NTGeoLocation(touchLocation.getLatitude() + halfSize, touchLocation.getLongitude() + halfSize);
        GeoBoundsMilliSec touchRect = new GeoBoundsMilliSec(topLeft, bottomRight);

        // 経路をタッチした場合には経路のイベントを呼び出す
        final ListIterator<NTAbstractRoute> it = routes.listIterator(routes.size());
        while (it.hasPrevious()) {
            final NTAbstractRoute route = it.previous();
            if (route.touchEvent(event, touchRect)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void draw(final GL11 gl) {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Also unloads routes that are queued but not yet disposed.
     */
    @Override
    public synchronized void onUnload() {
        for (NTAbstractRoute route : routes) {
            route.onUnload();
        }
        for (NTAbstractRoute route : disposedRoutes) {
            route.onUnload();
        }
    }

    public synchronized void addRoute(final NTAbstractRoute route) {
        if (route == null) {
            return;
        }

        // The route gets the listener before it joins the list; adding the same route twice puts
        // it in the list twice.
        route.onAttach(routeCallback);
        routes.add(route);
    }

    /**
     * 表示するルートをこのルートだけにする. 表示中の他のルートは破棄待ちに移す. null は全て外す.
     */
    public synchronized void setRoute(final NTAbstractRoute route) {
        // Iterates over a copy because removeRoute changes routes inside the loop. A route that is
        // already shown stays and is not attached again.
        for (NTAbstractRoute current : new ArrayList<>(routes)) {
            if (current != route) {
                removeRoute(current);
            }
        }
        if (route != null && !routes.contains(route)) {
            addRoute(route);
        }
    }

    public synchronized boolean hasRouteIn(final GeoBoundsMilliSec bounds) {
        for (NTAbstractRoute route : routes) {
            if (!route.isVisible()) {
                // 非表示の場合は除外
                continue;
            }

            if (route.intersects(bounds)) {
                // 交差している場合はtrue
                return true;
            }
        }
        return false;
    }

    public synchronized void removeRoute(final NTAbstractRoute route) {
        // Only routes actually in the list are queued, so removing an unknown or already removed
        // route does nothing.
        if (routes.remove(route)) {
            disposedRoutes.add(route);
        }
    }

    /**
     * カメラを更新する。
     */
    private void updateCamera(final MapRenderContext renderContext) {
        this.camera.set(renderContext.getGLCamera());
    }

    public void setPreloadPending(final boolean pending) {
        preloadPending = pending;
    }

}
