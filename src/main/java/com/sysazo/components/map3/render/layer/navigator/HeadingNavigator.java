/*
 * Wraps a location marker so the navigator renderer can read its direction, location,
 * floor-dependent value, screen position and enabled flag through package-private accessors,
 * alongside a sprite source given by a resource ID or a bitmap.
 */
package com.sysazo.components.map3.render.layer.navigator;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.LocationMarkerChild;

/**
 * Marker drawn as a sprite turned by its own direction. The package-private accessors expose
 * LocationMarkerChild state to NTMapNavigator.
 */
public class HeadingNavigator extends LocationMarkerChild {

    private int resourceId;

    private Bitmap bitmap;

    protected HeadingNavigator() {
        super(null);
    }

    float getHeading() {
        return super.getDirection();
    }

    NTGeoLocation getMarkerLocation() {
        return super.getLocation();
    }

    /**
     * Returns the base marker's floor height for the given floor data; NTMapNavigator stores it as
     * its alpha, so a zero result stops that navigator from drawing.
     */
    final float getAlpha(NTFloorData data) {
        return super.getFloorHeight(data);
    }

    final PointF getPivot() {
        return super.getScreenPosition();
    }

    boolean isMarkerEnabled() {
        return super.isEnabled();
    }


    /**
     * Bitmapの取得
     */
    public final synchronized Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * リソースIDの取得
     *
     * @return リソースID
     */
    public final synchronized int getResourceId() {
        return resourceId;
    }
}
