package crypto;

/**
 * DES for the vinyl service answers.
 */
public class DES {

    /**
     * Base64 text to bytes.
     */
    public static byte[] decode(String base64) {
        return AesUtil.decode(base64);
    }

    /**
     * Decrypts DES (ECB, PKCS5 padding); the key's bytes are repeated or cut to the 8
     * bytes the cipher takes.
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return AesUtil.decrypt("DES", 8, data, key);
    }
}
