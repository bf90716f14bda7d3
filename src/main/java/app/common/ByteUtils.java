package app.common;

/**
 * Static helpers for big-endian byte conversion; every multi-byte value is written and read high
 * byte first.
 */
public class ByteUtils {
    /**
     * Copies a range of bytes
     *
     * @param src source
     * @param from first byte to copy
     * @param len amount of bytes to copy
     * @return the byte array
     */
    public static byte[] copyRange(byte[] src, int from, int len) {
        // A negative len throws NegativeArraySizeException; from + len past src.length makes
        // arraycopy throw IndexOutOfBoundsException.
        byte[] result = new byte[len];
        System.arraycopy(src, from, result, 0, len);
        return result;
    }
    /**
     * Converts int to bytes
     *
     * @param data int to convert
     * @return the byte[]
     */
    public static byte[] intToBytes(final int data) {
        byte[] result = new byte[4];
        // Each byte is masked out and then shifted down, so 0x01020304 becomes {0x01, 0x02, 0x03,
        // 0x04}.
        result[0] = (byte) ((data & 0xFF000000) >>> 24);
        result[1] = (byte) ((data & 0x00FF0000) >>> 16);
        result[2] = (byte) ((data & 0x0000FF00) >>> 8);
        result[3] = (byte) ((data & 0x000000FF));
        return result;
    }

    /**
     * Converts short to bytes
     *
     * @param data short to convert
     * @return the byte[]
     */
    public static byte[] shortToBytes(final short data) {
        byte[] result = new byte[2];
        // The mask drops the sign bits that widening the short to int adds, so (short) -2 gives
        // {0xFF, 0xFE}.
        result[0] = (byte) ((data & 0xFF00) >>> 8);
        result[1] = (byte) ((data & 0x00FF));
        return result;
    }

    // Reads a big-endian int starting at offset
    public static int readInt(byte[] buffer, int offset) {
        // The & 0xFF stops a negative byte from sign-extending over the higher bytes, so {0x80, 0,
        // 0, 1} reads as 0x80000001.
        return (buffer[offset + 0] & 0xFF) << 24
                | (buffer[offset + 1] & 0xFF) << 16
                | (buffer[offset + 2] & 0xFF) << 8
                | buffer[offset + 3] & 0xFF;
    }
    // Reads a big-endian short starting at offset
    public static short readShort(byte[] buffer, int offset) {
        // The cast back to short restores the sign, so {0xFF, 0xFE} reads as -2.
        return (short)((buffer[offset + 0] & 0xFF) << 8 | buffer[offset + 1] & 0xFF);
    }

    /**
     * Converts byte to byte[], simply a byte[] with a length of 1
     *
     * @param data byte to convert
     * @return the byte[]
     */
    public static byte[] byteToArray(final byte data) {
        return new byte[] { data};
    }
    // Same as intToBytes
    public static byte[] encodeInt(final int data) {
        return intToBytes(data);
    }
    /**
     * Converts short to bytes, same as shortToBytes
     *
     * @param data short to convert
     * @return the byte[]
     */
    public static byte[] encodeShort(final short data) {
        return shortToBytes(data);
    }
    // Returns the given array as is
    public static byte[] asBytes(final byte[] data) {
        // The caller gets the same array, so changes made through either reference are seen by
        // both.
        return data;
    }
}
