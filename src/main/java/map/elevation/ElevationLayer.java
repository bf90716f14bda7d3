/*
 * Map layer that draws elevation through a native renderer created by createRenderer. Until that
 * call, drawing, clearing and every setter is a no-op. The layer itself only forwards calls;
 * drawLayer requests another redraw whenever the renderer's draw returns true. drawLayer,
 * clearElevationData and setMeshLoader synchronize on the layer.
 */
package map.elevation;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.elevation.NTNvElevationRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class ElevationLayer extends BaseMapLayer {
    /**
     * Kept only to read the display density when the renderer is created.
     */
    private Context context;
    private NTNvElevationRenderer elevationRenderer;

    public ElevationLayer(Context context, MapRenderContext renderContext) {
        super(renderContext);
        this.context = context;
    }

    @Override
    public void onUnload() {

    }

    @Override
    protected synchronized void drawLayer(final GL11 gl, final MapRenderContext renderContext) {
        if (elevationRenderer == null) {
            return;
        }
        // While the renderer keeps returning true, each frame schedules another.
        if (elevationRenderer.draw(gl, renderContext.getGLCamera())) {
            requestRedraw();
        }
    }

    @Override
    public void draw(final GL11 gl) {

    }

    @Override
    protected boolean handleLayerTouch(final NTTouchEvent ev) {
        // Touches are never consumed by this layer.
        return false;
    }

    @Override
    public void onDestroy() {
        if (elevationRenderer == null) {
            return;
        }
        elevationRenderer.destroy();
    }

    public synchronized void clearElevationData() {
        if (elevationRenderer == null) {
            return;
        }
        elevationRenderer.clear();
    }

    public void createRenderer() {
        // The density comes from display metrics, for example 2.0 on a screen with that density,
        // and is passed to the renderer unchanged.
        elevationRenderer = new NTNvElevationRenderer();
        float density = context.getResources().getDisplayMetrics().density;
        elevationRenderer.setDensity(density);
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader heapMeshLoader) {
        if (elevationRenderer == null) {
            return;
        }
        elevationRenderer.setMeshLoader(heapMeshLoader);
    }

    public void setDatum(NTDatum datum) {
        if (elevationRenderer == null) {
            return;
        }
        elevationRenderer.setBaseDatum(datum);
    }

    public void setThreeDimensional(boolean b) {
        if (elevationRenderer == null) {
            return;
        }
        elevationRenderer.switch3D(b);
    }
}
