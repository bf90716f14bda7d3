package app.location;

import android.content.Context;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.internal.NTTouchEvent;

import javax.microedition.khronos.opengles.GL11;

import app.map2.FrameTickListener;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import gl.BufferUtils;
import render.layer.BaseMapLayer;

/**
 * Shows the direction the user is heading as a light fan on the ground at the user's location,
 * under the route. The map controller moves it with the user-location animation (location and
 * bearing).
 */
public class LocationLayer extends BaseMapLayer {

    /** Half the opening of the fan, in degrees. */
    private static final float HALF_ANGLE = 30f;
    private static final int SEGMENTS = 8;
    /** Radius of the fan in density-independent pixels. */
    private static final float RADIUS_DP = 48f;

    private final float radius;
    private NTGeoLocation location;
    private float bearing;

    public LocationLayer(Context context, MapRenderContext renderContext, FrameTickListener frameHost) {
        super(renderContext);
        this.radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    public synchronized void setLocation(NTGeoLocation location) {
        this.location = location == null ? null : new NTGeoLocation(location);
        requestRedraw();
    }

    /**
     * Bearing in degrees, clockwise from north.
     */
    public synchronized void setTilt(float bearing) {
        this.bearing = bearing;
        requestRedraw();
    }

    @Override
    protected synchronized void drawLayer(GL11 gl, MapRenderContext context) {
        if (location == null) {
            return;
        }
        MapGLCamera camera = context.getGLCamera();
        if (!camera.isLocationInView(location)) {
            return;
        }
        PointF center = camera.worldToClient(location);
        // Screen angle of the bearing: the map itself is turned by the camera direction.
        double heading = Math.toRadians(bearing - camera.getDirection());
        float[] fan = new float[(SEGMENTS + 2) * 2];
        fan[0] = center.x;
        fan[1] = center.y;
        double start = heading - Math.toRadians(HALF_ANGLE);
        double step = Math.toRadians(HALF_ANGLE * 2) / SEGMENTS;
        for (int i = 0; i <= SEGMENTS; i++) {
            double a = start + step * i;
            fan[2 + i * 2] = center.x + (float) (Math.sin(a) * radius);
            fan[3 + i * 2] = center.y - (float) (Math.cos(a) * radius);
        }
        camera.setProjectionOrtho2D();
        gl.glDisable(GL11.GL_TEXTURE_2D);
        // Premultiplied, as the renderer blends with GL_ONE.
        gl.glColor4f(0.035f, 0.1225f, 0.28f, 0.35f);
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL11.GL_FLOAT, 0, BufferUtils.createFloatBuffer(fan));
        gl.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, SEGMENTS + 2);
        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glColor4f(1f, 1f, 1f, 1f);
        gl.glEnable(GL11.GL_TEXTURE_2D);
        camera.setProjectionPerspective();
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
