/*
 * Reads an InputStream to its end into a byte array, copying 1024 bytes at a time and rethrowing
 * any IOException unchecked. The stream is left open for the caller to close.
 */
package app.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readAllBytes(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int read;
            while((read = in.read(buf)) > -1) out.write(buf, 0, read);
            return out.toByteArray();
        }catch(IOException e) {
            throw new RuntimeException(e);
        }
    }
}
