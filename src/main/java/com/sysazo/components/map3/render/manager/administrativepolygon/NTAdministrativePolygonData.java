/*
 * Immutable styling for one polygon: fill colour, line colour, line width in pixels and an
 * optional zoom range. The manager stores one instance per registered code, and
 * NTAdministrativePolygonFigure reads it when building the GL polygon.
 */
package com.sysazo.components.map3.render.manager.administrativepolygon;

import com.sysazo.components.map3.type.NTZoomRange;

public class NTAdministrativePolygonData {
    private final int mPolygonColor;
    protected final int mPolylineColor;
    protected final float mPolylineWidth;
    /**
     * May be null, for example when built by the condition's default path; it is passed unchanged
     * to the figure's setZoomRange.
     */
    private final NTZoomRange mZoomRange;

    public NTAdministrativePolygonData(final int polygonColor, final int polylineColor, final float polylineWidth,
                                          final NTZoomRange zoomRange){
        mPolygonColor = polygonColor;
        mPolylineColor = polylineColor;
        mPolylineWidth = polylineWidth;
        mZoomRange = zoomRange;
    }

    /**
     * 行政ポリゴンの面彩色を取得する
     */
    public int getPolygonColor() {
        return mPolygonColor;
    }

    /**
     * 行政ポリゴンの線色を取得する
     */
    public int getPolylineColor() {
        return mPolylineColor;
    }

    /**
     * 行政ポリゴンの線幅を取得する
     */
    public float getPolylineWidth() {
        return mPolylineWidth;
    }

    /**
     * 行政ポリゴンの表示ズーム範囲を取得する
     */
    public NTZoomRange getZoomRange() {
        return mZoomRange;
    }


}
