/*
 * Keeps one process-wide Volley ByteArrayPool, created lazily with a 4096-byte total size limit.
 * It is used to read the current entry of a ZipInputStream into a byte array while borrowing a
 * pooled scratch buffer.
 */
package app.util;

import java.io.IOException;
import java.util.zip.ZipInputStream;

import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.PoolingByteArrayOutputStream;

//字节缓存池子
public class BytePool extends ByteArrayPool {
    private static BytePool instance;  //保证池子只有一个创建
    private static int bufferSize = 4096;

    /**
     * synchronized so that two threads calling for the first time at once cannot create two pools.
     */
    public static synchronized BytePool getInstance() {
        if(instance == null)
        {
            instance = new BytePool(bufferSize);
        }
        return instance;
    }

    public static byte[] readStream(ZipInputStream zis, int expectedSize) throws IOException {
        BytePool pool = BytePool.getInstance();
        // expectedSize only sets the starting capacity; the stream grows if the entry is larger.
        PoolingByteArrayOutputStream os = new PoolingByteArrayOutputStream(pool, expectedSize);
        byte[] buffer = null;

        try {
            // getBuf may return a buffer larger than 1024 bytes; the finally block returns it to
            // the pool and closes the stream even when a read throws.
            buffer = pool.getBuf(1024);
            int count = 0;
            // On a ZipInputStream, -1 marks the end of the current entry, not the end of the
            // archive.
            while ((count = zis.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            return os.toByteArray();
        } finally {
            pool.returnBuf(buffer);
            os.close();
        }
    }

    private BytePool(int bufferSize) {
        super(bufferSize);
    }
}
