/*
 * Copies arrays into direct buffers in native byte order, as OpenGL client arrays need. Position
 * is rewound to 0 so readers start at the first element.
 */
package gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BufferUtils {

    public static ByteBuffer createByteBuffer(byte[] data) {
        ByteBuffer bb = ByteBuffer.allocateDirect(data.length);
        bb.order(ByteOrder.nativeOrder());
        bb.put(data);
        bb.position(0);
        return bb;
    }

    public static FloatBuffer createFloatBuffer(float[] data) {
        // Four bytes per float. The order is set before asFloatBuffer because the view takes the
        // order at creation.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(data.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        final FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(data);
        floatBuffer.position(0);
        return floatBuffer;
    }
}
