/*
 * Map layer that hands drawing to a native temperature renderer set up with the screen density and
 * a mesh loader supplied from outside. Each frame draws through the renderer, and whenever draw
 * returns true another redraw is requested. The cache clear and the setters share the object's
 * lock with drawing, so they never change the renderer in the middle of a frame.
 */
package temperature;

import android.content.Context;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.temperature.NTNvTemperatureRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class TemperatureOverlay extends BaseMapLayer {

    private NTNvTemperatureRenderer renderer;

    public TemperatureOverlay(Context context, MapRenderContext mapRenderContext) {
        super(mapRenderContext);

        renderer = new NTNvTemperatureRenderer();

        final float density = context.getResources().getDisplayMetrics().density;
        renderer.setDensity(density);
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext mapRenderContext) {
        if (renderer.draw(gl, mapRenderContext.getGLCamera())) {
            // Asking for another frame here keeps drawing going without any outside trigger while
            // the renderer keeps returning true.
            requestRedraw();
        }
    }

    @Override
    public void onUnload() {

    }

    @Override
    public void draw(GL11 gl) {

    }

    @Override
    public void onDestroy() {
        // Frees the renderer; no drawing or setter calls should follow.
        renderer.destroy();
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent touchPoint) {
        // This layer never consumes touches, so they always pass to other layers.
        return false;
    }

    // clear memory cache
    public synchronized void clearCache() {
        renderer.clearDataCache();
    }

    public synchronized void setAlpha(float alpha) {
        renderer.setAlpha(alpha);
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader loader) {
        renderer.setMeshLoader(loader);
    }
}
