package pool;

import com.android.volley.toolbox.PoolingByteArrayOutputStream;

/**
 * A byte output stream whose buffers come from a {@link BufferPool}: Volley's
 * {@link PoolingByteArrayOutputStream}.
 */
public class PooledByteArrayOutputStream extends PoolingByteArrayOutputStream {

    public PooledByteArrayOutputStream(BufferPool pool, int size) {
        super(pool, size);
    }
}
