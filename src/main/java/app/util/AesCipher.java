/*
 * Wraps javax.crypto AES encryption and decryption in ECB and CBC modes, building the
 * transformation string as algorithm/mode/padding. The String-key overloads use the key's UTF-8
 * bytes, which must come to a length AES accepts (16, 24 or 32 bytes), or cipher.init throws
 * InvalidKeyException; the byte[] overloads use the key bytes directly. Every String-key decrypt
 * path ends in decryptAes, which decides whether to pass an IV: the ECB calls supply none and the
 * CBC calls supply one.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

//实现基于AES各种加密算法
public class AesCipher {

    //CBC解密
    public static byte[] decryptCbc(byte[] dataToDecrypt, String strKey, byte[] iv, String encoding) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The parameter called encoding is the padding part of the transformation, so PKCS5Padding
        // gives AES/CBC/PKCS5Padding; for AES in CBC mode the iv must be 16 bytes.
        return decryptAes("AES", "CBC", encoding, dataToDecrypt, strKey, new IvParameterSpec(iv));
    }

    public static byte[] decryptCbcWithEmbeddedIv(byte[] dataToDecrypt, String strKey) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Input is laid out as a 16-byte IV followed by the ciphertext; anything shorter cannot
        // hold the IV, so the method returns null instead of throwing.
        if (dataToDecrypt.length < 16) {
            return null;
        } else {
            // For a 48-byte input, bytes 0 to 15 become the IV and bytes 16 to 47 (32 bytes) are
            // decrypted with AES/CBC/PKCS5Padding.
            byte[] iv = Arrays.copyOf(dataToDecrypt, 16);
            return decryptCbc(Arrays.copyOfRange(dataToDecrypt, 16, dataToDecrypt.length), strKey, iv, "PKCS5Padding");
        }
    }

    public static byte[] decryptEcb(byte[] dataToDecrypt, String strKey) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return decryptEcbWithPadding(dataToDecrypt, strKey, "PKCS5Padding");
    }

    /**
     * encoding is again the padding name and is placed after AES/ECB/.
     */
    public static byte[] decryptEcbWithPadding(byte[] dataToDecrypt, String strKey, String encoding) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return decryptWithMode("AES", "ECB", encoding, dataToDecrypt, strKey);
    }

    public static byte[] decryptEcb(byte[] dataToDecrypt, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // 2 is Cipher.DECRYPT_MODE; no IV is passed because ECB takes none.
        cipher.init(2, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(dataToDecrypt);
    }

    public static byte[] encryptEcb(byte[] dataToEncrypt, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // 1 is Cipher.ENCRYPT_MODE; with PKCS5 padding, the output is the input rounded up to the
        // next multiple of 16, and a full extra block is added when the input length is already a
        // multiple of 16.
        cipher.init(1, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(dataToEncrypt);
    }

    public static byte[] encryptEcb(byte[] dataToEncrypt, String strKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptEcbWithPadding(dataToEncrypt, strKey, "PKCS5Padding");
    }

    public static byte[] encryptEcbWithPadding(byte[] dataToEncrypt, String strKey, String encoding) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Same key handling as decryptAes, except that getBytes' UnsupportedEncodingException is
        // declared here rather than caught.
        SecretKeySpec key = new SecretKeySpec(strKey.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/" + encoding);
        cipher.init(1, key);
        return cipher.doFinal(dataToEncrypt);
    }

    private static byte[] decryptWithMode(String cipherName, String mode, String encoding, byte[] dataToDecrypt, String strKey) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null spec makes decryptAes use the two-argument init, which is the form ECB needs.
        return decryptAes(cipherName, mode, encoding, dataToDecrypt, strKey, (AlgorithmParameterSpec)null);
    }

    private static byte[] decryptAes(String cipherName, String mode, String encoding, byte[] dataToDecrypt, String strKey, AlgorithmParameterSpec paramSpec) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec key = null;

        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            key = new SecretKeySpec(strKey.getBytes("UTF-8"), "AES");
        } catch (UnsupportedEncodingException ignored) {
        }

        Cipher cipher = Cipher.getInstance(cipherName + "/" + mode + "/" + encoding);
        // Chooses the init overload by whether a spec was given: CBC callers pass an
        // IvParameterSpec and ECB callers pass null.
        if (paramSpec == null) {
            cipher.init(2, key);
        } else {
            cipher.init(2, key, paramSpec);
        }

        return cipher.doFinal(dataToDecrypt);
    }
}
