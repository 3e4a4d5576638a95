package crypto;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the holiday list answer.
 */
public class AesUtil {

    /**
     * Base64 text to bytes.
     */
    public static byte[] decode(String base64) {
        return Base64.getDecoder().decode(base64.trim());
    }

    /**
     * Decrypts AES (ECB, PKCS5 padding); the key's bytes are repeated or cut to the 16
     * bytes the cipher takes.
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return decrypt("AES", 16, data, key);
    }

    /**
     * Decrypts with algorithm (ECB, PKCS5 padding), the key fitted to keyLength bytes; DES and
     * Des3Util decrypt through it too.
     */
    static byte[] decrypt(String algorithm, int keyLength, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fit(key, keyLength), algorithm));
        return cipher.doFinal(data);
    }

    static byte[] fit(byte[] key, int length) {
        byte[] fitted = Arrays.copyOf(key, length);
        for (int i = key.length; i < length && key.length > 0; i++) {
            fitted[i] = key[i % key.length];
        }
        return fitted;
    }
}
