package crypto;

/**
 * Triple DES for the library answers that EncryptedJsonParser reads.
 */
public class Des3Util {

    /**
     * Base64 text to bytes.
     */
    public static byte[] decodeBase64(String base64) {
        return AesUtil.decode(base64);
    }

    /**
     * Decrypts DESede (ECB, PKCS5 padding); the key's bytes are repeated or cut to the 24
     * bytes the cipher takes.
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return AesUtil.decrypt("DESede", 24, data, key);
    }
}
