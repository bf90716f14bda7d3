/*
 * Draws a solid-colour axis-aligned rectangle with OpenGL ES 1.1 client-side vertex arrays,
 * reusing one 8-float buffer for every call.
 */
package gl;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

public class QuadRenderer {
    private final FloatBuffer vertexBuffer;
    /**
     * Only sizes the buffer for four 2D vertices; drawQuad overwrites every value before drawing.
     */
    private static final float[] UNIT_VALUES = new float[]{
            1.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public QuadRenderer() {
        vertexBuffer = BufferUtils.createFloatBuffer(UNIT_VALUES);
    }

    public void drawQuad(final GL11 gl,
                         final float x1,
                         final float y1,
                         final float x2,
                         final float y2,
                         final float r,
                         final float g,
                         final float b,
                         final float a) {
        // Corners go (x1,y1), (x1,y2), (x2,y2), (x2,y1), round the rectangle in order, so a
        // four-vertex triangle fan fills it.
        vertexBuffer.put(0, x1);
        vertexBuffer.put(1, y1);
        vertexBuffer.put(2, x1);
        vertexBuffer.put(3, y2);
        vertexBuffer.put(4, x2);
        vertexBuffer.put(5, y2);
        vertexBuffer.put(6, x2);
        vertexBuffer.put(7, y1);
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL11.GL_FLOAT, 0, vertexBuffer);
        gl.glColor4f(r, g, b, a);
        gl.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, 4);
        // Colour resets to opaque white and the vertex array state is disabled, so later draws are
        // not tinted by this quad's colour.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glDisableClientState(GL11.GL_VERTEX_ARRAY);
    }
}
