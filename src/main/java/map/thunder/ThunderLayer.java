package map.thunder;

import android.content.Context;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.thunder.NTNvThunderRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

/**
 * Map layer for thunder data that forwards drawing, cache clearing, colors, mesh loading and 3D
 * switching to a native renderer. The renderer is created in the constructor, so no method needs a
 * null check. A true result from the renderer's draw triggers another redraw. Most methods
 * synchronize on the layer, as drawLayer does.
 */
public class ThunderLayer extends BaseMapLayer {
    private NTNvThunderRenderer thunderRenderer;

    public ThunderLayer(Context context, MapRenderContext renderContext) {
        super(renderContext);
        thunderRenderer = new NTNvThunderRenderer();
        // The display density is passed to the renderer unchanged.
        thunderRenderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onUnload() {
    }

    @Override
    protected synchronized void drawLayer(final GL11 gl, final MapRenderContext renderContext) {
        // A true result keeps scheduling frames until the renderer returns false.
        if (thunderRenderer.draw(gl, renderContext.getGLCamera())) {
            requestRedraw();
        }
    }

    @Override
    public void draw(final GL11 gl) {
    }

    @Override
    protected boolean handleLayerTouch(final NTTouchEvent ev) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Nothing nulls the renderer afterwards, so other calls after destroy still reach it.
        thunderRenderer.destroy();
    }

    public synchronized void clearThunderCache() {
        thunderRenderer.clearDataCache();
    }

    public synchronized void setColor(int fillColor, int outlineColor, int glowColor, int edgeWidth, int glowEdgeWidth) {
        // All five values are passed through unchanged in the same order.
        thunderRenderer.setColor(fillColor, outlineColor, glowColor, edgeWidth, glowEdgeWidth);
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader heapMeshLoader) {
        thunderRenderer.setMeshLoader(heapMeshLoader);
    }

    public synchronized void setThreeDimensional(boolean b) {
        thunderRenderer.switch3D(b);
    }
}
