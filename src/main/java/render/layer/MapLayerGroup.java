/*
 * Composite layer that keeps child layers in insertion order. Drawing and lifecycle calls go to
 * each child from first to last. Touches go from last to first and stop at the first child that
 * consumes one. The group's own enabled flag gates only drawFrame and touches.
 */
package render.layer;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import app.map2.MapRenderContext;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.microedition.khronos.opengles.GL11;

public class MapLayerGroup extends BaseMapLayer {

    /**
     * Order is draw order. Null is never added, but duplicates are allowed, so a layer added twice
     * is drawn twice.
     */
    private final List<MapLayer> layers = new LinkedList<>();

    public MapLayerGroup() {
        // No render context, so requestRedraw, and with it setEnabled, never asks for a frame for
        // this group.
        super(null);
    }

    @Override
    public void draw(GL11 gl) {
        for (MapLayer layer : layers) {
            layer.draw(gl);
        }
    }

    @Override
    protected void drawLayer(GL11 gl, MapRenderContext renderContext) {
        // Each child's drawFrame still checks that child's own enabled flag.
        for (MapLayer layer : layers) {
            layer.drawFrame(gl, renderContext);
        }
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {
        // 最も優先度の高いレイヤから
        ListIterator<MapLayer> iterator = layers.listIterator(layers.size());
        while (iterator.hasPrevious()) {
            MapLayer layer = iterator.previous();
            if (layer.handleTouch(event)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDestroy() {
        for (MapLayer layer : layers) {
            layer.onDestroy();
        }
    }

    @Override
    public void onUnload() {
        for (MapLayer layer : layers) {
            layer.onUnload();
        }
    }

    public void addLayer(MapLayer layer) {
        if (layer != null) {
            layers.add(layer);
        }
    }

    public boolean containsLayer(MapLayer layer) {
        return layers.contains(layer);
    }

    public void removeLayer(MapLayer layer) {
        layers.remove(layer);
    }
}
