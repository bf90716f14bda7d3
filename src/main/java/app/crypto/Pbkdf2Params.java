/*
 * Holds the settings for one key derivation run by the PBKDF2 generator: the HMAC algorithm name,
 * a provider name, the salt and the iteration count. Only algorithm, salt and iterations have
 * getters.
 */
package app.crypto;

public class Pbkdf2Params
{
    protected String algorithm;
    protected String providerName;
    protected byte[] salt;
    protected int iterations;
    protected byte[] derivedKey;

    public Pbkdf2Params(String algorithm, String providerName, byte[] salt, int iterations) {
        this.algorithm = algorithm;
        this.providerName = providerName;
        this.salt = salt;
        this.iterations = iterations;
        this.derivedKey = null;
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public int getIterations()
    {
        return iterations;
    }

    public byte[] getSalt()
    {
        return salt;
    }
}
