/*
 * Map layer that draws one NTMapNavigator per marker supplied by the overlay layer. Each drawLayer
 * call gathers the current markers and resizes the navigator pool to match. It then pairs
 * navigator i with marker i to copy state and draw, and empties the pending list so the next frame
 * starts over.
 */
package com.sysazo.components.map3.render.layer.navigator;

import android.content.Context;

import app.map2.FrameTickListener;
import app.map2.MapRenderContext;
import app.mapcontrol.JalraViaController;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import render.layer.BaseMapLayer;
import com.sysazo.components.map3.render.layer.marker.LocationMarkerChild;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

public class NavigatorLayer extends BaseMapLayer {

    private Context context;

    private final JalraViaController markerProvider;

    private FrameTickListener markerListener;

    private List<NTMapNavigator> navigators;

    private List<LocationMarkerChild> pendingMarkers;

    public NavigatorLayer(Context context, MapRenderContext mapRenderContext, FrameTickListener listener) {
        super(mapRenderContext);
        this.context = context;
        this.markerListener = listener;

        this.markerProvider = mapRenderContext.getOverlayLayer();

        this.pendingMarkers = new LinkedList<LocationMarkerChild>();
        this.navigators = new LinkedList<>();
    }

    /**
     * Any change in count, even by one, releases every sprite and rebuilds the whole pool, so all
     * textures are recreated on the next draw; a count of zero just empties the pool.
     */
    private void ensureNavigators(GL11 gl, int size) {
        if (size == this.navigators.size()) {
            return;
        }

        synchronized (navigators) {
            for (NTMapNavigator current : navigators) {
                current.releaseSprite(gl);
            }

            navigators.clear();
        }

        for (int i = 0; i < size; ++i) {
            this.navigators.add(new NTMapNavigator(context));
        }
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext context) {
        // Markers are appended rather than replaced, but the list is cleared at the end of every
        // call, so it holds only this frame's markers.
        List<LocationMarkerChild> navigatorMarkers = this.markerProvider.getTrafficMarkers();
        if (navigatorMarkers != null) {
            this.pendingMarkers.addAll(navigatorMarkers);
        }

        int count = 0;
        if (this.pendingMarkers != null) {
            count = this.pendingMarkers.size();
        }

        ensureNavigators(gl, count);

        for (int i = 0; i < count; ++i) {
            NTMapNavigator navigator = this.navigators.get(i);
            LocationMarkerChild base = this.pendingMarkers.get(i);
            navigator.updateFromMarker(context, base);
            navigator.draw(gl, context);
        }
        this.pendingMarkers.clear();
    }

    @Override
    public void draw(GL11 gl) {
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent touchEvent) {
        return false;
    }

    @Override
    public synchronized void onUnload() {
        synchronized (navigators) {
            for (NTMapNavigator current : navigators) {
                current.reset();
            }
        }
    }

    @Override
    public void onDestroy() {
    }
}
