/*
 * Describes a map area as a center point plus a span, both held in milliseconds of arc (degrees
 * times 3,600,000). getCorner derives each corner by adding or subtracting half of the span's
 * latitude and longitude to or from the center.
 */
package com.sysazo.components.common.location;

/**
 * 座標領域を表すクラス
 */
public class NTCoordinateRegion {

    public enum CornerType {
        CORNER_NORTH_WEST,
        CORNER_NORTH_EAST,
        CORNER_SOUTH_WEST,
        CORNER_SOUTH_EAST,
    }

    public NTGeoLocation center;
    public NTCoordinateSpan span;

    public NTCoordinateRegion() {
        super();
        center = new NTGeoLocation();
        span = new NTCoordinateSpan();
    }

    /**
     * Copies values, not references, so later edits to the source leave this region unchanged. A
     * null source leaves both parts at their -1 unset state.
     */
    public NTCoordinateRegion(final NTCoordinateRegion coordinateRegion) {
        this();
        if (coordinateRegion == null) {
            return;
        }
        center.set(coordinateRegion.center);
        span.copyFrom(coordinateRegion.span);
    }

    /**
     * x1 and x2 fill the latitude position and y1 and y2 the longitude position, all in degrees. A
     * span of exactly -1 on either axis clears the whole span.
     */
    public NTCoordinateRegion(final double x1, final double y1, final double x2, final double y2) {
        this();
        center.set(x1, y1);
        span.setDegrees(x2, y2);
    }

    /**
     * 座標領域の角を取得する場合に使用する
     *
     * @param type 取得する角を表す値
     * @param out  角の座標出力用変数
     */
    public void getCorner(CornerType type, NTGeoLocation out) {
        // Halves use integer division. A center latitude of 3,600,000 with a span of 720,001 gives
        // a northern edge of 3,960,000. An unset span of -1 halves to 0, so every corner then
        // equals the center.
        switch (type) {
            case CORNER_NORTH_EAST:
                out.set(
                        center.getLatitudeMillSec() + span.getLatitudeMillSec() / 2,
                        center.getLongitudeMillSec() + span.getLongitudeMillSec() / 2
                );
                break;
            case CORNER_NORTH_WEST:
                out.set(
                        center.getLatitudeMillSec() + span.getLatitudeMillSec() / 2,
                        center.getLongitudeMillSec() - span.getLongitudeMillSec() / 2
                );
                break;
            case CORNER_SOUTH_EAST:
                out.set(
                        center.getLatitudeMillSec() - span.getLatitudeMillSec() / 2,
                        center.getLongitudeMillSec() + span.getLongitudeMillSec() / 2
                );
                break;
            case CORNER_SOUTH_WEST:
                out.set(
                        center.getLatitudeMillSec() - span.getLatitudeMillSec() / 2,
                        center.getLongitudeMillSec() - span.getLongitudeMillSec() / 2
                );
                break;
            default:
                break;
        }
    }
}
