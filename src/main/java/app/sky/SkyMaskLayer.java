/*
 * Map layer that fills the client area below the camera's sky rectangle with one flat color. The
 * four color fields, guarded by the layer's lock, start at -1 through resetColor, and drawLayer
 * skips drawing while any of them is -1. Touch events are not consumed.
 */
package app.sky;

import android.content.Context;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

import gl.BufferUtils;

import render.layer.BaseMapLayer;

public class SkyMaskLayer extends BaseMapLayer {

    private Context context;

    private float red;

    private float green;

    private float blue;

    private float alpha;

    public SkyMaskLayer(final Context context, final MapRenderContext mapRenderContext) {
        super(mapRenderContext);
        this.context = context;
        resetColor();
    }

    /**
     * The four corners in the order left-top, right-top, left-bottom, right-bottom form two
     * triangles in a strip that cover the rectangle.
     */
    private void drawRect(GL11 gl11, float left, float top, float right, float bottom) {
        gl11.glColor4f(red, green, blue, alpha);
        gl11.glVertexPointer(2, GL11.GL_FLOAT, 0, BufferUtils.createFloatBuffer(new float[]{
                left, top,
                right, top,
                left, bottom,
                right, bottom,
        }));
        gl11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    protected synchronized void drawLayer(final GL11 gl11, final MapRenderContext mapRenderContext) {
        // -1 in any component is the reset state set by resetColor, meaning no mask.
        if ((red == -1) || (green == -1) || (blue == -1) || (alpha == -1)) {
            return;
        }
        MapGLCamera camera = mapRenderContext.getGLCamera();
        camera.setProjectionOrtho2D();

        float left = 0;
        // The mask starts at the sky rectangle's bottom edge and runs to the full client width and
        // height.
        float top = camera.getSkyRect().bottom;
        float right = camera.getClientWidth();
        float bottom = camera.getClientHeight();
        drawRect(gl11, left, top, right, bottom);
    }

    public synchronized void resetColor() {
        this.red = -1;
        this.green = -1;
        this.blue = -1;
        this.alpha = -1;
    }

    @Override
    protected boolean handleLayerTouch(final NTTouchEvent event) {
        return false;
    }

    @Override
    public void draw(GL11 gl11) {

    }

    @Override
    public synchronized void onUnload() {

    }

    @Override
    public void onDestroy() {

    }
}
