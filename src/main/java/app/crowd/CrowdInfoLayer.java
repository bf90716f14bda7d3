/*
 * Map layer that hands crowd-information drawing to a native NTNvCrowdInfoRenderer, which the
 * constructor creates and gives the display density. Drawing and the cache, colour, mesh-loader
 * and datum setters all synchronize on the layer, so a setter never runs in the middle of a frame,
 * and onDestroy destroys the renderer.
 */
package app.crowd;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.crowdinfo.NTNvCrowdInfoRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class CrowdInfoLayer extends BaseMapLayer {
    private NTNvCrowdInfoRenderer renderer;

    public CrowdInfoLayer(Context context, MapRenderContext renderContext) {
        super(renderContext);
        renderer = new NTNvCrowdInfoRenderer();
        renderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    /**
     * Draws with the current GL camera; a true result from the renderer schedules another frame,
     * so the layer keeps redrawing for as long as the renderer reports it.
     */
    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext context) {
        // 描画.
        if (renderer.draw(gl, context.getGLCamera())) {
            // 再描画をリクエスト.
            requestRedraw();
        }
    }

    /**
     * Left empty because this layer draws only through drawLayer.
     */
    @Override
    public void draw(GL11 gl11) {

    }

    public synchronized void clearCache() {
        renderer.clearDataCache();
    }

    public synchronized void setColor(int R, int G, int B, int opacity, int type) {
        renderer.setColor(R, G, B, opacity, type);
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader loader) {
        renderer.setMeshLoader(loader);
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent ntTouchEvent) {
        // Touches are never consumed by this layer.
        return false;
    }

    /**
     * Not synchronized, unlike the setters, so it can run while a frame is being drawn.
     */
    public int getGridLevel(NTGeoLocation location, int zoomLevel) {
        return renderer.getGridLevel(location, zoomLevel);
    }

    public synchronized void setBaseDatum(NTDatum datum) {
        renderer.setBaseDatum(datum);
    }

    @Override
    public void onDestroy() {
        renderer.destroy();
    }

    @Override
    public void onUnload() {

    }
}
