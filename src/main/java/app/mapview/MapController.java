/*
 * Gives app code camera control, layer and marker management, and listener registration as thin
 * calls onto one MapControllerCore. Camera moves share a pattern: take the core lock, call
 * stopMapMotion to halt animations and follow, adjust tracking where the move needs it, issue the
 * core request with an optional AnimationListener, then unlock. stopMapMotion takes its own lock
 * and unlock pair inside the caller's pair, so the core lock must let the same thread acquire it
 * again. The nested interfaces are the listener and styler types that callers register here.
 */
package app.mapview;

import android.graphics.Bitmap;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.distance.DistanceButton;
import app.routeguide.RouteArrowLayer;
import app.trail.TrailTracker;

import com.google.gson.JsonObject;
import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.annimation.NTAnimationOption;
import com.sysazo.components.map3.annimation.NTAnimationType;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.LocationMarker2;
import com.sysazo.components.map3.render.layer.marker.LocationMarker3;
import com.sysazo.components.map3.render.layer.marker.Marker;
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute;
import com.sysazo.components.map3.render.manager.administrativepolygon.NTAdministrativePolygonData;
import com.sysazo.components.map3.render.manager.annotation.NTAnnotationData;
import com.sysazo.components.map3.render.manager.busroute.NTBusRouteData;
import com.sysazo.components.map3.render.manager.busroute.NTBusRouteLineInfo;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationData;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureErrorType;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringCondition;
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;
import com.sysazo.components.map3.render.manager.rainfall.NTRainfallCondition;
import com.sysazo.components.map3.render.manager.roadregulation.NTRoadRegulationData;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficCongestionData;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoCondition;
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationData;
import com.sysazo.components.map3.render.manager.trainroute.NTTrainRouteData;
import com.sysazo.components.map3.render.manager.trainroute.NTTrainRouteLineInfo;
import com.sysazo.components.map3.render.manager.turnrestriction.data.NTTurnRestrictionInLinkData;
import com.sysazo.components.map3.render.manager.typhoon.NTTyphoonCondition;
import com.sysazo.components.map3.render.mapIcon.NTMapSpot;
import com.sysazo.components.map3.render.mapIcon.NTTrafficSpot;
import com.sysazo.components.map3.type.DistanceEntry;
import com.sysazo.components.map3.type.MapCameraState;
import com.sysazo.components.map3.type.MapPosition;
import com.sysazo.components.map3.type.MapViewOptions;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Facade over MapControllerCore. Camera and tracking changes run between core.lock() and
 * core.unlock(); the other setters and getters call the core directly.
 */
public final class MapController {

    /**
     * The only state; it is final, so every method drives the one core passed to the constructor.
     */
    private final MapControllerCore core;

    public MapController(MapControllerCore mapCore) {
        // A null core is rejected here with a bare RuntimeException, so no other method
        // null-checks it.
        if (mapCore == null) throw new RuntimeException();

        core = mapCore;
    }

    /**
     * Runs under the lock.
     */
    public void updateUserLocation(MapPosition state, boolean animation) {
        core.lock();
        // Unlike the other camera calls, this neither stops running motion nor changes the
        // tracking mode; it only forwards the new position state.
        core.updateUserLocation(state, animation);

        core.unlock();
    }

    /**
     * callback may be null, as setZoom passes.
     */
    public void setZoomAnimated(float zoom, boolean animation, final AnimationListener callback) {
        core.lock();

        // Halting animations and follow first lets the new zoom start from a still camera; the
        // tracking mode itself is left as it is.
        stopMapMotion();
        core.setZoomTo(zoom, animation, callback);

        core.unlock();
    }

    /**
     * option and callback may be null, as moveToPosition passes both as null.
     */
    public void animateToPosition(MapCameraState state, NTAnimationOption option, AnimationListener callback) {
        core.lock();

        stopMapMotion();

        // Tracking is touched only when active. A target location turns it off; otherwise a
        // direction other than Float.MIN_VALUE switches it to FOLLOW; otherwise the mode is kept.
        if (core.getTrackingMode() != NTMapDataType.NTTrackingMode.NONE) {
            if (state.getLocation() != null) {
                core.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);
            } else if (state.getRotation() != Float.MIN_VALUE) {
                // Float.MIN_VALUE is the smallest positive float, not the most negative, so a
                // rotation of 0 or any negative value still counts as set and switches tracking to
                // FOLLOW.
                core.setTrackingMode(NTMapDataType.NTTrackingMode.FOLLOW, false);
            }
        }

