/*
 * Decompresses a complete gzip byte array in memory and returns null instead of throwing when any
 * step fails.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

//Gzip解压
public class GzipUtils {
    //解压缩返回
    public static byte[] gunzip(byte[] buffer)
    {
        final int kByteArraySize = 2048;
        byte[] result = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            // The constructor reads the gzip header, so input without one fails here; the outer
            // handler catches the exception and the method returns null.
            GZIPInputStream gzipInputStream = new GZIPInputStream(bais);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] data = new byte[kByteArraySize];
            int count;
            try {
                // Reads 2048 bytes at a time until -1; a ZipException partway through leaves
                // result null, and the finally block still closes the stream.
                while ((count = gzipInputStream.read(data, 0, kByteArraySize)) != -1)
                {
                    os.write(data, 0, count);
                }
                result = os.toByteArray();
            } catch (ZipException e) {
                //压缩数据格式错误
               e.printStackTrace();
            } finally {
                gzipInputStream.close();
            }
        } catch (Exception e) {
            //gzip解压缩失败
            e.printStackTrace();
        }
        return result;
    }
}
