/*
 * Holds the three 32-bit keys of the traditional PKWARE zip cipher. setPassword resets them and
 * mixes in each password byte, updateKeys advances them by one byte, and nextKeystreamByte derives
 * a byte from keys[2] without changing any state.
 */
package app.alrarex;

/**
 * Key state of the traditional PKWARE zip stream cipher.
 */
public class ZipKeys
{
    private static final int[] CRC_TABLE = new int[256];

    private final int[] keys = new int[3];

    public void setPassword(char[] password)
    {
        this.keys[0] = 305419896;
        this.keys[1] = 591751049;
        this.keys[2] = 878082192;
        for (int i = 0; i < password.length; i++) {
            // Only the low 8 bits of each char are used, so chars above 0xFF give the same keys as
            // their low byte.
            updateKeys((byte)(password[i] & 0xFF));
        }
    }

    public void updateKeys(byte value)
    {
        this.keys[0] = crcUpdate(this.keys[0], value);
        this.keys[1] = this.keys[1] + (this.keys[0] & 0xFF);
        this.keys[1] = (134775813 * this.keys[1] + 1);
        this.keys[2] = crcUpdate(this.keys[2], (byte)(this.keys[1] >> 24));
    }

    private int crcUpdate(int crc, byte value)
    {
        return CRC_TABLE[((crc ^ value) & 0xFF)] ^ crc >>> 8;
    }

    public byte nextKeystreamByte()
    {
        int i = this.keys[2] | 0x2;
        // Only bits 8 to 15 of the product survive the cast to byte.
        return (byte)(i * (i ^ 0x1) >>> 8);
    }

    // CRC-32 lookup table (reflected polynomial 0xEDB88320)
    static
    {
        for (int j = 0; j < 256; j++)
        {
            int i = j;
            for (int k = 0; k < 8; k++) {
                if ((i & 0x1) == 1) {
                    i = i >>> 1 ^ 0xEDB88320;
                } else {
                    i >>>= 1;
                }
            }
            CRC_TABLE[j] = i;
        }
    }
}
