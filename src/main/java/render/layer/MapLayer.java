/*
 * Contract for a map layer: touch handling that reports whether the event was consumed, two
 * drawing entry points, and destroy and unload hooks.
 */
package render.layer;

import com.sysazo.components.map3.render.internal.NTTouchEvent;

import app.map2.MapRenderContext;

import javax.microedition.khronos.opengles.GL11;

public interface MapLayer {

    public boolean handleTouch(NTTouchEvent event);

    public void draw(GL11 gl);

    public void drawFrame(GL11 gl, MapRenderContext renderContext);

    public void onDestroy();

    public void onUnload();
}
