package cn.zenrevik.base.util.codec;

/**
 * The XOR cipher of the music service's "q" parameter: each byte is XOR-ed with the key, the key
 * repeating. Applying it twice gives the input back.
 */
public class CipherCodec {

    /**
     * Returns a new array with the first len bytes of src XOR-ed with the first keyLen bytes of
     * key.
     */
    public static byte[] encrypt(byte[] src, int len, byte[] key, int keyLen) {
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = keyLen > 0 ? (byte) (src[i] ^ key[i % keyLen]) : src[i];
        }
        return out;
    }
}
