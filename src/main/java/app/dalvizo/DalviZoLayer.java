/*
 * Map layer that hands all drawing to a native NTNvDalviZoRenderer. The renderer is created with
 * the display density and destroyed with the layer. Each drawLayer call draws with the current GL
 * camera and requests another frame whenever draw returns true. Color, mesh-loader and cache calls
 * lock the same layer object as drawLayer, so none of them runs in the middle of a frame. Touch
 * events are never consumed.
 */
package app.dalvizo;

import android.content.Context;
import android.graphics.Color;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.internal.NTTouchEvent;
import com.sysazo.components.map3.render.ndk.gl.dalvizo.NTNvDalviZoRenderer;
import com.sysazo.components.map3.render.ndk.loader.NTNvHeapMeshLoader;

import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;

import render.layer.BaseMapLayer;

public class DalviZoLayer extends BaseMapLayer {

    private NTNvDalviZoRenderer renderer;

    public DalviZoLayer(Context context, MapRenderContext renderContext) {
        super(renderContext);
        renderer = new NTNvDalviZoRenderer();
        renderer.setDensity(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDestroy() {
        renderer.destroy();
    }

    @Override
    protected synchronized void drawLayer(GL11 gl11, MapRenderContext renderContext) {
        // A true result means the renderer wants another pass, so the layer keeps redrawing until
        // draw returns false.
        if (renderer.draw(gl11, renderContext.getGLCamera())) {
            requestRedraw();
        }
    }

    @Override
    public void onUnload() {
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent e) {
        return false;
    }

    public synchronized void clearCache() {
        renderer.clearDataCache();
    }

    public synchronized void setColor(int level, int alpha, int red, int green, int blue) {
        renderer.setColor(level, alpha, red, green, blue);
    }

    /**
     * Splits each packed ARGB int with android.graphics.Color and passes the key's level number.
     * For example, 0x80FF0000 gives alpha 128, red 255, green 0 and blue 0.
     */
    public synchronized void setColors(final Map<NTMapDataType.NTDalviZoLevel, Integer> colors) {
        for (final Map.Entry<NTMapDataType.NTDalviZoLevel, Integer> entry : colors.entrySet()) {
            final Integer color = entry.getValue();
            renderer.setColor(entry.getKey().getLevel(), Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        }
    }

    public synchronized void setMeshLoader(NTNvHeapMeshLoader heapMeshLoader) {
        renderer.setMeshLoader(heapMeshLoader);
    }

    @Override
    public void draw(GL11 gl11) {
    }
}
