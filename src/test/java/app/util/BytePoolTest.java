package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sysazo.components.map3.util.ZipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Map data zips are read through the shared byte pool: an entry comes back whole, also when it is
 * larger than one pooled buffer, and a missing entry gives null. The ring buffer hands values between
 * threads that wait on it.
 */
@RunWith(RobolectricTestRunner.class)
public class BytePoolTest {

    private static byte[] zip(String name, byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("other.bin"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
            out.putNextEntry(new ZipEntry(name));
            out.write(data);
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void entryIsReadWholeThroughThePool() throws Exception {
        byte[] data = new byte[10000];
        new Random(1).nextBytes(data);
        byte[] raw = zip("mesh/5339.dat", data);

        assertArrayEquals(data, ZipUtils.readEntry(raw, "mesh/5339.dat"));
        // A second read reuses the returned buffers and still gives the same bytes.
        assertArrayEquals(data, ZipUtils.readEntry(raw, "mesh/5339.dat"));
        assertNull(ZipUtils.readEntry(raw, "mesh/missing.dat"));
    }

    @Test
    public void ringBufferWakesTheProducerWhileAConsumerWaits() throws Exception {
        RingBuffer<String> buffer = new RingBuffer<>(1);
        Thread[] threads = new Thread[3];
        for (int i = 0; i < 2; i++) {
            threads[i] = new Thread(() -> {
                try {
                    buffer.take();
                } catch (InterruptedException e) {
                }
            });
            threads[i].setDaemon(true);
            threads[i].start();
            while (threads[i].getState() != Thread.State.WAITING) {
                Thread.sleep(5);
            }
        }
        // One producer puts two values in a row while both consumers wait.
        threads[2] = new Thread(() -> {
            synchronized (buffer) {
                try {
                    buffer.put("a");
                    buffer.put("b");
                } catch (InterruptedException e) {
                }
            }
        });
        threads[2].setDaemon(true);
        threads[2].start();
        for (Thread thread : threads) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }
}
