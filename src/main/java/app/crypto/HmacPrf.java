/*
 * Wraps a JCE Mac as a keyed pseudorandom function. The constructor looks up the MAC algorithm by
 * name. setKey must run before compute, update or doFinal. Each compute or doFinal finishes one
 * MAC and returns the Mac to its keyed state, so one instance serves repeated calls. Checked
 * lookup and key errors are rethrown as RuntimeException.
 */
package app.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacPrf implements Prf
{
    protected String algorithm;
    protected Mac mac;
    protected int macLength;

    public HmacPrf(String algorithm)
    {
        this.algorithm = algorithm;

        try {
            this.mac = Mac.getInstance(algorithm);
            // Read once here, since the MAC length depends only on the algorithm and not on the
            // key.
            this.macLength = this.mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setKey(byte[] key)
    {
        try {
            this.mac.init(new SecretKeySpec(key, this.algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(byte[] input, int offset, int len)
    {
        try {
            this.mac.update(input, offset, len);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] compute(byte[] input)
    {
        return this.mac.doFinal(input);
    }

    @Override
    public int getMacLength2()
    {
        return this.macLength;
    }

    public byte[] doFinal() {
        return mac.doFinal();
    }
}