        // Runs after any tracking change; e.g. with tracking active, no location and rotation 30,
        // FOLLOW is set without animation first and then the state is applied.
        core.applyMapPosition(state, option, callback);

        core.unlock();
    }

    public void stopMapMotion() {
        core.lock();
        // Animations are stopped before follow is cancelled.
        core.stopAnimations();
        core.cancelFollow();
        core.unlock();
    }

    public void zoomIn(boolean animation, final AnimationListener callback) {
        core.lock();

        // zoomIn and zoomOut stop motion but keep the tracking mode, as setZoomAnimated does.
        stopMapMotion();
        core.zoomIn(null, animation, callback);
        core.unlock();
    }

    public void zoomOut(boolean animation, final AnimationListener callback) {
        core.lock();

        stopMapMotion();
        core.zoomOut(null, animation, callback);
        core.unlock();
    }

    public void moveToLocation(NTGeoLocation goalLocation, boolean animation, AnimationListener callback) {
        core.lock();
        stopMapMotion();
        // Tracking is turned off without animation before the move, so an active tracking mode
        // does not stay set across an explicit location change.
        core.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);
        core.moveToLocation(goalLocation, animation, callback);
        core.unlock();
    }

    public void setCenterOffset(int x, int y, boolean animation,  AnimationListener callback) {
        core.lock();
        // Only center-offset animations are cancelled; other animations, follow and tracking keep
        // running, so an offset change can overlap a zoom or move.
        core.cancelAnimationsByType(NTAnimationType.NORMAL_CENTER_OFFSET);
        core.setCenterOffset(x, y, animation, callback);
        core.unlock();
    }

    public void rotateTo(float direction, boolean animation, AnimationListener callback) {
        core.lock();

        stopMapMotion();

        // Any active mode becomes FOLLOW with no animation, while NONE stays NONE; e.g.
        // rotateTo(90, ...) with tracking off only rotates.
        if (core.getTrackingMode() != NTMapDataType.NTTrackingMode.NONE) {

            core.setTrackingMode(NTMapDataType.NTTrackingMode.FOLLOW, false);
        }

        core.setDirectionAt(direction, null, animation, callback);

        core.unlock();
    }

    public void setMapViewType(NTMapDataType.NTMapViewType type) {
        core.lock();

        // Switches the view type under the lock without stopping motion or touching tracking.
        core.setMapViewType(type);

        core.unlock();
    }

    public void moveToRegion(NTCoordinateRegion goalRegion, MapViewOptions viewPadding, boolean animation, AnimationListener callback) {
        core.lock();

        stopMapMotion();
        // As in moveToLocation, tracking goes to NONE before the move; viewPadding is passed to
        // the core as given.
        core.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);
        core.moveToRegion(goalRegion, viewPadding, animation, callback);

        core.unlock();
    }

    public void moveToScreenPoint(PointF goalScreenPoint, NTGeoLocation fixedCenter, boolean animation, AnimationListener callback) {
        core.lock();

        stopMapMotion();
        core.setTrackingMode(NTMapDataType.NTTrackingMode.NONE, false);
        // The arguments go to shiftCenterByClientPoint unchanged, after tracking has been set to
        // NONE.
        core.shiftCenterByClientPoint(goalScreenPoint, fixedCenter, animation, callback);

        core.unlock();
    }

    public void setTilt(float tilt, boolean animation,  AnimationListener callback) {
        core.lock();
        stopMapMotion();
        // Tilt keeps the tracking mode; only animations and follow are stopped first.
        core.setTilt(tilt, animation, callback);
        core.unlock();
    }

    public void setTrackingMode(NTMapDataType.NTTrackingMode trackingMode, boolean animation) {
        core.lock();
        // Sets the mode directly without stopMapMotion, so running animations continue.
        core.setTrackingMode(trackingMode, animation);
        core.unlock();
    }

    public float getClientWidth() {
        return core.getClientWidth();
    }

    public float getFloatZoom() {
        // This float zoom is the value that isMaxZoom and isMinZoom compare against the zoom
        // indexes.
        return core.getFloatZoom();
    }

    public void setTyphoonCondition(NTTyphoonCondition condition) {
        core.setTyphoonCondition(condition);
        
    }

    public void setLocationMarker(LocationMarker3 layer) {
        core.setLocationMarker(layer);
        
    }

    /**
     * The deprecated 3D landmark getter and setter still forward to the core.
     */
    @Deprecated
    public boolean isLandmark3DVisible() {
        return core.isLandmark3DVisible();
    }

    /**
     * True when the max zoom index is at or below the float zoom, e.g. 10 <= 12.5.
     */
    public boolean isMaxZoom() {
        return core.getMaxZoomIndex() <= core.getFloatZoom();
    }

    public void setUserLocationInterval(int milliseconds) {
        // The interval is passed to the core as its tracking pending time, in milliseconds as
        // given.
        core.setTrackingPendingTime(milliseconds);
    }

    /**
     * True when the min zoom index is at or above the float zoom, e.g. 18 >= 17.5.
     */
    public boolean isMinZoom() {
        return core.getMinZoomIndex() >= core.getFloatZoom();
    }

    public void setZoom(float zoom, boolean animation) {
        // Goes through setZoomAnimated, so motion is still stopped before the zoom.
        setZoomAnimated(zoom, animation, null);
    }

    public void moveToPosition(MapCameraState position) {
        // Passes no animation option or callback; the tracking rules of animateToPosition still
        // apply.
        animateToPosition(position, null, null);
    }

    public void takeSnapshot(SnapshotListener callback) {
        // The bitmap is delivered later through SnapshotListener.onSnapshot, not returned here.
        core.addSnapshot(callback);
    }

    public void refreshMapSpotLayer() {
        core.refreshMapSpotLayer();
    }

    public void startTrafficInfo() {
        // Starting and stopping traffic info map to the core's startJalraVia and stopJalraVia;
        // startTrafficInfoFrom instead passes a date.
        core.startJalraVia();
    }

    public void refreshTrafficInfoLayer() {
        core.refreshTrafficInfoLayer();
    }

    public void startTrafficInfoFrom(Date date) {
        core.startTrafficInfoFrom(date);
    }

    public void refreshTyphoonLayer() {
        core.refreshTyphoonLayer();
    }

    public void removeGeoJsonFigure(NTGeoJsonFigureCondition condition) {
        core.removeGeoJsonFigure(condition);
    }

    public void stopTrafficInfo() {
        core.stopJalraVia();
    }

    public void addLayer(RouteArrowLayer layer) {
        // Route arrow layers are added and removed as overlay items, so pass the same instance to
        // removeLayer.
        core.addOverlayItem(layer);
    }

    /**
     * Same as zoomIn with no completion callback.
     */
    public void zoomIn(boolean animation) {
        zoomIn(animation, null);
    }

    public void addMarker(LocationMarker2 marker) {
        // LocationMarker2 goes in as a point marker and Marker as an overlay marker; remove each
        // through its matching method.
        core.addPointMarker(marker);
    }

    public void addOverlayMarker(Marker marker) {
        core.addOverlayMarker(marker);
    }

    /**
     * Same as zoomOut with no completion callback.
     */
    public void zoomOut(boolean animation) {
        zoomOut(animation, null);
    }

    public void addRoute(NTAbstractRoute route) {
        core.addRoute(route);
    }

    public void setBuildingVisible(boolean visible) {
        core.setBuildingVisible(visible);
    }

    /**
     * Same as moveToLocation with no completion callback; tracking is still forced to NONE.
     */
    public void moveToLocation(NTGeoLocation goalLocation, boolean animation) {
        moveToLocation(goalLocation, animation, null);
    }

    /**
     * Same as setCenterOffset with no callback; motion and tracking are left as they are.
     */
    public void setCenterOffset(int x, int y, boolean animation) {
        setCenterOffset(x, y, animation, null);
    }

    public void setCustomPaletteName(String name) {
        core.setCustomPaletteName(name);
    }

    public void setRainfallTime(NTMapDataType.NTRainfallTime time) {
        // The rainfall time set here is the core's draw time, which getRainfallTime reads.
        core.setRainfallDrawTime(time);
    }

    public void setGeoJsonListener(GeoJsonParseListener listener) {
        core.setGeoJsonFigureCallback(listener);
    }

    @Deprecated
    public void setLandmark3DVisible(boolean visible) {
        core.setLandmark3DVisible(visible);
    }

    /**
     * The deprecated setters map to the core's legacy hooks: the icon image map to
     * setLegacyOptions, the mileage resource to setLegacyLevel and the speed camera flag to
     * setLegacyFlag.
     */
    @Deprecated
    public void setMapIconImageMap(HashMap<String, Integer> styles) {
        core.setLegacyOptions(styles);
    }

    public NTGeoJsonFigureCondition addGeoJsonFigure(String data) {
        // The second argument is always false here; the returned condition is what
        // removeGeoJsonFigure takes to remove this figure.
        return core.addGeoJsonFigure(data, false);
    }

    @Deprecated
    public void setMapIconMileageResId(int resId) {
        core.setLegacyLevel(resId);
    }

    public void removeLayer(RouteArrowLayer overlay) {
        core.removeOverlayItem(overlay);
    }

    @Deprecated
    public void setSpeedCameraEnabled(boolean enabled) {
        core.setLegacyFlag(enabled);
    }

    public void removeMarker(LocationMarker2 marker) {
        core.removePointMarker(marker);
    }

    public void setMapMode(NTMapDataType.NTMapMode mode) {
        core.setMapMode(mode);
    }

    public void removeOverlayMarker(Marker marker) {
        core.removeOverlayMarker(marker);
    }

    public void setMapSpotLettering(NTMapSpotLetteringCondition condition) {
        core.setMapSpotLetteringCondition(condition);
    }

    public void removeRoute(NTAbstractRoute route) {
        core.removeRoute(route);
    }

    public void addOverlay(TrailTracker layerTrail) {
        core.addOverlayLayer(layerTrail);
    }

    public void setCopyrightListener(CopyrightChangeListener listener) {
        core.setCopyrightListener(listener);
        
    }

    public void setStringRatio(float ratio) {
        core.setStringRatio(ratio);
    }

    public void setMapPositionListener(MapPositionListener listener) {
        core.setMapPositionListener(listener);
        
    }

    public void clearCustomPalette() {
        core.resetPalette();
    }

    public void setTrackingModeListener(TrackingModeListener listener) {
        core.setTrackingModeListener(listener);
        
    }

    public void clearMapSpotCondition() {
        core.clearMapSpotCondition();
    }

    public void setLayoutListener(MapLayoutListener listener) {
        // The layout size arrives through MapLayoutListener.onMapLayout as width and height.
        core.setMapLayoutListener(listener);
        
    }

    /**
     * Brings the camera up to the current frame time (pending animations advance), so that a
     * conversion right after sees the state the next frame shows. The redraw is still requested.
     */
    public void updateProjection() {
        core.lock();
        // The redraw request depends on updateFrame returning true; on false nothing is redrawn.
        if (core.updateFrame(System.currentTimeMillis())) {
            core.requestRedraw();
        }
        core.unlock();
    }

    public NTGeoLocation getLocationAt(float x, float y) {
        // Converts against the camera the core currently holds, without taking the lock; call
        // updateProjection first when a move is in flight.
        return core.convertClientXYToLocation(x, y);
    }

    public void setMapSpotClickListener(MapSpotLetteringListener listener) {
        core.setMapSpotClickListener(listener);
        
    }

    public NTGeoLocation getCenter() {
        return core.getCenterLocation();
    }

    public void setGestureListener(GestureListener listener) {
        // The GestureListener is registered as the core's map touch listener.
        core.setMapTouchListener(listener);
        
    }

    public int getCenterPixelX(){
        return core.getCenterPixelX();
    }

    public void setTrafficClickListener(TrafficClickListener listener) {
        core.setTrafficInfoClickListener(listener);
    }

    public int getCenterPixelY(){
        return core.getCenterPixelY();
    }

    public void setPalette(NTMapDataType.NTPaletteType paletteType, NTMapDataType.NTDayNightMode mode){
        core.setPalette(paletteType, mode);
    }

    public float getDirection(){
        return core.getDirection();
    }

    public void setRainfallCondition(@NonNull NTRainfallCondition condition){
        core.setRainfallCondition(condition);
    }

    public NTMapDataType.NTRainfallTime getRainfallTime(){
        return core.getRainfallDrawTime();
    }

    public void setRainfallConvertDate(@Nullable Date date){
        core.setRainfallConvertDate(date);
    }

    public Set<String> getCopyrights(){
        return core.getCopyrightTexts();
    }

    public String[] getMeshArray(){
        return core.getMeshArray();
    }

    public void setScaleMargin( float horizontal, float vertical) {
        core.setScaleMargin( horizontal, vertical);
    }

    public NTMapDataType. NTDayNightMode getDayNightMode(){
        return core.getDayNightMode();
    }

    public void setScaleVisible(boolean visible) {
        core.setScaleVisible(visible);
    }

    public NTMapDataType.NTPaletteType getPaletteType(){
        return core.getPaletteType();
    }

    public void setScrollCursor(DistanceButton cursor) {
        // Each call adds the cursor as a custom layer; nothing here removes a cursor set earlier.
        core.addCustomLayer(cursor);
    }

    public Date getRainfallConvertDate(){
        return core.getRainfallConvertDate();
    }

    public void setSnowCoverCallback(CompleteDataListener listener) {
        core.setSnowCoverCallback(listener);
    }

    public DistanceEntry getScaleInfo(){
        return core.getScaleInfo();
    }

    public void setSnowCoverVisible(boolean visible){
        core.setSnowCoverVisible(visible);
    }

    public float getTilt(){
        return core.getTilt();
    }

    /**
     * Same as moveToScreenPoint with no completion callback; tracking is forced to NONE there too.
     */
    public void moveToScreenLocation(PointF point, NTGeoLocation fixedLocation, boolean animation) {
        moveToScreenPoint(point, fixedLocation, animation, null);
    }

    /**
     * Read without the lock, so it can change right after, since setTrackingMode and the camera
     * moves rewrite it under the lock.
     */
    public NTMapDataType.NTTrackingMode getTrackingMode(){
        return core.getTrackingMode();
    }

    public Date getDisplayDate(){
        return core.getTrafficResultDate();
    }

    public MapPosition getUserLocationState(){
        return core.getUserLocationState();
    }

    public float getClientHeight() {
        return core.getClientHeight();
    }

    public void setTrafficCondition(NTTrafficInfoCondition condition) {
        core.setTrafficInfoCondition(condition);
    }

    public interface FloorDataListener{
        void onFloorData(NTFloorData[] data);
    }

    @Deprecated
    public interface TrafficSpotClickListener {
        @Deprecated
        void onTrafficSpotClick(NTTrafficSpot spot);
    }

    public interface MapSpotLetteringListener {
        void onGroupedMapSpotLetteringClick(@NonNull List<NTMapSpotData> data, NTCoordinateRegion region);

        void onMapSpotLetteringClick(@NonNull NTMapSpotData data);
    }

    @Deprecated
    public interface MapSpotClickListener {
        void onMapSpotClick(NTMapSpot mapSpot);
    }

    /**
     * Passed to the zoom, move, rotate, tilt and center-offset calls; the short overloads pass
     * null, so a missing listener has to be accepted.
     */
    public interface AnimationListener {
        void onAnimationCancel();

        void onAnimationEnd();

        void onAnimationStart();
    }

    public interface SnapshotListener {
        void onSnapshot(Bitmap snapshot);
    }

    public interface FrameListener {
        void onStart();

        void onFrame(long duration, float sum);
    }

    public interface CompletionListener {
        void onComplete();
    }

    public interface PaletteChangeListener {
        void onChangePalette(NTMapDataType.NTDayNightMode type, NTMapDataType.NTPaletteType nextType);
    }

    public interface CopyrightChangeListener {
        void onChangeCopyright(Set<String> copyrights);
    }

    public interface MapPositionListener {
        void onChangeMapPosition(MapCameraState state);
    }

    public interface GestureListener {
        boolean onLongPress(float x, float y);

        boolean onSingleTap(float x, float y);

        boolean onStartLongPressScroll();

        boolean onStartTouchScroll();
    }

    public interface MapLayoutListener {
        void onMapLayout(int width, int height);
    }

    public interface TrackingModeListener {
        public void onChangeTrackingMode(NTMapDataType.NTTrackingMode mode);
    }

    /**
     * Set through setSnowCoverCallback; the observed time arrives as a string.
     */
    public interface CompleteDataListener{

        void onCompleteData( String observedTime);
    }

    public interface LoadCompleteListener{
        void onComplete();
    }

    public interface TurnRestrictionClickListener{

        void onTurnRestrictionClick(@NonNull NTTurnRestrictionInLinkData turnRestrictionInLinkData);

    }

    public interface GeoRectListener{

        void onRegionLoaded(String data, NTGeoRect geoRect);
    }

    public interface RoadRegulationListener {

        void onRoadRegulation(NTRoadRegulationData data );
    }

    public interface GeoJsonClickListener {

        void onClick(JsonObject propertiesValues, NTGeoLocation location);
    }

    public interface GeoJsonFeatureListener {

        void onParseFeature(NTGeoJsonFigureCondition figureCondition, @NonNull JsonObject feature, NTGeoLocation location);
    }

    /**
     * Registered through setTrafficClickListener; congestion clicks also carry the tapped
     * location, while regulation clicks carry only the data.
     */
    public interface TrafficClickListener {

        void onTrafficCongestionClick(NTTrafficCongestionData data, NTGeoLocation location);

        void onTrafficRegulationClick(NTTrafficRegulationData data);

    }

    public interface DateListener {
        void onDateChange(Date date);
    }

    public interface StyleListListener {
        void onChangeStyles(LinkedHashSet<String> styles);
    }

    @Deprecated
    public interface StyleChangeListener {
        @Deprecated
        void onStyleChange(String style);
    }

    /**
     * Returns the line info for the bus route data passed in; TrainRouteLineStyler is its train
     * route counterpart.
     */
    public interface BusRouteLineStyler {

        NTBusRouteLineInfo getLineInfo(NTBusRouteData busRouteData);
    }

    public interface AdministrativePolygonListener {

        void onPolygonClick(String polygonId, NTAdministrativePolygonData polygonData);
    }

    public interface TrainRouteLineStyler {
        NTTrainRouteLineInfo getLineInfo(NTTrainRouteData trainRouteData);
    }

    public interface DefinedRegulationListener {
        void onDefinedRegulation(NTGeoLocation location, NTDefinedRegulationData data);
    }

    public interface TrainRouteClickListener {
        void onTrainRouteClick(NTTrainRouteData trainRouteData);
    }

    public interface BusRouteClickListener {
        void onBusRouteClick(NTBusRouteData busRouteData);
    }

    public interface AnnotationClickListener {

        void onAnnotationClick(NTAnnotationData annotationData);
    }

    /**
     * Registered through setGeoJsonListener; the two feature callbacks return the line styling for
     * a parsed LineString or MultiLineString, with one list of locations per line in the multi
     * case.
     */
    public interface GeoJsonParseListener{

        void onStartParse(NTGeoJsonFigureCondition condition, NTGeoRect boundingBox, JsonObject jsonObject);

        void onEndParse(NTGeoJsonFigureCondition condition);

        void onErrorParse(NTGeoJsonFigureCondition condition, NTGeoJsonFigureErrorType errorType);

        List<NTGeoJsonFigureLineInfo> onParseLineStringFeature(NTGeoJsonFigureCondition condition, List<NTGeoLocation> locations, JsonObject jsonObject);

        List<NTGeoJsonFigureLineInfo> onParseMultiLineStringFeature(NTGeoJsonFigureCondition condition, List<List<NTGeoLocation>> locations, JsonObject jsonObject);
    }
}
