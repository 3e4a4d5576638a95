package crypto;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES for the library answers that EncryptedJsonParser reads.
 */
public class Des3Util {

    /**
     * Base64 text to bytes.
     */
    public static byte[] decodeBase64(String base64) {
        return Base64.getDecoder().decode(base64.trim());
    }

    /**
     * Decrypts DESede (ECB, PKCS5 padding); the key's bytes are repeated or cut to the 24
     * bytes the cipher takes.
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fit(key, 24), "DESede"));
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
