package app.crypto;

import java.util.Objects;

import app.zip2.ByteUtils;

public class Pbkdf2Generator
{
    protected Pbkdf2Params params;
    protected Prf prf;

    public Pbkdf2Generator(Pbkdf2Params params) {
        this.params = params;
        this.prf = null;
    }

    /* writes v as a big-endian 32-bit integer */
    protected void writeInt(byte i[], int off, int v) {
        i[off + 0] = (byte) (v/(256*256*256));
        i[off + 1] = (byte) (v/(256*256));
        i[off + 2] = (byte) (v/256);
        i[off + 3] = (byte) (v);
    }

    /**
     * A null salt is treated as empty; the output is dkLen bytes built from ceil(dkLen / hLen) PRF
     * blocks.
     */
    protected byte[] deriveBlock(Prf prf, byte[] s, int c, int dkLen) {

        if (s == null) {
            s = new byte[0];
        }

        int l = prf.getMacLength2();

        /* 2. let len be the number of hLen-long blocks*/
        int len = blockCount(dkLen, l);

        /* last block length */
        int n = dkLen - (len - 1)*l;

        // Example: dkLen 40 and hLen 32 give len 2 and n 8; 64 bytes are computed and cut to 40.
        byte[] result = new byte[len*l];
        int tmpOffset = 0;

        /* 3. generates pseudorandom blocks */
        for (int i = 1; i <= len; i ++) {

            /* no need to create new instances: we can use the same prf, the "state" is
            * restored after the call to prf.compute
            * */
            computeBlock(result, tmpOffset, prf, s, c, i);
            tmpOffset += l;
        }


        /* 4. output the first n bytes of result */
        if (n < l) {
            byte[] tmp = new byte[dkLen];
            System.arraycopy(result, 0, tmp, 0, dkLen);
            result = tmp;
        }
        return result;
    }

    protected void computeBlock(byte[] ret, int offset, Prf prf, byte[] s, int c, final int blockIndex) {
        /* prf is already initialized */
        int l = prf.getMacLength2();
        byte[] u = new byte[l];
        // The first PRF input is the salt followed by the block index; each later round feeds back
        // the previous output.
        byte[] tmp = new byte[s.length + 4];
        System.arraycopy(s, 0, tmp, 0, s.length);
        writeInt(tmp, s.length, blockIndex);
        for (int i = 0; i < c; i ++) {
            // u collects U1 xor ... xor Uc; a c of zero or less leaves the block all zeros.
            tmp = prf.compute(tmp);
            xorInto(u, tmp);
        }

        System.arraycopy(u, 0, ret, offset, l);
    }

    protected void initPrf(byte[] password) {
        // The HmacPrf is made once and rekeyed with each password.
        if (this.prf == null) {
            this.prf = new HmacPrf(params.getAlgorithm());
        }
        prf.setKey(password);
    }

    /**
     * Ceiling division: 64 and 32 give 2, 65 and 32 give 3.
     */
    protected int blockCount(int dkLen, int l) {
        int len = dkLen/l;
        if (dkLen % l > 0) {
            len ++;
        }
        return len;
    }

    public byte[] deriveKey(final char[] password, int dkLen)
    {
        byte[] s = params.getSalt();
        int iterationCount = params.getIterations();

        Objects.requireNonNull(password);
        initPrf(ByteUtils.toBytes(password));

        /* a length of zero means one MAC-sized block */
        if (dkLen == 0) {
            dkLen = prf.getMacLength2();
        }
        return deriveBlock(prf, s, iterationCount, dkLen);
    }

    protected void xorInto(byte[] a, byte[] b) {
        for (int i = 0; i < a.length; i ++) {
            a[i] = (byte) (a[i] ^ b[i]);
        }
    }

}
