/*
 * Draws a list of RouteArrowLayer objects as a map layer, in insertion order, under a perspective
 * projection. addLayer installs one shared update listener that calls requestRedraw, so any
 * layer's position or visibility change schedules a frame. Adding, removing, drawing and unloading
 * all lock this renderer, so the list is never changed while it is being iterated.
 */
package app.routeguide;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLCamera;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map2.FrameTickListener;
import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class RouteArrowRenderer extends BaseMapLayer {

    /**
     * Guarded by this renderer's lock. A LinkedList keeps draw order equal to add order.
     */
    private final List<RouteArrowLayer> layers = new LinkedList<>();
    private final FrameTickListener frameTickListener;
    private final RouteArrowLayer.UpdateListener updateListener;

    public RouteArrowRenderer(FrameTickListener frameTickListener, MapRenderContext renderer) {
        super(renderer);
        this.frameTickListener = frameTickListener;
        // A single listener instance is reused for every added layer.
        this.updateListener = new RouteArrowLayer.UpdateListener() {
            @Override
            public void onUpdate() {
                requestRedraw();
            }
        };
    }

    @Override
    public void draw(GL11 gl) {

    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext cls) {
        final NTNvGLCamera camera = cls.getGLCamera();
        // The projection is set once before any arrow renders, so every layer draws with the same
        // camera state.
        camera.setProjectionPerspective();
        for (RouteArrowLayer layer : layers) {
            layer.render(gl, camera);
        }
    }

    @Override
    public synchronized void onDestroy() {
    }


    @Override
    public synchronized void onUnload() {
        for (RouteArrowLayer layer : layers) {
            // Unloads only the painters of each layer and keeps the layers in the list.
            layer.unload();
        }
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent ntTouchEvent) {
        return false;
    }

    public synchronized void addLayer(RouteArrowLayer layer) {
        layers.add(layer);
        layer.setListener(updateListener);
    }

    public synchronized void removeLayer(RouteArrowLayer layer) {
        // Removes the first occurrence only. A layer added twice stays in the list once.
        layers.remove(layer);
    }
}
