/*
 * Declares what other code needs from the map: day/night palette selection, redraw requests,
 * conversion between geographic, screen and ground coordinates, zoom limits and level lookups, hit
 * testing and the current centre. NullMapController implements every method as a no-op. Its
 * conversions and getCenter return null, its zoom limits and tile zoom index return -1, its two
 * max-level queries return Integer.MAX_VALUE, and containsPoint returns false, so a caller can
 * hold it in place of a real map.
 */
package app.map2;

import android.graphics.PointF;

import app.animation.Animation;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

public interface MapController {

    /**
     * Takes the mode and palette type together, so an implementation can choose one palette from
     * both values.
     */
    public void setDayNightPalette(NTMapDataType.NTDayNightMode dayNightMode, NTMapDataType.NTPaletteType paletteType);

    public void invalidate();

    /**
     * 地理座標を画面座標に変換する。
     *
     * @param location 地理座標。
     * @return 画面座標。
     */
    public PointF geoToScreen(NTGeoLocation location);

    /**
     * 画面座標を地理座標に変換する。
     *
     * @param screenPoint 画面座標。
     * @return 地理座標。
     */
    public NTGeoLocation screenToGeo(PointF screenPoint);

    /**
     * 画面座標をグランド座標に変換する（現在ズームレベルのタイル内の座標）。
     *
     * @param screenLocation
     *         画面座標。
     * @return グランド座標系。
     */
    public PointF screenToGround(PointF screenLocation);

    /**
     * Receives an Animation instance under the name of a map layer.
     */
    public void setMapLayer(Animation animation);

    /**
     * 地図の最小縮尺の設定値を取得する。
     *
     * @return 地図の最小縮尺の設定値。
     */
    public float getMinZoomLevel();

    /**
     * 地図の最大縮尺の設定値を取得する。
     *
     * @return 地図の最大縮尺の設定値。
     */
    public float getMaxZoomLevel();

    /**
     * Maps an integer tile zoom to an int index.
     */
    public int getTileZoomIndex(int zoomTile);

    public int getMaxLevelForScale(float scale);

    public int getMaxLevelForZoom(float zoom);

    /**
     * Takes a screen-space point as separate x and y floats.
     */
    public boolean containsPoint(float x, float y);

    // 地図の中心座標の取得
    public NTGeoLocation getCenter();

    /**
     * Callers given this controller must cope with null from geoToScreen, screenToGeo,
     * screenToGround and getCenter.
     */
    public static class NullMapController implements MapController {

        @Override
        public void setDayNightPalette(NTMapDataType.NTDayNightMode dayNightMode, NTMapDataType.NTPaletteType paletteType) {

        }

        @Override
        public void invalidate() {

        }

        @Override
        public PointF geoToScreen(NTGeoLocation location) {
            // Every coordinate conversion here returns null instead of a point.
            return null;
        }

        @Override
        public NTGeoLocation screenToGeo(PointF screenPoint) {
            return null;
        }

        @Override
        public PointF screenToGround(PointF screenLocation) {
            return null;
        }

        @Override
        public void setMapLayer(Animation animation) {

        }

        @Override
        public float getMinZoomLevel() {
            // Both zoom limits are -1, so a range built from getMinZoomLevel and getMaxZoomLevel
            // collapses to the single value -1.
            return -1;
        }

        @Override
        public float getMaxZoomLevel() {
            return -1;
        }

        @Override
        public int getTileZoomIndex(int zoomTile) {
            // Returns -1 for any zoomTile argument.
            return -1;
        }

        @Override
        public int getMaxLevelForScale(float scale) {
            // Integer.MAX_VALUE from both max-level queries means Math.min against it always
            // yields the other operand.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getMaxLevelForZoom(float zoom) {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean containsPoint(float x, float y) {
            // Reports every point as outside.
            return false;
        }

        @Override
        public NTGeoLocation getCenter() {
            return null;
        }

    }
}
