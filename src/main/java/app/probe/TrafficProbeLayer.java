package app.probe;

import android.content.Context;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapRenderContext;
import render.layer.BaseMapLayer;

/**
 * The map's probe traffic layer: MapRenderer creates it and keeps it in the draw order. Nothing in the app
 * hands it content, so it has nothing to draw and takes no touches.
 */
public class TrafficProbeLayer extends BaseMapLayer {

    public TrafficProbeLayer(Context context, MapRenderContext renderContext) {
        super(renderContext);
    }

    @Override
    protected void drawLayer(GL11 gl, MapRenderContext renderContext) {
    }

    @Override
    protected boolean handleLayerTouch(NTTouchEvent event) {
        return false;
    }

    @Override
    public void draw(GL11 gl) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onUnload() {
    }
}
