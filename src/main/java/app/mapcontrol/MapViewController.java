/*
 * Gives the engine's managers the map view operations they need: zoom, scale, center, point
 * visibility, palette, camera listener, and conversion between screen, map and geographic points.
 * All of these run on a MapViewOps given at construction. Results come only from that
 * implementation. The lower group of methods renames upper ones and adds no behaviour.
 */
package app.mapcontrol;

import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

import app.animation.Animation;
import app.map2.MapRenderer;

/**
 * Every method passes straight through to MapViewOps with no checks of its own. For example,
 * zoomToLevel is not clamped here to getMinZoomLevel or getMaxZoomLevel.
 */
public class MapViewController {
    public interface MapViewOps {
        float getMaxZoomLevel();
        float getMinZoomLevel();
        /**
         * zoomToLevel and zoomToIndex take a float and return an int. getScaleForLevel takes an
         * int level.
         */
        int zoomToLevel(float level);
        int zoomToIndex(float index);
        int getScaleForLevel(int level);
        NTGeoLocation getCenterLocation();
        boolean isPointVisible(float x, float y);
        void setCameraListener(Animation listener);
        /**
         * This palette path goes through MapViewOps. It is separate from
         * JalraViaController.setPalette, which goes through TrafficSettings.
         */
        void setPalette(NTMapDataType.NTPaletteType type, NTMapDataType.NTDayNightMode mode);
        PointF screenToMap(PointF point);
        NTGeoLocation screenToGeo(PointF point);
        PointF geoToScreen(NTGeoLocation location);
    }

    private MapRenderer mapHost;
    private MapViewOps viewOps;

    public MapViewController(MapRenderer mapHost, MapViewOps viewOps) {
        this.mapHost = mapHost;
        this.viewOps = viewOps;
    }

    public float getMaxZoomLevel() {
        return viewOps.getMaxZoomLevel();
    }

    public float getMinZoomLevel() {
        return viewOps.getMinZoomLevel();
    }

    public int zoomToLevel(float level) {
        return viewOps.zoomToLevel(level);
    }

    public int zoomToIndex(float index) {
        return viewOps.zoomToIndex(index);
    }

    public int getScaleForLevel(int level) {
        return viewOps.getScaleForLevel(level);
    }

    public NTGeoLocation getCenterLocation() {
        return viewOps.getCenterLocation();
    }

    public boolean isPointVisible(float x, float y) {
        return viewOps.isPointVisible(x, y);
    }

    public void setCameraListener(Animation listener) {
        viewOps.setCameraListener(listener);
    }

    public void setPalette(NTMapDataType.NTPaletteType type, NTMapDataType.NTDayNightMode mode) {
        viewOps.setPalette(type, mode);
    }

    public PointF screenToMap(PointF point) {
        return viewOps.screenToMap(point);
    }

    public NTGeoLocation screenToGeo(PointF point) {
        return viewOps.screenToGeo(point);
    }

    public PointF geoToScreen(NTGeoLocation location) {
        return viewOps.geoToScreen(location);
    }

    // The names the engine's managers use for the calls above.

    public int getScale(float zoomLevel) {
        // Forwards to zoomToLevel, not getScaleForLevel, so the result is whatever zoomToLevel
        // returns for that level.
        return zoomToLevel(zoomLevel);
    }

    public int getMeshSize(int zoomLevel) {
        // The int zoomLevel widens to float for zoomToLevel, so 12 is passed as 12.0f and the
        // result matches getScale(12.0f).
        return zoomToLevel(zoomLevel);
    }

    public int toDataZoomLevel(float zoomLevel) {
        // Forwards to zoomToIndex, so the float level reaches it unchanged.
        return zoomToIndex(zoomLevel);
    }

    public void onDrawStart(Animation animation) {
        // Has the same effect as calling setCameraListener with this animation.
        setCameraListener(animation);
    }
}
