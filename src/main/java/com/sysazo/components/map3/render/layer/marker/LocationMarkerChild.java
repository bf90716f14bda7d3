/*
 * Base for elements attached to a location marker that read floor height, direction, enabled
 * state, location and screen position through a MarkerCallback injected with setCallback. Until a
 * callback is set, each getter returns a neutral default (0, null or false), and redraw requests
 * are dropped. Visibility starts true; changing it stores the flag and then requests a redraw.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;

public abstract class LocationMarkerChild {

    /**
     * Implemented elsewhere in this package and injected with setCallback; each accessor below
     * delegates to it.
     */
    interface MarkerCallback {

        float getFloorHeight(final NTFloorData floor);

        float getDirection();

        boolean isEnabled();

        NTGeoLocation getLocation();

        PointF getScreenPosition();

        void requestRedraw();
    }

    protected final Context context;

    private boolean visible;

    private MarkerCallback callback;

    public LocationMarkerChild(final Context context) {
        this.context = context;
        this.visible = true;
    }

    /**
     * With no callback this returns 0 for any floor, including null.
     */
    protected final float getFloorHeight(final NTFloorData floor) {
        if (callback == null) {
            return 0;
        }
        return callback.getFloorHeight(floor);
    }

    protected final float getDirection() {
        if (callback == null) {
            return 0;
        }
        return callback.getDirection();
    }

    /**
     * Returns null both with no callback and when the callback itself yields null, so subclasses
     * must handle null.
     */
    protected final NTGeoLocation getLocation() {
        if (callback == null) {
            return null;
        }
        return callback.getLocation();
    }

    protected final PointF getScreenPosition() {
        if (callback == null) {
            return null;
        }
        return callback.getScreenPosition();
    }

    protected final boolean isEnabled() {
        if (callback == null) {
            return false;
        }
        return callback.isEnabled();
    }

    /**
     * 位置マーカーを表示するかを設定します.
     *
     * @param visibility 表示する場合はtrue
     */
    public final synchronized void setVisible(boolean visibility) {
        visible = visibility;
        // The flag is written before the redraw request, so the redraw sees the new value; nothing
        // is redrawn while no callback is set.
        requestRedraw();
    }

    protected final void requestRedraw() {
        if (callback != null) {
            callback.requestRedraw();
        }
    }

    public final boolean isVisible() {
        return visible;
    }


    /**
     * Package-private; passing null detaches the element, and every getter then goes back to its
     * default.
     */
    void setCallback(final MarkerCallback callback) {
        this.callback = callback;
    }
}
