/*
 * Draws a small triangular arrow flat on the map ground at a geographic location, turned to a
 * fixed heading relative to the camera's bearing. draw switches to a perspective projection and
 * sizes the arrow from the current map scale. It then hands the GL calls to drawArrow and restores
 * the ortho projection afterwards.
 */
package map.spot.label;

import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfoModifier;
import com.sysazo.components.map3.util.GeoUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import gl.BufferUtils;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;

public class DirectionMarker extends LetteringElement {

    /**
     * Triangle in model units: the tip is at the origin and the base is one unit below it and one
     * unit wide, so translating to the target puts the tip on the spot.
     */
    private static final FloatBuffer vertices = BufferUtils.createFloatBuffer(new float[] {
            0.0f, 0.0f,
            -0.5f, -1.0f,
            +0.5f, -1.0f
    });

    /**
     * Per-vertex RGBA bytes, four per vertex, in the same order as the three vertices.
     */
    private static final ByteBuffer colors = BufferUtils.createByteBuffer(new byte[] {
            (byte) 0xFF, (byte) 0x42, 0x00, (byte) 0xE6,
            (byte) 0xFF, (byte) 0x52, 0x00, 0x00,
            (byte) 0xFF, (byte) 0x52, 0x00, 0x00
    });

    private final NTGeoLocation location;
    /**
     * Degrees, passed to glRotatef after the camera bearing is subtracted.
     */
    private final int heading;

    public DirectionMarker(NTGeoLocation location, int heading) {
        this.location = location;
        this.heading = heading;
    }

    /**
     * Changes the current matrix without pushing its own, so it relies on draw to push and pop
     * around it. The colour is reset to opaque white because the colour array leaves the current
     * GL colour undefined for later draws.
     */
    private void drawArrow(GL11 gl, PointF target, float scale, float angle) {
        gl.glTranslatef(target.x, target.y, 0.0f);
        gl.glScalef(scale, scale, 1.0f);
        gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, colors);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glColor4f(1, 1, 1, 1);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    @Override
    protected void draw(GL11 gl, MapRenderContext renderContext, NTMapSpotLetteringStyleInfoModifier modifier) {

        MapGLCamera camera = renderContext.getGLCamera();
        // Pushed before the projection switch and the transforms in drawArrow, and popped at the
        // end, so nothing leaks into other layers.
        gl.glPushMatrix();
        camera.setProjectionPerspective();

        PointF target = camera.worldToGround(location);

        // 地図の縮尺に応じた矢印の大きさ(上限あり).
        float radius = 200;
        // The size in pixels is 200 metres divided by metres-per-pixel, capped at 200. For
        // example, 4 m/px gives 50, while 0.5 m/px gives 400, which is capped to 200.
        float metersPerPixel = GeoUtils.metersPerPixel(location, camera.getTileZoomLevel(), camera.getTileSize());
        float size = radius / metersPerPixel;
        if (radius < size) {
            size = radius;
        }
        float scale = size * getExtent();
        if (modifier != null) {
            scale *= modifier.getScale();
        }

        float cameraBearing = camera.getDirection();
        // A heading of 90 with a camera bearing of 30 rotates the arrow 60 degrees about the z
        // axis.
        drawArrow(gl, target, scale, heading - cameraBearing);

        camera.setProjectionOrtho2D();
        gl.glPopMatrix();
    }
}
