/*
 * Map layer that keeps a list of TrailTrackers and draws them each frame. addLayer gives each
 * tracker a host that tests visibility against the rectangle computed in the latest drawLayer,
 * supplies the layer set's zoom limits and turns status changes into redraw requests. drawLayer
 * first releases the textures of retired trackers, then computes that rectangle and draws every
 * tracker whose zoom range holds the current zoom. Both lists are synchronized lists, and they are
 * iterated while holding the layers list's lock.
 */
package app.trail;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTGeoRect;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.NTNvCamera;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map2.FrameTickListener;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import app.mapcontrol.MapViewController;
import render.layer.BaseMapLayer;

public class TrailLayer extends BaseMapLayer {
    private NTNvCamera cameraHelper;
    private NTGeoRect visibleRect;
    private List<TrailTracker> layers;
    private List<TrailTracker> retired;
    private final FrameTickListener config;
    private final MapViewController zoomLimits;

    public TrailLayer(MapRenderContext mapRenderContext, FrameTickListener fps) {
        super(mapRenderContext);
        this.config = fps;
        this.zoomLimits = mapRenderContext.getLayerSet();
        this.cameraHelper = new NTNvCamera();
        this.layers = Collections.synchronizedList(new LinkedList<TrailTracker>());
        this.retired = Collections.synchronizedList(new LinkedList<TrailTracker>());
    }

    private void drawLayers(GL11 gl, MapRenderContext renderCtx) {
        float zoom = renderCtx.getGLCamera().getTileZoomLevel();
        synchronized (layers) {
            Iterator<TrailTracker> iterator = layers.iterator();
            while (iterator.hasNext()) {
                TrailTracker layer = iterator.next();
                // A tracker with no zoom range set is drawn at every zoom.
                if (!layer.isInZoomRange(zoom)) {
                    continue;
                }
                layer.draw(gl, renderCtx);
            }
        }
    }

    @Override
    public void drawLayer(GL11 gl, MapRenderContext renderCtx) {
        MapGLCamera mapCamera = renderCtx.getGLCamera();

        synchronized (layers) {
            // Retired trackers' textures are released here, where a GL11 is at hand, even when no
            // active trackers remain; clearing the list ensures each is released once.
            Iterator<TrailTracker> iterator = retired.iterator();
            while (iterator.hasNext()) {
                iterator.next().release(gl);
            }
            retired.clear();
        }

        if (layers.size() == 0) {
            return;
        }

        mapCamera.setProjectionPerspective();
        float w = mapCamera.getClientWidth();
        float h = mapCamera.getClientHeight();

        this.cameraHelper.set(mapCamera);
        // Enlarging the client size by 10% widens the bounding rectangle, so markers just past the
        // screen edge still pass the host's contains test; for example 1080x1920 becomes
        // 1188x2112.
        this.cameraHelper.setClientSize(w * 1.1f , h * 1.1f);
        visibleRect = this.cameraHelper.getBoundingRect();

        drawLayers(gl, renderCtx);
        // Reapplied after the trackers draw, leaving the camera in perspective projection.
        mapCamera.setProjectionPerspective();
    }

    public void addLayer(TrailTracker tracker) {
        tracker.setHost(new TrailTracker.TrailHost() {
            @Override
            public boolean contains(NTGeoLocation location) {
                // Before the first drawLayer there is no rectangle, so every point counts as
                // off-screen.
                if (visibleRect == null) {
                    return false;
                }
                return visibleRect.contains(location);
            }

            @Override
            public float getMaxZoomLevel() {
                return zoomLimits.getMaxZoomLevel();
            }

            @Override
            public float getMinZoomLevel() {
                return zoomLimits.getMinZoomLevel();
            }

            @Override
            public void onChangeStatus() {
                requestRedraw();
            }
        });
        synchronized (layers) {
            layers.add(tracker);
        }
        super.requestRedraw();
    }

    @Override
    public void onUnload() {
        synchronized (layers) {
            Iterator<TrailTracker> iterator = layers.iterator();
            while (iterator.hasNext()) {
                TrailTracker layer = iterator.next();
                // Reset drops each tracker's texture reference without releasing it, so its next
                // draw rebuilds the texture from its tile index.
                layer.reset();
            }
            iterator = retired.iterator();
            while (iterator.hasNext()) {
                TrailTracker layer = iterator.next();
                layer.reset();
            }
        }
    }

    @Override
    public void draw(GL11 gl11) {
    }

    @Override
    public boolean handleLayerTouch(NTTouchEvent ntTouchEvent) {
        return false;
    }

    @Override
    public void onDestroy() {
        this.cameraHelper.destroy();
    }
}
