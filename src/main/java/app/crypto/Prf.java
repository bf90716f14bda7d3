package app.crypto;

/**
 * The pseudo-random function of PBKDF2: keyed once, then computed over each block.
 */
public interface Prf
{
    void setKey(byte[] key);

    byte[] compute(byte[] input);

    /** The output length in bytes. */
    int getMacLength2();
}
