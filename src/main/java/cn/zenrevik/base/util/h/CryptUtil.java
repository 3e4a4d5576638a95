package cn.zenrevik.base.util.h;

/**
 * The XOR cipher of the app's encoded texts: each byte is XORed with the key's bytes in turn
 * (the inverse of the XOR in CryptoUtil.Base64Codec.encodeXor).
 */
public class CryptUtil {

    public static byte[] decrypt(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    /** XORs the first len bytes of data with the first keyLen bytes of key in turn (the cipher is its own inverse). */
    public static byte[] encrypt(byte[] data, int len, byte[] key, int keyLen) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = keyLen == 0 ? data[i] : (byte) (data[i] ^ key[i % keyLen]);
        }
        return out;
    }
}
