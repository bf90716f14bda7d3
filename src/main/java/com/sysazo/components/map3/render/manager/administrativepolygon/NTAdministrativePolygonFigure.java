/*
 * Map figure for one administrative area, built once in the constructor from binary polygon data.
 * It parses the bytes with NTNvGLBinaryPolygonBuilder, takes the bounds from the parsed data,
 * copies colours, line width and zoom range from the styling data, and keeps the resulting GL
 * polygon in inherited fields until destroy.
 */
package com.sysazo.components.map3.render.manager.administrativepolygon;

import android.content.Context;

import com.sysazo.components.map3.render.layer.figure.BalloonItem;
import com.sysazo.components.map3.render.ndk.gl.polygon.NTNvGLBinaryPolygonBuilder;

class NTAdministrativePolygonFigure extends BalloonItem {
    private String mCode;

    NTAdministrativePolygonFigure(
            Context context, String code, byte[] dataArray, NTAdministrativePolygonData data) {
        super(context, true);
        mCode = code;
        createNvGlPolygon(dataArray,  data);
    }

    private void createNvGlPolygon(byte[] dataArray, NTAdministrativePolygonData polygonData ) {
        NTNvGLBinaryPolygonBuilder builder = new NTNvGLBinaryPolygonBuilder();
        // The binary must be set before getGeoRect, because the bounds come from the parsed data.
        builder.setBinary(dataArray);
        mGeoRect = builder.getGeoRect();
        builder.setColor(polygonData.getPolygonColor());
        builder.setLineColor(polygonData.getPolylineColor());
        builder.setLineWidth(polygonData.getPolylineWidth());
        setZoomRange(polygonData.getZoomRange());
        mNvGlPolygon = builder.build();
        // Only the builder is released here; the built polygon stays in mNvGlPolygon until
        // destroy.
        builder.destroy();
    }

    /**
     * The manager calls this after removing the figure from the layer manager.
     */
    void destroy() {
        destroyGLPolygon();
    }
}
