/*
 * A map layer that draws roads through a native road renderer, using a palette supplied from
 * outside. It starts disabled and draws nothing until setPalette gives it a palette. The unload
 * and destroy callbacks pass cleanup on to the renderer.
 */
package app.map.road;

import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.INTNvMeshLoader;
import com.sysazo.components.map3.render.ndk.gl.road.NTNvRoadRenderer;
import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;

import javax.microedition.khronos.opengles.GL11;

import app.map2.FrameTickListener;
import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

public class RoadLayer extends BaseMapLayer {
    private INTNvPalette palette;
    private final NTNvRoadRenderer renderer;

    public RoadLayer(FrameTickListener tickListener, INTNvMeshLoader meshLoader, MapRenderContext mapRenderContext) {
        super(mapRenderContext);
        this.renderer = new NTNvRoadRenderer(meshLoader);
        super.setEnabled(false);
    }

    @Override
    public void draw(GL11 gl) {
    }

    /**
     * Drawing is skipped while the palette is null, so passing null to setPalette stops road
     * rendering on later draws.
     */
    @Override
    protected void drawLayer(GL11 gl, MapRenderContext context) {
        if (this.palette != null) {
            this.renderer.draw(gl, context.getGLCamera(), this.palette);
            return;
        } else {
            return;
        }
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void onDestroy() {
        this.renderer.destroy();
        return;
    }

    /**
     * onUnload only clears the renderer's painter and keeps the renderer itself. Only onDestroy
     * destroys the renderer.
     */
    @Override
    public void onUnload() {
        this.renderer.clearPainter();
        return;
    }

    /**
     * The road layer draws from its own vector data, so while it is shown the map tiles must load
     * that data even where no tile needs it.
     */
    public boolean needsStandaloneVFormat() {
        return isEnabled();
    }

    public void setPalette(INTNvPalette palette) {
        this.palette = palette;
        return;
    }
}
