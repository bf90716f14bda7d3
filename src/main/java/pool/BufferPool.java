package pool;

import com.android.volley.toolbox.ByteArrayPool;

/**
 * A pool of reusable byte buffers: Volley's {@link ByteArrayPool} under the names the app uses.
 */
public class BufferPool extends ByteArrayPool {

    public BufferPool(int sizeLimit) {
        super(sizeLimit);
    }

    /** A buffer of at least the given length, from the pool when one fits. */
    public byte[] getBuffer(int length) {
        return getBuf(length);
    }

    /** Gives a buffer back to the pool; null is ignored. */
    public void returnBuffer(byte[] buffer) {
        returnBuf(buffer);
    }
}
