/*
 * Static helpers that turn bytes into numbers and chars into bytes. The int, long and
 * unsigned-short readers take the lowest byte first; readShort takes the highest byte first.
 * fillHeader writes a four-byte value into a sixteen-byte header and zeroes the rest.
 */
package app.zip2;

import java.io.DataInput;
import java.io.IOException;
import java.util.Objects;

import net.lingala.zip4j.exception.ZipException;

public class ByteUtils {
    public static byte[] toBytes(char[] cArr) {
        Objects.requireNonNull(cArr);
        byte[] bArr = new byte[cArr.length];
        for (int i = 0; i < cArr.length; i++) {
            bArr[i] = (byte) cArr[i];
        }
        return bArr;
    }

    // Writes value little-endian into the first four bytes and clears bytes 4..15; length is not used.
    public static void fillHeader(byte[] dest, int value, int length) {
        dest[0] = (byte) value;
        dest[1] = (byte) (value >> 8);
        dest[2] = (byte) (value >> 16);
        dest[3] = (byte) (value >> 24);
        for (int i = 4; i < 16; i++) {
            dest[i] = 0;
        }
    }

    /**
     * Lowest byte first: bytes 01 02 03 04 give 0x04030201.
     */
    public static int readIntLE(byte[] source, int offs) {
        return (source[offs] & 0xFF)
                | ((source[offs + 1] & 0xFF) << 8)
                | ((source[offs + 2] & 0xFF) << (2 * 8))
                | ((source[offs + 3] & 0xFF) << (3 * 8));
    }

    /**
     * Reads exactly four bytes into buff, which must hold at least four; end of input or any read
     * error comes out as a ZipException wrapping the IOException.
     */
    public static int readInt(DataInput in, byte[] buff) throws ZipException {
        try {
            in.readFully(buff, 0, 4);
            return (buff[0] & 0xff) | ((buff[1] & 0xff) << 8) | ((buff[2] & 0xff) << 16) | ((buff[3] & 0xff) << 24);
        } catch (IOException e) {
            throw new ZipException(e);
        }
    }

    /**
     * Builds from the highest byte down, so b[offset] ends up least significant; all eight bytes
     * must exist from offset.
     */
    public static long readLong(byte[] b, int offset) {
        long value = (b[offset + 7] & 0xff);
        value = (value << 8) | (b[offset + 6] & 0xff);
        value = (value << 8) | (b[offset + 5] & 0xff);
        value = (value << 8) | (b[offset + 4] & 0xff);
        value = (value << 8) | (b[offset + 3] & 0xff);
        value = (value << 8) | (b[offset + 2] & 0xff);
        value = (value << 8) | (b[offset + 1] & 0xff);
        value = (value << 8) | (b[offset] & 0xff);
        return value;
    }

    /**
     * First byte high: bytes 12 34 give 0x1234, and 80 00 gives -32768 because the result is a
     * signed short.
     */
    public static final short readShort(final byte[] b, final int offset) {
        short value = 0;

        value |= b[offset] & 0xFF;
        value <<= 8;
        value |= b[offset + 1] & 0xFF;

        return value;
    }

    /**
     * Second byte high, result from 0 to 65535: bytes FF FF give 65535, not -1.
     */
    public static int readUnsignedShort(byte[] b, int offset) {
        int value = b[offset + 1] & 0xFF;
        value <<= 8;
        value |= b[offset] & 0xFF;

        return value;
    }
}
