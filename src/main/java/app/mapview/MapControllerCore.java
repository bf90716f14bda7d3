/*
 * Acts as one control point for a map renderer, a camera controller and a user-tracking state,
 * used both by host code and by the projection callbacks the renderer calls back into. Each setter
 * either applies its change at once and raises the redrawRequested flag, or builds an animation.
 * An animation's per-step callback re-enters the same setter in its immediate form while holding
 * the shared reentrant lock. A frame driver is expected to call updateFrame repeatedly; it
 * advances the view and both animation holders, then pushes the camera into the renderer when the
 * flag is set. Listener notifications are posted to the main looper rather than run on the calling
 * thread.
 */
package app.mapview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.annimation.NTAnimationType;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.options.NTMapOptions;
import com.sysazo.components.map3.render.handler.NTCopyrightHandler;
import com.sysazo.components.map3.render.layer.marker.LocationMarker2;
import com.sysazo.components.map3.render.layer.marker.LocationMarker3;
import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.manager.annotation.NTMapAnnotationManager;
import com.sysazo.components.map3.render.manager.annotationalongline.NTAnnotationAlongLineManager;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringCondition;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringManager;
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallCondition;
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallManager;
import com.sysazo.components.map3.render.manager.snowcover.NTSnowCoverManager;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoCondition;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoManager;
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonCondition;
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonManager;
import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.type.DistanceEntry;
import com.sysazo.components.map3.type.LocatedPoint;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.components.map3.type.MapViewOptions;

import app.animation.Animation;
import app.animation.AnimationController;
import app.animation.AnimationGroup;
import app.animation.AnimationManager;
import app.animation.DoubleAnimation.DoubleListener;
import app.animation.LocationAnimation.LocationChangeListener;
import app.animation.OffsetAnimation.OffsetListener;
import app.animation.PointAnimation.PointListener;
import map.animation.AnimationFactory;
import app.map.MapCameraController;
import app.map.TrackingState;
import app.mapview.MapController.AnimationListener;
import app.mapview.MapController.CompleteDataListener;
import app.mapview.MapController.CopyrightChangeListener;
import app.mapview.MapController.GeoJsonParseListener;
import app.mapview.MapController.GestureListener;
import app.mapview.MapController.MapLayoutListener;
import app.mapview.MapController.MapPositionListener;
import app.mapview.MapController.MapSpotLetteringListener;
import app.mapview.MapController.PaletteChangeListener;
import app.mapview.MapController.SnapshotListener;
import app.mapview.MapController.TrackingModeListener;
import app.mapview.MapController.TrafficClickListener;
import app.map2.MapCamera;
import app.map2.MapRenderer;
import app.distance.DistanceButton;
import app.routeguide.RouteArrowLayer;
import app.render.sky.SizeCache;
import app.trail.TrailTracker;
import map.view.MapViewController;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds two separate animation holders. animationQueue receives camera moves started through the
 * zoom, tilt, bearing, direction, location and applyMapPosition calls. animationTracker receives
 * center-offset, max-tilt and user-location animations, plus any the renderer hands over through
 * setMapLayer. Each cancel method acts on only one of the two holders.
 */
public final class MapControllerCore {
    /**
     * Used only to build the temporary MapCamera in shiftCenterByClientPoint.
     */
    private Context context;

    private final MapViewController mapView;

    private final MapRenderer renderer;

    private final MapCameraController camera;

    private final TrackingState tracking;

    private final AnimationController animationQueue;

    private final AnimationManager animationTracker;

    /**
     * Bound to the main looper, so every posted listener call runs on that thread whichever thread
     * triggered it; cancelAll drops whatever is still queued here.
     */
    private final Handler handler;

    /**
     * Taken by every animation value callback and by getMeshArray. A ReentrantLock lets the thread
     * that already holds it lock again, so a callback reached while its caller holds the lock does
     * not block itself.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Dirty flag. Every immediate camera or layer change and the renderer's invalidate callback
     * set it; updateFrame reads it once per frame and clears it.
     */
    private boolean redrawRequested;

    /**
     * Each listener field is read again inside the posted runnable, so replacing or clearing a
     * listener also affects notifications that are already queued.
     */
    private TrackingModeListener trackingModeListener;

    private MapPositionListener mapPositionListener;

    private CopyrightChangeListener copyrightListener;

    private PaletteChangeListener dayNightListener;

    /**
     * Fetched once in the constructor and used only by setRainfallDetail. The other rainfall
     * methods fetch the manager again on each call and skip their work when it is null.
     */
    private final NTRainfallManager rainfallManager;

