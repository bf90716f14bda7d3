/*
 * Wraps one native route-guide arrow bound to a route ID and draws it with two stroke painters.
 * The wider border painter is added first and the narrower fill painter after it. Position and
 * visibility changes notify an UpdateListener, which RouteArrowRenderer uses to request a redraw,
 * and render does nothing while the layer is hidden. destroy releases the arrow and both painters,
 * while unload only unloads the painters.
 */
package app.routeguide;

import android.content.Context;

import com.sysazo.components.map3.render.ndk.NTNvCamera;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLRouteGuideArrow;
import com.sysazo.components.map3.render.ndk.gl.NTNvGLStrokeSolidPainter;

import javax.microedition.khronos.opengles.GL11;

public class RouteArrowLayer {

    /**
     * 更新を受け取るリスナです。
     */
    interface UpdateListener {
        void onUpdate();
    }

    /**
     * Shared by every layer built with the two-argument constructor.
     */
    private static final ArrowStyle DEFAULT_STYLE = new ArrowStyle();

    private final NTNvGLRouteGuideArrow arrow;
    private UpdateListener listener;
    private boolean visible;

    private NTNvGLStrokeSolidPainter outlinePainter;
    private NTNvGLStrokeSolidPainter fillPainter;

    public RouteArrowLayer(Context context, long routeId) {
        this(context, routeId, DEFAULT_STYLE);
    }

    public RouteArrowLayer(Context context, long routeId, ArrowStyle style) {
        // Style widths are multiplied by density. For example, a border width of 6 at density 2.0
        // becomes a 12-pixel stroke.
        final float dm = context.getResources().getDisplayMetrics().density;
        visible = true;
        outlinePainter = new NTNvGLStrokeSolidPainter(style.getBorderColor(), dm * style.getBorderWidth());
        fillPainter = new NTNvGLStrokeSolidPainter(style.getFillColor(), dm * style.getFillWidth());
        arrow = new NTNvGLRouteGuideArrow();
        arrow.setRoute(routeId);
        // Painter order sets drawing order: the outline goes first so the fill is drawn over it.
        arrow.addPainter(outlinePainter);
        arrow.addPainter(fillPainter);
    }

    void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if(listener != null) {
            listener.onUpdate();
        }
    }

    /**
     * destroy, render and updatePosition lock the same instance, so destroy cannot run in the
     * middle of a render.
     */
    public synchronized void destroy() {
        arrow.destroy();
        outlinePainter.destroy(null);
        fillPainter.destroy(null);
    }

    public void unload() {
        outlinePainter.onUnload();
        fillPainter.onUnload();
    }

    synchronized void render(GL11 gl, NTNvCamera cls) {
        if(!visible) {
            return;
        }

        arrow.render(gl, cls);
    }

    public synchronized void updatePosition(int routePosX, int routePosY) {
        // The third coordinate is always 0. The listener fires after the position change so the
        // redraw shows the new spot.
        arrow.setRoutePosition(routePosX, routePosY, 0);
        notifyListener();
    }

    public void setVisible(boolean visible) {
        // Not synchronized, unlike render, which reads this flag. The notification makes the
        // change appear on the next frame.
        this.visible = visible;
        notifyListener();
    }
}