    /**
     * The option setters run only after camera, tracking and both animation holders exist. The
     * final state restore and redrawRequested make the first updateFrame push the camera to the
     * renderer.
     */
    public MapControllerCore(Context appContext, NTMapOptions initOptions, MapViewController map, MapRenderer engine) {
        context = appContext;
        handler = new Handler(Looper.getMainLooper());
        mapView = map;
        renderer = engine;

        // -1 marks an unset blank tile resource; any other id is passed to setAnimationMode on the
        // renderer.
        if (initOptions.getBlankTileResId() != -1) {
            engine.setAnimationMode(initOptions.getBlankTileResId());
        }

        // These projection callbacks read camera, tracking and animationTracker through the outer
        // fields, which are assigned further down. They therefore resolve those fields whenever
        // the renderer calls them, not when the projection is registered.
        engine.setProjection(new app.map2.MapController() {

            @Override
            public float getMinZoomLevel() {
                return camera.getMinZoomLevel();
            }

            @Override
            public float getMaxZoomLevel() {
                return camera.getMaxZoomLevel();
            }

            @Override
            public int getTileZoomIndex(int level) {
                return camera.getZoomForScale(level);
            }

            @Override
            public int getMaxLevelForScale(float scale) {
                return camera.getScaleLevel(scale);
            }

            @Override
            public int getMaxLevelForZoom(float zoom) {
                return camera.getBasicScaleLevel(zoom);
            }

            @Override
            public void setMapLayer(Animation animation) {
                // Animations supplied by the renderer go to animationTracker, so stopAnimations,
                // which cancels only animationQueue, leaves them running.
                animationTracker.addAnimation(animation);
            }

            @Override
            public void invalidate() {
                // Only marks the frame dirty; the camera reaches the renderer on the next
                // updateFrame.
                redrawRequested = true;
            }

            @Override
            public PointF geoToScreen(NTGeoLocation location) {
                return MapControllerCore.this.convertLocationToClient(location);
            }

            @Override
            public NTGeoLocation screenToGeo(PointF point) {
                return MapControllerCore.this.convertClientToLocation(point);
            }

            @Override
            public PointF screenToGround(PointF point) {
                return MapControllerCore.this.clientToGround(point);
            }

            @Override
            public NTGeoLocation getCenter() {
                // Returns the stored user position from the tracking state, not the camera center
                // that getCenterLocation reports.
                return tracking.copyState().getLocation();
            }

            @Override
            public boolean containsPoint(float x, float y) {
                // Bounds are half-open, x in [0, width) and y in [0, height). For a 1080 by 1920
                // client, x = 1080 is rejected while x = 1079.9 goes on to the sky test.
                if (x < 0 || getClientWidth() <= x) {
                    return false;
                }
                if (y < 0 || getClientHeight() <= y) {
                    return false;
                }
                // A point inside the client area still counts as outside when it falls in the
                // camera's sky rectangle.
                return !isInSkyRect(x, y);
            }

            @Override
            public void setDayNightPalette(final NTMapDataType.NTDayNightMode mode, final NTMapDataType.NTPaletteType type) {
                // The mode and type are captured as final parameters and delivered later on the
                // main looper; nothing happens when no palette listener is set at run time.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dayNightListener != null) {
                            dayNightListener.onChangePalette(mode, type);
                        }
                    }
                });
            }
        });

        // Built from the same options as the renderer setup above; its minimum and maximum zoom
        // back the projection callbacks.
        camera = new MapCameraController(appContext, initOptions);
        tracking = new TrackingState(appContext);
        animationQueue = new AnimationController();
        animationTracker = new AnimationManager();
        rainfallManager = renderer.getMapEngine().getRainfallManager();

        // Each option setter below forwards to the renderer or a manager. The visibility setters
        // also raise redrawRequested, which the last statement of the constructor sets anyway.
        setMapLocalMode(initOptions.getMapLocalMode());
        setAnnotationLocalMode(initOptions.getAnnotationLocalMode());
        setMapDrawPriority(initOptions.getMapDrawPriority());
        setWorldwideMap(initOptions.isEnableWorldwideMap());
        setExternalCharTypeface(initOptions.getExternalCharTypeface());
        setPalette(initOptions.getPaletteType(), initOptions.getDayNightMode());
        setPaletteRefreshStyle(initOptions.getPaletteRefreshStyle());
        setSkyCondition(initOptions.getSkyCondition());
        setSnowCoverResources(initOptions.getSnowCoverResources());
        setScaleVisible(initOptions.isScaleVisible());
        setBuildingVisible(initOptions.isBuildingVisible());
        setLandmark3DVisible(initOptions.isLandmark3DVisible());
        setIndoorVisible(initOptions.isIndoorVisible());
        setRoadVisible(initOptions.isRoadVisible());
        setRainfallDetail(initOptions.rainfallIsDetail());
        setGravity(initOptions.getScaleGravity());
        setScaleOffset(initOptions.getScaleOffset());
        setAdjustableDashIntervals(initOptions.getAdjustableDashIntervals());
        // Applied only when the option's name is neither null nor empty, so otherwise the palette
        // chosen by setPalette above stays in force.
        if (!TextUtils.isEmpty(initOptions.getCustomPaletteName())) {
            setCustomPaletteName(initOptions.getCustomPaletteName());
        }

        // The mode is stored straight into the tracking state rather than through setTrackingMode.
        // So during construction there is no gesture cancel, no user location replay and no
        // listener post.
        tracking.setTrackingMode(initOptions.getTrackingMode());
        // Seeds the stored user position with only the initial center; every other field keeps the
        // builder's default.
        tracking.restoreState(MapPosition.builder().setLocation(initOptions.getCenterLocation()).build());
        redrawRequested = true;
    }

    public boolean isLandmark3DVisible() {
        // The landmark layer may be absent. In that case this getter reports false, and
        // setLandmark3DVisible does nothing and requests no redraw.
        if (renderer.getLandmark3DLayer() == null) {
            return false;
        }
        return renderer.getLandmark3DLayer().isVisible();
    }

    /**
     * Callers must pair lock and unlock on the same thread; each animation callback below wraps
     * its single setter call in them.
     */
    public final void lock() {
        lock.lock();
    }

    public final void unlock() {
        lock.unlock();
    }

    /**
     * Returns the camera's fractional zoom index, for example 3.8, which zoomIn and zoomOut round.
     * getZoom returns the value the setZoom family works in, and camera.indexToZoom maps the first
     * to the second.
     */
    public final float getFloatZoom() {
        return camera.getCurrentZoomIndex();
    }

    public final float getZoom() {
        return camera.getCurrentZoom();
    }

    public final float getMaxZoomIndex() {
        return camera.getMaxZoomIndex();
    }

    public final float getTilt() {
        return camera.getTilt();
    }

    public final float getDirection() {
        return camera.getDirection();
    }

    public final int getCenterPixelX() {
        return camera.getFixationX();
    }

    public final int getCenterPixelY() {
        return camera.getOffsetCenterY();
    }

    public final float getMinZoomIndex() {
        return camera.getMinZoomIndex();
    }

    public final NTGeoLocation getCenterLocation() {
        return camera.getLocation();
    }

    /**
     * All conversions use the live native camera, so their results change as soon as an immediate
     * setter moves it, before any updateFrame.
     */
    public final PointF convertLocationToClient(NTGeoLocation location) {
        return camera.getCamera().worldToClient(location);
    }

    public final NTGeoLocation convertClientToLocation(PointF point) {
        return camera.getCamera().clientToNormalizedWorld(point);
    }

    public final NTGeoLocation convertClientXYToLocation(float x, float y) {
        return camera.getCamera().clientToNormalizedWorld(x, y);
    }

    public final NTGeoLocation convertClientToNormalized(float x, float y) {
        return convertClientXYToLocation(x, y);
    }

    public final PointF clientToGround(PointF point) {
        return camera.getCamera().clientToGround(point);
    }

    public final float getClientWidth() {
        return camera.getCamera().getClientWidth();
    }

    public final float getClientHeight() {
        return camera.getCamera().getClientHeight();
    }

    /**
     * Computed under the lock so the mesh list comes from a camera that no animation callback is
     * changing at the same moment.
     */
    public final String[] getMeshArray() {
        lock();
        String[] ret = camera.getCamera().calcMeshArray();
        unlock();
        return ret;
    }

    public DistanceEntry getScaleInfo() {
        // Scale bar entry for the camera's current location, zoom and tile size, not for the
        // stored user position.
        return renderer.getScaleBarLayer().getScaleFor(camera.getLocation(), camera.getCurrentZoom(), camera.getTileSize());
    }

    public NTMapDataType.NTTrackingMode getTrackingMode() {
        return tracking.getTrackingMode();
    }

    public void setTrackingMode(final NTMapDataType.NTTrackingMode mode, boolean smooth) {
        // Requesting the mode already in force returns here, so no listener post and no user
        // location replay happen.
        if (tracking.getTrackingMode() == mode) {
            return;
        }
        // Entering any of the three follow modes first calls cancelFollow, which cancels the map
        // view's current gesture.
        if (mode == NTMapDataType.NTTrackingMode.FOLLOW || mode == NTMapDataType.NTTrackingMode.FOLLOW_HEADINGUP
                || mode == NTMapDataType.NTTrackingMode.FOLLOW_NORTHING) {
            cancelFollow();
        }
        // The mode is stored before resetCenter runs below. resetCenter calls setTrackingMode with
        // NONE, which then returns at the equality check instead of recursing.
        tracking.setTrackingMode(mode);
        // Switching to free mode drops a pending center offset and re-centers the map
        if (mode == NTMapDataType.NTTrackingMode.NONE && camera.hasCenterOffset()) {
            cancelAnimationsByType(NTAnimationType.NORMAL_CENTER_OFFSET);
            resetCenter(0, 0);
        }
        // Replays the stored user position under the new mode so the camera moves to it, animated
        // over the tracking interval when smooth is true.
        updateUserLocation(tracking.copyState(), smooth);
        // The listener receives the mode captured at call time, delivered on the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (trackingModeListener != null) {
                    trackingModeListener.onChangeTrackingMode(mode);
                }
            }
        });
    }

    public MapPosition getUserLocationState() {
        return tracking.copyState();
    }

    public void resetPalette() {
        renderer.getMapEngine().getPaletteManager().clearCustomPalette();
    }

    public Set<String> getCopyrightTexts() {
        return renderer.getMapEngine().getCopyrightHandler().getCopyrights((int) camera.getCurrentZoom(), camera.getLocation());
    }

    public NTMapDataType.NTRainfallTime getRainfallDrawTime() {
        // Returns null when the engine has no rainfall manager; the matching setter silently does
        // nothing in that case.
        NTRainfallManager manager = renderer.getMapEngine().getRainfallManager();
        if (manager != null) {
            return manager.getDrawRainfallTime();
        }
        return null;
    }

    public void setRainfallDrawTime(NTMapDataType.NTRainfallTime rainfallTime) {
        NTRainfallManager manager = renderer.getMapEngine().getRainfallManager();
        if (manager != null) {
            manager.setDrawRainfallTime(rainfallTime);
        }
    }

    /**
     * Same pattern as the draw time pair: null when the manager is absent, and the setter below is
     * skipped then.
     */
    public Date getRainfallConvertDate() {
        NTRainfallManager manager = renderer.getMapEngine().getRainfallManager();
        if (manager != null) {
            return manager.getConvertDate();
        }
        return null;
    }

    public void setRainfallConvertDate(Date date) {
        NTRainfallManager manager = renderer.getMapEngine().getRainfallManager();
        if (manager != null) {
            manager.setConvertDate(date);
        }
    }

    public void setRainfallDetail(boolean isDetail) {
        // Uses the manager cached at construction, so if it was null then, this call never takes
        // effect.
        if (rainfallManager == null) {
            return;
        }
        rainfallManager.setRainfallIsDetail(isDetail);
    }

    public Date getTrafficResultDate() {
        // Null when the engine has no traffic info manager.
        NTTrafficInfoManager manager = renderer.getMapEngine().getTrafficInfoManager();
        if (manager != null) {
            return manager.getResultDate();
        }
        return null;
    }

    public void setTrackingModeListener(TrackingModeListener listener) {
        trackingModeListener = listener;
    }

    public void setMapPositionListener(MapPositionListener listener) {
        mapPositionListener = listener;
    }

    public void setCopyrightListener(CopyrightChangeListener listener) {
        copyrightListener = listener;
        renderer.getMapEngine().getCopyrightHandler().setListener(new NTCopyrightHandler.CopyrightListener() {
            @Override
            public void onCopyrightChanged(final Set<String> copyrights) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (copyrightListener != null) {
                            copyrightListener.onChangeCopyright(copyrights);
                        }
                    }
                });
            }
        });
    }

    public void setMapTouchListener(GestureListener listener) {
        // Touch and layout listeners are owned by the map view itself and are not routed through
        // the handler.
        mapView.setOnMapTouchListener(listener);
    }

    public void setMapLayoutListener(MapLayoutListener listener) {
        mapView.setOnMapLayoutListener(listener);
    }

    public void setMapSpotClickListener(MapSpotLetteringListener listener) {
        NTMapSpotLetteringManager manager = renderer.getMapEngine().getMapSpotLetteringManager();
        if (manager != null) {
            manager.setOnClickListener(listener);
        }
    }

    public void setTrafficInfoClickListener(TrafficClickListener listener) {
        NTTrafficInfoManager manager = renderer.getMapEngine().getTrafficInfoManager();
        if (manager != null) {
            manager.setOnTrafficInfoClickListener(listener);
        }
    }

    /**
     * Only marks the frame dirty; nothing is drawn until the next updateFrame.
     */
    public void requestRedraw() {
        redrawRequested = true;
    }

    public void setSnowCoverCallback(CompleteDataListener listener) {
        NTSnowCoverManager manager = renderer.getMapEngine().getSnowCoverManager();
        if (manager != null) {
            manager.setSnowCoverCallback(listener);
        }
    }

    public void refreshTrafficInfoLayer() {
        NTTrafficInfoManager manager = renderer.getMapEngine().getTrafficInfoManager();
        if (manager != null) {
            manager.refreshTrafficInfo();
        }
    }

    public void refreshMapSpotLayer() {
        NTMapSpotLetteringManager manager = renderer.getMapEngine().getMapSpotLetteringManager();
        if (manager != null) {
            manager.refresh();
        }
    }

    public void refreshTyphoonLayer() {
        NTTyphoonManager manager = renderer.getMapEngine().getTyphoonManager();
        if (manager != null) {
            manager.refreshTyphoon();
        }
    }

    /**
     * The returned condition is the handle to pass to removeGeoJsonFigure later.
     */
    public NTGeoJsonFigureCondition addGeoJsonFigure(String fileName, boolean isOverlay) {
        return renderer.getMapEngine().getGeoJsonFigureManager().addGeoJsonFigure(fileName, isOverlay);
    }

    public void removeGeoJsonFigure(NTGeoJsonFigureCondition condition) {
        renderer.getMapEngine().getGeoJsonFigureManager().removeGeoJsonFigure(condition);
    }

    public void setGeoJsonFigureCallback(GeoJsonParseListener listener) {
        renderer.getMapEngine().getGeoJsonFigureManager().setGeoJsonFigureCallback(listener);
    }

    public void setRainfallCondition(NTRainfallCondition condition) {
        NTRainfallManager manager = renderer.getMapEngine().getRainfallManager();
        if (manager != null) {
            manager.setCondition(condition);
        }
    }

    /**
     * Starts traffic info from the given date. startJalraVia calls the no-argument start on the
     * same manager, and stopJalraVia stops it; all three skip when the manager is absent.
     */
    public void startTrafficInfoFrom(Date date){
        NTTrafficInfoManager manager = renderer.getMapEngine().getTrafficInfoManager();
        if (manager != null) {
            manager.startTrafficInfo(date);
        }
    }

    public void startJalraVia() {
        NTTrafficInfoManager manager = renderer.getMapEngine().getTrafficInfoManager();
        if (manager != null) {
            manager.startTrafficInfo();
        }
    }

    public void stopJalraVia() {
        NTTrafficInfoManager manager = renderer.getMapEngine().getTrafficInfoManager();
        if (manager != null) {
            manager.stopTrafficInfo();
        }
    }

    public void setTrafficInfoCondition(NTTrafficInfoCondition condition) {
        NTTrafficInfoManager manager = renderer.getMapEngine().getTrafficInfoManager();
        if (manager != null) {
            manager.setCondition(condition);
        }
    }

    public void addOverlayItem(RouteArrowLayer layer) {
        // Adding or removing a draw helper layer does not move the camera, so the redraw flag is
        // raised here directly.
        renderer.getDrawHelper().addLayer(layer);
        redrawRequested = true;
    }

    public void removeOverlayItem(RouteArrowLayer layer) {
        renderer.getDrawHelper().removeLayer(layer);
        redrawRequested = true;
    }

    public NTMapDataType.NTDayNightMode getDayNightMode() {
        return renderer.getMapEngine().getPaletteManager().getDayNightMode();
    }

    public NTMapDataType.NTPaletteType getPaletteType() {
        return renderer.getMapEngine().getPaletteManager().getPaletteType();
    }

    /**
     * The camera from options replaces the computed fit only when the fit's zoom is not above
     * getMinZoomIndex(); otherwise the region fit is used. Smooth moves take 500 ms.
     */
    public void moveToRegion(NTCoordinateRegion region, MapViewOptions options, boolean smooth, AnimationListener listener) {
        MapCameraState destination = camera.buildCameraPosition(region, options);
        // Example: a region that fits at zoom 3, with a minimum index of 4, falls back to
        // options.getCamera() when one is given. A fit at zoom 6 is kept.
        boolean isAtOrBelowMinZoom = destination.getZoom() <= getMinZoomIndex();
        if (options != null && options.getCamera() != null && isAtOrBelowMinZoom) {
            destination = options.getCamera();
        }
        NTAnimationOption animation = null;
        // Without smooth the option stays null, and applyMapPosition applies every set field at
        // once.
        if (smooth) {
            animation = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
        }
        applyMapPosition(destination, animation, listener);
    }

    /**
     * Advances the view and both animation holders by delay first, so their callbacks can apply
     * camera changes and raise the flag that the check below reads. Returns whether this frame
     * needed a redraw.
     */
    public boolean updateFrame(long delay) {
        mapView.update(delay);
        animationQueue.update(delay);
        animationTracker.update(delay);
        boolean dirty = redrawRequested;
        if (dirty) {
            // Pushes the live camera into the renderer only on dirty frames.
            renderer.setLocation(camera.getCamera());
            if (mapPositionListener != null) {
                // The snapshot is taken on the frame thread. The runnable checks the listener
                // again because it may have been cleared before the post runs.
                final MapCameraState position = createMapPosition();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mapPositionListener != null) {
                            mapPositionListener.onChangeMapPosition(position);
                        }
                    }
                });
            }
        }
        // Clearing the flag here means each request is reported once; a frame with no changes
        // returns false.
        redrawRequested = false;
        return dirty;
    }

    public void removePointMarker(LocationMarker2 marker) {
        // Point markers and overlay markers share the same marker layer.
        renderer.getMapMarkerLayer().removeMarker(marker);
    }

    public void addOverlayMarker(Marker marker) {
        renderer.getMapMarkerLayer().addMarker(marker);
    }

    public void removeOverlayMarker(Marker marker) {
        renderer.getMapMarkerLayer().removeMarker(marker);
    }

    public final boolean isOutOfRange(float x, float y) {
        // Tests a client point against the camera's out-of-range rectangle; isInSkyRect does the
        // same against the sky rectangle.
        return camera.getCamera().getOutrangeRect().contains(x, y);
    }

    public final boolean isInSkyRect(float x, float y) {
        return camera.getCamera().getSkyRect().contains(x, y);
    }

    public void rotateAt(LocatedPoint position, float delta) {
        // Relative and immediate. Rotating by 15 from a direction of 90 sets 105, keeping
        // position's location at the same ground point.
        float bearing = camera.getDirection();
        setDirectionAt(bearing + delta, position, false, null);
    }

    public void addPointMarker(final LocationMarker2 marker) {
        renderer.getMapMarkerLayer().addMarker(marker);
    }

    public void setMapPadding(int left, int top, int right, int bottom) {
        // The offsets go to the camera as left, top, right, bottom. setCenterOffset's immediate
        // path reuses this with x as left and y as bottom.
        camera.setOffset(left, top, right, bottom);
        redrawRequested = true;
    }

    public void setTrackingPendingTime(int milliseconds) {
        // Passes the value through unchanged; updateUserLocation later reads it back as the
        // animation duration.
        tracking.setIntervalSeconds(milliseconds);
    }

    public void cancelAll() {
        // Resets the camera and drops every pending main-looper post, so queued listener
        // notifications are discarded. Neither animation holder is touched here.
        camera.reset();
        handler.removeCallbacksAndMessages(null);
    }

    public void stopAll() {
        cancelAll();
    }

    public void setMapViewType(NTMapDataType.NTMapViewType type) {
        mapView.setMapViewType(type);
    }

    public void setMapMode(NTMapDataType.NTMapMode mode) {
        renderer.getMapEngine().getBaseMapManager().setMapMode(mode);
    }

    public void addZoom(float value) {
        // Relative and immediate: a zoom of 14 plus 0.5 becomes 14.5, with no anchor point.
        setZoom(camera.getCurrentZoom() + value, null, false, null);
    }

    public void setCenterOffset(int x, int y, boolean smooth, AnimationListener listener) {
        // The immediate path only sets padding. The smooth path animates from the current center
        // pixel to (x, y) in animationTracker, and each step calls back here with smooth false.
        if (!smooth) {
            setMapPadding(x, 0, 0, y);
            return;
        }
        NTAnimationOption animation = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
        Animation animator = AnimationFactory.createPointAnimation(
                new PointF(getCenterPixelX(), getCenterPixelY()),
                new PointF(x, y), animation, positionCallback, listener);
        // Typed so that setTrackingMode's cancelAnimationsByType(NORMAL_CENTER_OFFSET) can stop
        // it.
        animator.setType(NTAnimationType.NORMAL_CENTER_OFFSET);
        animationTracker.addAnimation(animator);
    }

    public void setZoom(float zoom, final LocatedPoint point, boolean smooth, AnimationListener listener) {
        // The immediate path either sets the zoom directly or keeps point's location fixed on the
        // ground. The animated path schedules a float animation whose steps re-enter this method
        // immediately with the same point.
        if (!smooth) {
            if (point == null) {
                camera.setZoomLevel(zoom);
            } else {
                // keep the given point at the same ground position while zooming
                NTNvCamera cameraRef = camera.getCamera();
                NTGeoLocation targetLoc = point.getLocation();
                // Records where the target lands on the ground, zooms, then reads back which world
                // point now sits under that ground position. It shifts the camera center by the
                // difference. Ground coordinates are truncated to int before the reverse
                // projection.
                PointF init = cameraRef.worldToGround(targetLoc);
                camera.setZoomLevel(zoom);
                Point after = cameraRef.groundToWorld((int) init.x, (int) init.y);
                Point position = cameraRef.getLocation();
                camera.setLocation(new NTGeoLocation(
                        position.y - after.y + targetLoc.y,
                        position.x - after.x + targetLoc.x));
            }
            redrawRequested = true;
            return;
        }
        // Uses 60 ms per zoom unit, with a floor of 367 ms. Zooming from 10 to 14 gives 240, which
        // is raised to 367; zooming from 2 to 12 gives 600.
        int animationDuration = (int) (60.0f * Math.abs(getZoom() - zoom));
        if (animationDuration < 367) {
            animationDuration = 367;
        }
        NTAnimationOption animation = new NTAnimationOption(animationDuration, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
        Animation animator = AnimationFactory.createFloatAnimation(camera.getCurrentZoom(), zoom, animation, new DoubleListener() {
            @Override
            public void onValueChanged(double value) {
                // Each step applies under the lock with smooth false, so it never schedules a
                // further animation.
                lock();
                setZoom((float) value, point, false, null);
                unlock();
            }
        }, listener);
        animator.setType(NTAnimationType.MAP_ZOOM);
        animationQueue.addAnimation(animator);
    }

    /**
     * centerX and centerY are percentages of half the client size. For a 1080 by 1920 client,
     * centerX 20 gives 540 + 108 = 648 and centerY 0 gives 960, and the world point under ground
     * (648, 960) becomes the new center.
     */
    public void resetCenter(int centerX, int centerY) {
        float centreX = getClientWidth() / 2.0f;
        float centreY = getClientHeight() / 2.0f;
        float targetX = (centreX * centerX) / 100.0f;
        float targetY = (centreY * centerY) / 100.0f;
        NTGeoLocation destination = camera.getCamera().groundToWorld((int) (centreX + targetX), (int) (centreY + targetY));
        // The destination was computed from the camera before tracking is switched off, the offset
        // is applied and the location is set.
        setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);
        setCenterOffset(centerX, centerY, false, null);
        moveToLocation(destination, false, null);
    }

    public void setZoomTo(float zoom, boolean update, AnimationListener listener) {
        // Takes a zoom index and converts it with indexToZoom before the shared setZoom path.
        setZoom(camera.indexToZoom(zoom), null, update, listener);
    }

    public void zoomIn(LocatedPoint point, boolean update, AnimationListener listener) {
        // Goes to the next whole index, skipping one more when already at least 0.75 past the
        // current whole index: 3.5 goes to 4, and 3.8 goes to 5.
        float currentValue = camera.getCurrentZoomIndex();
        int targetValue = (int) currentValue + 1;
        if (currentValue % 1 >= 0.75) {
            targetValue++;
        }
        setZoom(camera.indexToZoom(targetValue), point, update, listener);
    }

    public void zoomOut(LocatedPoint point, boolean update, AnimationListener listener) {
        // Goes to the current whole index, stepping one lower when within 0.25 above it: 3.5 goes
        // to 3, 3.2 goes to 2, and exactly 3.0 goes to 2.
        float currentValue = camera.getCurrentZoomIndex();
        float targetValue = (int) currentValue;
        if (currentValue % 1 <= 0.25) {
            targetValue--;
        }
        setZoom(camera.indexToZoom(targetValue), point, update, listener);
    }

    public void zoomInAnimated(LocatedPoint point, boolean silent, AnimationListener listener) {
        // Uses the same index rounding as zoomIn, but goes through applyMapPosition with point's
        // location, so point must not be null. When silent is true the move animates over 500 ms;
        // otherwise it applies at once.
        float currentValue = camera.getCurrentZoomIndex();
        int targetValue = (int) currentValue + 1;
        if (currentValue % 1 >= 0.75) {
            targetValue++;
        }
        NTAnimationOption option = null;
        if (silent) {
            option = new NTAnimationOption(500L, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
        }
        MapCameraState position = MapCameraState.builder()
                .setLocation(point.getLocation())
                .setZoom(targetValue).build();
        applyMapPosition(position, option, null);
    }

    public void setZoomAtScale(LocatedPoint point, float scale) {
        float newValue = camera.getCurrentZoom();
        // log2(2^z times scale) equals z + log2(scale). From 10, a scale of 2 gives 11 and 0.5
        // gives 9. A scale of zero yields negative infinity, and a negative scale yields NaN.
        float targetZoom = (float) (Math.log(Math.pow(2.0, newValue) * scale) / Math.log(2.0));
        setZoom(targetZoom, point, false, null);
    }

    public void setStringRatio(float ratio) {
        // The ratio goes to both annotation managers, and each one is skipped when absent.
        NTMapAnnotationManager manager = renderer.getMapEngine().getAnnotationManager();
        if (manager != null) {
            manager.changeStringRatio(ratio);
        }
        NTAnnotationAlongLineManager alongLineManager = renderer.getMapEngine().getAnnotationAlongLineManager();
        if (alongLineManager != null) {
            alongLineManager.changeStringRatio(ratio);
        }
    }

    public void setExternalCharTypeface(Typeface typeface) {
        // The typeface reaches only the annotation manager; nothing changes when that manager is
        // absent.
        NTMapAnnotationManager manager = renderer.getMapEngine().getAnnotationManager();
        if (manager != null) {
            manager.setExternalCharTypeface(typeface);
        }
    }

    public void setMapDrawPriority(NTMapDataType.NTMapDrawPriority priority) {
        // The base map manager always receives the priority; the annotation manager receives it
        // only when present.
        renderer.getMapEngine().getBaseMapManager().setMapDrawPriority(priority);
        NTMapAnnotationManager manager = renderer.getMapEngine().getAnnotationManager();
        if (manager != null) {
            manager.setMapDrawPriority(priority);
        }
    }

    public void setDirectionAt(float direction, LocatedPoint targetLocatedPoint, boolean showAnimation, AnimationListener listener) {
        // Uses the same anchor technique as setZoom, applied to direction: the target keeps its
        // ground position while the map turns. The animated path runs 500 ms in animationQueue,
        // typed MAP_DIRECTION.
        if (!showAnimation) {
            if (targetLocatedPoint == null) {
                camera.setDirection(direction);
            } else {
                NTNvCamera cameraRef = camera.getCamera();
                NTGeoLocation targetLoc = targetLocatedPoint.getLocation();
                PointF init = cameraRef.worldToGround(targetLoc);
                camera.setDirection(direction);
                Point after = cameraRef.groundToWorld((int) init.x, (int) init.y);
                Point position = cameraRef.getLocation();
                camera.setLocation(new NTGeoLocation(
                        position.y - after.y + targetLoc.y,
                        position.x - after.x + targetLoc.x));
            }
            redrawRequested = true;
            return;
        }
        NTAnimationOption animation = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
        Animation animator = AnimationFactory.createDirectionAnimation(camera.getDirection(), direction, animation, directionCallback, listener);
        animator.setType(NTAnimationType.MAP_DIRECTION);
        animationQueue.addAnimation(animator);
    }

    public void applyMapPosition(MapCameraState position, NTAnimationOption animation, AnimationListener listener) {
        // Float.MIN_VALUE marks an unset float field and null an unset location; only set fields
        // are applied. Zoom is an index and is converted with indexToZoom. Roll drives the
        // camera's polar value, and rotation drives its direction.
        if (animation == null) {
            if (position.getLocation() != null) {
                // Immediate fields apply in the order location, zoom, tilt, roll, rotation, and
                // each one raises the redraw flag.
                moveToLocation(position.getLocation(), false, null);
            }
            if (position.getZoom() != Float.MIN_VALUE) {
                setZoomTo(position.getZoom(), false, null);
            }
            if (position.getTilt() != Float.MIN_VALUE) {
                setTilt(position.getTilt(), false, null);
            }
            if (position.getRoll() != Float.MIN_VALUE) {
                setBearing(position.getRoll(), false, null);
            }
            if (position.getRotation() != Float.MIN_VALUE) {
                setDirectionAt(position.getRotation(), null, false, null);
            }
            return;
        }
        // All set fields animate together with the same option inside one group. The members carry
        // no listener; the group carries the caller's.
        AnimationGroup group = new AnimationGroup();
        if (position.getLocation() != null) {
            Animation animator = AnimationFactory.createLocationAnimation(camera.getLocation(), position.getLocation(), animation, locationCallback, null);
            group.addAnimation(animator);
        }
        if (position.getZoom() != Float.MIN_VALUE) {
            Animation animator = AnimationFactory.createFloatAnimation(camera.getCurrentZoom(), camera.indexToZoom(position.getZoom()), animation, zoomCallback, null);
            group.addAnimation(animator);
        }
        if (position.getTilt() != Float.MIN_VALUE) {
            Animation animator = AnimationFactory.createFloatAnimation(camera.getTilt(), position.getTilt(), animation, tiltCallback, null);
            group.addAnimation(animator);
        }
        if (position.getRoll() != Float.MIN_VALUE) {
            float origin = camera.getPolar();
            float target = position.getRoll();
            // rotate the shorter way round
            if (origin > target) {
                // From 350 to 10 the target becomes 370, so the value moves 20 degrees. From 10 to
                // 350 the origin becomes 370 and the value falls to 350.
                if (origin - target > 180) {
                    target += 360;
                }
            } else if (target - origin > 180) {
                origin += 360;
            }
            Animation animator = AnimationFactory.createFloatAnimation(origin, target, animation, bearingCallback, null);
            group.addAnimation(animator);
        }
        if (position.getRotation() != Float.MIN_VALUE) {
            Animation animator = AnimationFactory.createDirectionAnimation(camera.getDirection(), position.getRotation(), animation, directionCallback, null);
            group.addAnimation(animator);
        }
        group.setListener(listener);
        // Queued in animationQueue, so stopAnimations cancels it.
        animationQueue.addAnimation(group);
    }

    /**
     * Builds the animation from the camera center but does not queue it. It also cancels any
     * MAP_LOCATION animation already in animationQueue, and the caller adds the result to its own
     * group.
     */
    private Animation getUserLocationAnimation(MapPosition position, NTAnimationOption animation) {
        Animation animator = AnimationFactory.createLocationAnimation(getCenterLocation(), position.getLocation(), animation, locationCallback, null);
        animationQueue.cancelByType(NTAnimationType.MAP_LOCATION);
        return animator;
    }

    /**
     * The same pattern for direction: MAP_DIRECTION animations in animationQueue are cancelled,
     * and the new animation is returned unqueued.
     */
    private Animation getUserBearingAnimation(float direction, NTAnimationOption animation) {
        Animation animator = AnimationFactory.createDirectionAnimation(getDirection(), direction, animation, directionCallback, null);
        animationQueue.cancelByType(NTAnimationType.MAP_DIRECTION);
        return animator;
    }

    /**
     * Builds two groups in animationTracker from one position update: a camera group that moves
     * the map according to the tracking mode, and a marker group that drives the renderer's user
     * marker. Previous user-location work is stopped first. The duration is the tracking interval
     * when showAnimation is true, and zero otherwise.
     */
    public void updateUserLocation(MapPosition position, boolean showAnimation) {
        tracking.stopCallbacks();
        animationTracker.cancelByType(NTAnimationType.NORMAL_USERLOCATION);
        int duration = showAnimation ? tracking.getIntervalSeconds() : 0;
        NTAnimationOption animation = new NTAnimationOption(duration, NTAnimationOption.NTAnimationInterpolatorType.LINEAR);
        AnimationGroup busy = new AnimationGroup();
        // canUpdateView is false when the new location equals MapPosition.DEFAULT_LOCATION, so
        // that value never moves the camera or the marker. The tilt and bearing checks treat
        // Float.MIN_VALUE as unset.
        boolean isTwoDimensional = position.getLocation().equals(MapPosition.DEFAULT_LOCATION);
        boolean canUpdateView = !isTwoDimensional;
        boolean hasBearingToShow = position.getTilt() != Float.MIN_VALUE;
        boolean hasDirectionToShow = position.getBearing() != Float.MIN_VALUE;
        // Only the follow modes fill the camera group. FOLLOW pans the camera. FOLLOW_HEADINGUP
        // also turns the direction to the position's tilt value. FOLLOW_NORTHING turns it to 0.
        // Any other mode leaves the group empty.
        switch (tracking.getTrackingMode()) {
            case FOLLOW:
                if (canUpdateView) {
                    busy.addAnimation(getUserLocationAnimation(position, animation));
                }
                break;
            case FOLLOW_HEADINGUP:
                if (canUpdateView) {
                    busy.addAnimation(getUserLocationAnimation(position, animation));
                }
                if (hasBearingToShow) {
                    busy.addAnimation(getUserBearingAnimation(position.getTilt(), animation));
                }
                break;
            case FOLLOW_NORTHING:
                if (canUpdateView) {
                    busy.addAnimation(getUserLocationAnimation(position, animation));
                }
                if (hasBearingToShow) {
                    busy.addAnimation(getUserBearingAnimation(0, animation));
                }
                break;
            default:
                break;
        }
        busy.setType(NTAnimationType.NORMAL_USERLOCATION);
        tracking.setStopCallback(busy);
        animationTracker.addAnimation(busy);
        AnimationGroup upcoming = new AnimationGroup();
        // origin is read before restoreState below, so it still holds the previous position.
        // Reading it after would animate from the new position to itself.
        MapPosition origin = tracking.copyState();
        boolean currentIs2D = origin.getLocation().equals(MapPosition.DEFAULT_LOCATION);
        boolean hadBearing = origin.getTilt() != Float.MIN_VALUE;
        boolean hadDirection = origin.getBearing() != Float.MIN_VALUE;
        // The marker animates from its current location only when neither the previous nor the new
        // location is the default. Tilt and bearing values animate only when both states carry
        // them.
        if (!currentIs2D && canUpdateView) {
            upcoming.addAnimation(AnimationFactory.createLocationAnimation(renderer.getMapMarkerLayer().getLocationMarkerLocation(), position.getLocation(), animation, userLocationCallback, null));
        }
        if (hadBearing && hasBearingToShow) {
            upcoming.addAnimation(AnimationFactory.createDirectionAnimation(origin.getTilt(), position.getTilt(), animation, userScaleCallback, null));
        }
        if (hadDirection && hasDirectionToShow) {
            upcoming.addAnimation(AnimationFactory.createFloatAnimation(origin.getBearing(), position.getBearing(), animation, userRotateCallback, null));
        }
        upcoming.setType(NTAnimationType.USER_USERLOCATION);
        tracking.setStartCallback(upcoming);
        animationTracker.addAnimation(upcoming);
        // The new position becomes the stored state that setTrackingMode and setLocationMarker
        // replay later.
        tracking.restoreState(position);
        redrawRequested = true;
    }

    public void setMapLocalMode(boolean isLocal) {
        // Local mode goes to both the base map manager and the local mode manager.
        renderer.getMapEngine().getBaseMapManager().setMapLocalMode(isLocal);
        renderer.getMapEngine().getLocalModeManager().setLocalMode(isLocal);
    }

    public void setAnnotationLocalMode(boolean isLocal) {
        renderer.getMapEngine().getAnnotationManager().setAnnotationLocalMode(isLocal);
    }

    public void setTilt(float tilt, boolean smooth, AnimationListener listener) {
        // The immediate path sets tilt at once. The smooth path animates over 500 ms from the
        // current tilt, typed MAP_TILT in animationQueue.
        if (!smooth) {
            camera.setTilt(tilt);
            redrawRequested = true;
            return;
        }
        NTAnimationOption animation = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
        Animation animator = AnimationFactory.createFloatAnimation(camera.getTilt(), tilt, animation, tiltCallback, listener);
        animator.setType(NTAnimationType.MAP_TILT);
        animationQueue.addAnimation(animator);
    }

    public void addTilt(float delta) {
        // Relative and immediate: a tilt of 30 plus 10 sets 40.
        setTilt(camera.getTilt() + delta, false, null);
    }

    public void setBearing(float bearing, boolean smooth, AnimationListener listener) {
        // Works on the camera's polar value. The smooth path widens origin or target by 360 as
        // applyMapPosition does, so 20 to 340 animates from 380 down to 340.
        if (!smooth) {
            camera.setPolar(bearing);
            redrawRequested = true;
            return;
        }
        NTAnimationOption animation = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
        float origin = camera.getPolar();
        if (origin > bearing) {
            if (origin - bearing > 180) {
                bearing += 360;
            }
        } else {
            if (bearing - origin > 180) {
                origin += 360;
            }
        }
        Animation animator = AnimationFactory.createFloatAnimation(origin, bearing, animation, bearingCallback, listener);
        animator.setType(NTAnimationType.MAP_POLAR);
        animationQueue.addAnimation(animator);
    }

    public void shiftCenterByClientPoint(PointF clientPoint, NTGeoLocation location, boolean smooth, AnimationListener listener) {
        // Moves the center so that location ends up under clientPoint. A copy of the camera first
        // shifts the center by the gap between location and the world point currently under
        // clientPoint. It then measures the gap still left on the shifted copy and adds that too.
        MapCamera temp = new MapCamera(context);
        temp.copyFrom(camera.getCamera());
        NTGeoLocation loc1 = convertClientToLocation(clientPoint);
        NTGeoLocation loc2 = getCenterLocation();
        NTGeoLocation deltaLoc = new NTGeoLocation(location.getLatitude() - loc1.getLatitude(), location.getLongitude() - loc1.getLongitude());
        // When deltaLoc.existValue() is false, the unshifted center is copied instead; the second
        // pass does the same.
        temp.setLocation(deltaLoc.existValue() ? new NTGeoLocation(loc2.getLatitude() + deltaLoc.getLatitude(), loc2.getLongitude() + deltaLoc.getLongitude()) : new NTGeoLocation(loc2));
        NTGeoLocation loc3 = temp.clientToWorld(clientPoint);
        NTGeoLocation loc4 = temp.getLocation();
        deltaLoc = new NTGeoLocation(location.getLatitude() - loc3.getLatitude(), location.getLongitude() - loc3.getLongitude());
        NTGeoLocation newLoc = deltaLoc.existValue() ? new NTGeoLocation(loc4.getLatitude() + deltaLoc.getLatitude(), loc4.getLongitude() + deltaLoc.getLongitude()) : new NTGeoLocation(loc4);
        // The temporary camera is destroyed before the move; only newLoc leaves this method.
        temp.destroy();
        moveToLocation(newLoc, smooth, listener);
    }

    public void moveToLocation(NTGeoLocation location, boolean smooth, AnimationListener listener) {
        // Immediate moves set the camera location directly. Smooth moves head for
        // cam.convertNearLocation(location) instead, with a duration stepped by distance.
        if (!smooth) {
            camera.setLocation(location);
            redrawRequested = true;
            return;
        }
        NTNvCamera cam = camera.getCamera();
        NTGeoLocation nearLocation = cam.convertNearLocation(location);
        PointF centerPoint = new PointF(cam.getCenterPixelX(), cam.getCenterPixelY());
        PointF targetPoint = cam.worldToClient(nearLocation);
        float dist = (float) Math.sqrt((centerPoint.x - targetPoint.x) * (centerPoint.x - targetPoint.x) + (centerPoint.y - targetPoint.y) * (centerPoint.y - targetPoint.y));
        float maxDist = (float) Math.sqrt(Math.pow(cam.getClientWidth(), 2) + Math.pow(cam.getClientHeight(), 2));
        // duration grows with the distance measured in screen diagonals
        int elapsed = (int) (dist / maxDist);
        // For a 1080 by 1920 client the diagonal is about 2203 pixels. A target 1000 away gives 0
        // and 367 ms; 5000 gives 2 and 667 ms; 30000 gives 13 and 1200 ms; 500000 gives 226 and
        // 3000 ms. Exactly one diagonal still gives 367 ms.
        int animationDuration = 367;
        if (elapsed >= 200) {
            animationDuration = 3000;
        } else if (elapsed > 100) {
            animationDuration = 1500;
        } else if (elapsed > 10) {
            animationDuration = 1200;
        } else if (elapsed > 1) {
            animationDuration = 667;
        }
        NTAnimationOption animation = new NTAnimationOption(animationDuration, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
        Animation animator = AnimationFactory.createLocationAnimation(camera.getLocation(), nearLocation, animation, locationCallback, listener);
        animator.setType(NTAnimationType.MAP_LOCATION);
        animationQueue.addAnimation(animator);
    }

    public void setMapLocation(float x, float y, boolean smooth, AnimationListener listener) {
        // The immediate path scrolls the camera by (x, y) through camera.scrollBy. The smooth path
        // runs a 500 ms linear offset animation typed MAP_LOCATION, whose steps call back here
        // immediately.
        if (!smooth) {
            camera.scrollBy(new PointF(x, y));
            redrawRequested = true;
            return;
        }
        NTAnimationOption animation = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.LINEAR);
        Animation animator = AnimationFactory.createOffsetAnimation(x, y, animation, centerOffsetCallback, listener);
        animator.setType(NTAnimationType.MAP_LOCATION);
        animationQueue.addAnimation(animator);
    }

    public MapCameraState createMapPosition() {
        // Snapshot in the field meanings that applyMapPosition reads: zoom as an index, rotation
        // as direction, roll as polar value. The position listener receives this object.
        return MapCameraState.builder()
                .setLocation(camera.getLocation())
                .setZoom(camera.getCurrentZoomIndex())
                .setRotation(camera.getDirection())
                .setTilt(camera.getTilt())
                .setRoll(camera.getPolar())
                .build();
    }

    public void setMaxTilt(float tilt, boolean smooth, AnimationListener listener) {
        // The smooth path animates from the current tilt, not the current maximum, to tilt over
        // 500 ms in animationTracker, and each step sets the maximum immediately.
        if (!smooth) {
            camera.setMaxTilt(tilt);
            redrawRequested = true;
            return;
        }
        NTAnimationOption animation = new NTAnimationOption(500, NTAnimationOption.NTAnimationInterpolatorType.IN_OUT);
        Animation animator = AnimationFactory.createFloatAnimation(camera.getTilt(), tilt, animation, maxTiltCallback, listener);
        animator.setType(NTAnimationType.NORMAL_MAX_TILT);
        animationTracker.addAnimation(animator);
    }

    public void addRoute(NTAbstractRoute route) {
        renderer.getMapEngine().getRouteManager().addRoute(route);
    }

    public void removeRoute(NTAbstractRoute route) {
        renderer.getMapEngine().getRouteManager().removeRoute(route);
    }

    public void addSnapshot(SnapshotListener listener) {
        // The listener is handed to the renderer, which decides when the snapshot is taken.
        renderer.requestSnapshot(listener);
    }

    public void addCustomLayer(DistanceButton layer) {
        renderer.getMapIconLayer().setMarker(layer);
    }

    public void addOverlayLayer(TrailTracker tracker) {
        renderer.getTrailLayer().addLayer(tracker);
    }

    public void setLocationMarker(LocationMarker3 layer) {
        // After the marker is swapped, the stored user position is replayed without animation so
        // the new marker starts at it.
        renderer.getMapMarkerLayer().setLocationMarker(layer);
        updateUserLocation(tracking.copyState(), false);
    }

    @Deprecated
    public void setLegacyFlag(boolean isLegacy) {
        // Forwards the flag to the icon manager's speed camera switch; the two methods below
        // forward to the same manager.
        renderer.getMapIconManager().setSpeedCameraEnabled(isLegacy);
    }

    @Deprecated
    public void setLegacyLevel(int legacyLevel) {
        renderer.getMapIconManager().setMileageIconId(legacyLevel);
    }

    @Deprecated
    public void setLegacyOptions(HashMap<String, Integer> options) {
        renderer.getMapIconManager().setIconIndexMap(options);
    }

    public void setLandmark3DVisible(boolean isVisible) {
        // An absent landmark layer makes this a no-op, and no redraw is requested.
        if (renderer.getLandmark3DLayer() == null) {
            return;
        }
        renderer.getLandmark3DLayer().setVisible(isVisible);
        redrawRequested = true;
    }

    public void setBuildingVisible(boolean isVisible) {
        // Building and road layers are assumed present, and each change raises the redraw flag.
        renderer.getBuildingLayer().setVisible(isVisible);
        redrawRequested = true;
    }

    public void setRoadVisible(boolean isVisible) {
        renderer.getRoadLayer().setVisible(isVisible);
        redrawRequested = true;
    }

    public void setIndoorVisible(boolean isVisible) {
    }

    public void setGravity(NTMapDataType.NTGravity gravity) {
        // None of the scale bar setters raise the redraw flag. setScaleOffset passes its point to
        // setMargin, while setScaleMargin passes its pair to setOffset.
        renderer.getScaleBarLayer().setGravity(gravity);
    }

    public void setScaleOffset(PointF offset) {
        renderer.getScaleBarLayer().setMargin(offset);
    }

    public void setScaleVisible(boolean isVisible) {
        renderer.getScaleBarLayer().setVisible(isVisible);
    }

    public void setScaleMargin(float horizontal, float vertical) {
        renderer.getScaleBarLayer().setOffset(horizontal, vertical);
    }

    public void setPalette(NTMapDataType.NTPaletteType type, NTMapDataType.NTDayNightMode mode) {
        // Type and mode are set together in one palette manager call.
        renderer.getMapEngine().getPaletteManager().setPaletteTypeMode(type, mode);
    }

    public void cancelFollow() {
        // Only cancels the map view's gesture; the tracking mode is left unchanged.
        mapView.cancelGesture();
    }

    public void cancelAnimationsByType(NTAnimationType key) {
        // Acts on animationTracker only, so animations in animationQueue, such as MAP_ZOOM, are
        // not affected.
        animationTracker.cancelByType(key);
    }

    public void stopAnimations() {
        // Cancels every animation in animationQueue. The user location, center offset and max tilt
        // animations in animationTracker keep running.
        animationQueue.cancelAll();
    }

    /**
     * Each value callback below applies one animation step under the lock through the immediate
     * form of a setter, which raises redrawRequested for the next frame.
     */
    private final LocationChangeListener locationCallback = new LocationChangeListener() {

        @Override
        public void onLocationChanged(NTGeoLocation value) {
            lock();
            moveToLocation(value, false, null);
            unlock();
        }

    };

    private final DoubleListener zoomCallback = new DoubleListener() {

        @Override
        public void onValueChanged(double value) {
            lock();
            setZoom((float) value, null, false, null);
            unlock();
        }

    };

    private final DoubleListener tiltCallback = new DoubleListener() {

        @Override
        public void onValueChanged(double value) {
            lock();
            setTilt((float) value, false, null);
            unlock();
        }

    };

    private final DoubleListener maxTiltCallback = new DoubleListener() {

        @Override
        public void onValueChanged(double value) {
            lock();
            setMaxTilt((float) value, false, null);
            unlock();
        }

    };

    private final DoubleListener bearingCallback = new DoubleListener() {

        @Override
        public void onValueChanged(double value) {
            lock();
            setBearing((float) value, false, null);
            unlock();
        }

    };

    private final DoubleListener directionCallback = new DoubleListener() {

        @Override
        public void onValueChanged(double value) {
            lock();
            setDirectionAt((float) value, null, false, null);
            unlock();
        }

    };

    /**
     * Passes each offset step to setMapLocation with smooth false, so the camera scrolls through
     * camera.scrollBy.
     */
    private final OffsetListener centerOffsetCallback = new OffsetListener() {

        @Override
        public void onOffsetChanged(float x, float y) {
            lock();
            setMapLocation(x, y, false, null);
            unlock();
        }

    };

    /**
     * Each point step becomes integer padding through setCenterOffset's immediate path, truncating
     * fractions.
     */
    private final PointListener positionCallback = new PointListener() {

        @Override
        public void onPointChanged(PointF value) {
            lock();
            setCenterOffset((int) value.x, (int) value.y, false, null);
            unlock();
        }

    };

    /**
     * The user marker callbacks write straight to the renderer and never move the camera. They
     * leave redrawRequested unchanged.
     */
    private final LocationChangeListener userLocationCallback = new LocationChangeListener() {

        @Override
        public void onLocationChanged(NTGeoLocation value) {
            lock();
            renderer.setCenter(value);
            unlock();
        }

    };

    /**
     * Receives the direction animation values built from the stored tilt field and passes them to
     * renderer.setZoom.
     */
    private final DoubleListener userScaleCallback = new DoubleListener() {

        @Override
        public void onValueChanged(double value) {
            lock();
            renderer.setZoom((float) value);
            unlock();
        }

    };

    /**
     * Receives the stored bearing values and passes them to renderer.setTilt.
     */
    private final DoubleListener userRotateCallback = new DoubleListener() {

        @Override
        public void onValueChanged(double value) {
            lock();
            renderer.setTilt((float) value);
            unlock();
        }

    };

    public void setTyphoonCondition(NTTyphoonCondition condition) {
        // Skipped when the engine has no typhoon manager.
        NTTyphoonManager manager = renderer.getMapEngine().getTyphoonManager();
        if (manager != null) {
            manager.setTyphoonCondition(condition);
        }
    }

    public void setSnowCoverResources(Map<NTMapDataType.NTSnowCoverLevel, Integer> list) {
        // The level-to-resource map is handed straight to the renderer.
        renderer.setSnowCoverLevels(list);
    }

    public void setSkyCondition(SizeCache data) {
        renderer.setRouteOverlay(data);
    }

    public void setPaletteRefreshStyle(NTMapDataType.NTPaletteRefreshStyle style) {
        // The base map manager always receives the style; the annotation manager receives it only
        // when present.
        renderer.getMapEngine().getBaseMapManager().setPaletteRefreshStyle(style);
        NTMapAnnotationManager manager = renderer.getMapEngine().getAnnotationManager();
        if (manager != null) {
            manager.setPaletteRefreshStyle(style);
        }
    }

    public void setMapSpotLetteringCondition(NTMapSpotLetteringCondition mapSpotCondition) {
        // Setting and clearing the spot lettering condition both skip when the manager is absent.
        NTMapSpotLetteringManager manager = renderer.getMapEngine().getMapSpotLetteringManager();
        if (manager != null) {
            manager.setCondition(mapSpotCondition);
        }
    }

    public void clearMapSpotCondition() {
        NTMapSpotLetteringManager manager = renderer.getMapEngine().getMapSpotLetteringManager();
        if (manager != null) {
            manager.clearCondition();
        }
    }

    public void setSnowCoverVisible(boolean visible) {
        renderer.setIndoorSnowCover(visible);
    }

    public void setDisplaySize(int width, int height) {
        // Updates only the camera's client size; no redraw is requested here, so the renderer sees
        // it on the next dirty frame.
        camera.setClientSize(width, height);
    }

    public void setCustomPaletteName(String name) {
        // Called from the constructor only when the name is non-empty; resetPalette clears the
        // custom palette again.
        renderer.getMapEngine().getPaletteManager().setCustomPaletteName(name);
    }

    public void setAdjustableDashIntervals(float[] intervals) {
        renderer.getMapEngine().getBaseMapManager().setAdjustableDashIntervals(intervals);
    }

    public void setWorldwideMap(boolean isWorldwideMap) {
        // The worldwide switch goes to four managers: base map, local mode, annotation and
        // worldwide.
        renderer.getMapEngine().getBaseMapManager().setEnableWorldwideMap(isWorldwideMap);
        renderer.getMapEngine().getLocalModeManager().setEnableWorldwideMap(isWorldwideMap);
        renderer.getMapEngine().getAnnotationManager().setEnableWorldwideMap(isWorldwideMap);
        renderer.getMapEngine().getWorldwideManager().setEnableWorldwideMap(isWorldwideMap);
    }
}
