/*
 * Converts strings for transport and storage: AES encryption with a hex-encoded key that yields
 * Base64 text, the matching decryption, MD5 digests as uppercase hex, and hex and Base64
 * conversion. Both AES directions go through aesTransform, which parses the key with hexToBytes
 * and uses the nested Base64Codec for the text form of the ciphertext. Failures in the AES path
 * come back as null instead of exceptions, and decryptUrl relies on that to fall back to its
 * input.
 */
package cn.zenrevik.base.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * Returns Base64 text of the ciphertext of the UTF-8 bytes, or null when keyStr is null or
     * empty or the cipher rejects the key.
     */
    public static String encryptAes(String toEnc, String keyStr) {
        return aesTransform(toEnc, keyStr, Cipher.ENCRYPT_MODE);
    }

    /**
     * Hashes the bytes from the platform default charset and renders the 16-byte digest as 32
     * uppercase hex characters through bytesToHex.
     */
    public static String md5(String toMd5) {
        byte[] md5Bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(toMd5.getBytes());
            md5Bytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return bytesToHex(md5Bytes);
    }

    /**
     * Input that is not strict Base64 comes back unchanged rather than null; a missing or rejected
     * key, or ciphertext the cipher cannot finish, gives null.
     */
    public static String decryptAes(String toDec, String keyStr) {
        return aesTransform(toDec, keyStr, Cipher.DECRYPT_MODE);
    }

    /**
     * Decrypts an encrypted play URL with the key; a plain URL, or one that can't be decrypted,
     * comes back as it is.
     */
    public static String decryptUrl(String url, String keyStr) {
        String plain = decryptAes(url, keyStr);
        // A non-Base64 url already comes back unchanged from decryptAes, so this null check covers
        // the missing key and cipher failures.
        return plain == null ? url : plain;
    }


    /**
     * transMode picks UTF-8 in and Base64 out for encryption, and Base64 in and UTF-8 out for
     * decryption; every exception, such as a null input or a key of the wrong length, ends in a
     * null result.
     */
    private static String aesTransform(String toTrans, String keyStr, int transMode) {
        try {
            // The key is checked first, so without a key even valid ciphertext yields null.
            if (keyStr == null || "".equals(keyStr)) {
                return null;
            }
            boolean isEnc = (transMode == Cipher.ENCRYPT_MODE);
            byte[] raw;
            if (isEnc) {
                raw = toTrans.getBytes("UTF-8");
            } else {
                // Checking before decoding lets plain text such as an unencrypted URL pass
                // through, where decodeChars would otherwise throw.
                if (!isBase64(toTrans)) {
                    return toTrans;
                }
                raw = Base64Codec.decodeString(toTrans);
            }
            // hexToBytes halves the key text, so AES needs 32, 48 or 64 hex characters for a 16,
            // 24 or 32 byte key; any other length makes init throw, which ends in null.
            SecretKeySpec skeySpec = new SecretKeySpec(hexToBytes(keyStr), "AES");
            // The bare "AES" name leaves mode and padding to the provider's default, so decryption
            // only works with the same choice that encryption used.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(transMode, skeySpec);
            byte[] result = cipher.doFinal(raw);
            if (isEnc) {
                return Base64Codec.encodeToString(result);
            } else {
                return new String(result, "UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads two characters per byte, so "0A1F" becomes {0x0A, 0x1F} and "FF" gives -1 after the
     * cast; an odd final character is ignored, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int m = 0;
        int n = 0;
        int byteLen = hex.length() / 2; // 每两个字符描述一个字节
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            m = i * 2 + 1;
            n = m + 1;
            int intVal = Integer.valueOf(hex.substring(i * 2, m) + hex.substring(m, n), 16)
                    .intValue();
            ret[i] = Byte.valueOf((byte) intVal);
        }
        return ret;
    }

    /**
     * The pattern needs at least one full four-character group with '=' padding only at the end,
     * so an empty string, whitespace, or '-' and '_' do not match.
     */
    private static boolean isBase64(String str) {
        // 进行MIME BASE64= [A–Z a–z 0–9 + /]；
        String base64Pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern, str);
    }

    /**
     * Masking with 0xFF turns a negative byte into 0 to 255 before formatting, and a single digit
     * gets a leading zero: byte 10 gives "0A", byte -1 gives "FF".
     */
    public static String bytesToHex(byte[] b) {
        String hs = "";
        for (int n = 0; n < b.length; n++) {
            String stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase();
    }

    static class Base64Codec {
        /**
         * Filled in the static block: 'A'-'Z' are 0-25, 'a'-'z' 26-51, '0'-'9' 52-61, then '+' is
         * 62 and '/' is 63.
         */
        private static char[] alphabet = new char[64];

        private static byte[] decodeTable;

        static {
            int i = 0;
            for (char c = 'A'; c <= 'Z'; ++c) {
                alphabet[(i++)] = c;
            }
            for (char c = 'a'; c <= 'z'; ++c) {
                alphabet[(i++)] = c;
            }
            for (char c = '0'; c <= '9'; ++c) {
                alphabet[(i++)] = c;
            }
            alphabet[(i++)] = '+';
            alphabet[(i++)] = '/';

            // Covers ASCII only; every character outside the alphabet, '=' included, keeps -1 so
            // decodeChars can reject it.
            decodeTable = new byte[128];
            for (i = 0; i < decodeTable.length; ++i) {
                decodeTable[i] = -1;
            }
            for (i = 0; i < 64; ++i) {
                decodeTable[alphabet[i]] = (byte) i;
            }
        }

        public static byte[] decodeString(String s) {
            return decodeChars(s.toCharArray());
        }

        public static byte[] decodeChars(char[] base64) {
            int len = base64.length;
            if (len % 4 != 0) {
                throw new IllegalArgumentException(
                        "Length of Base64 encoded input string is not a multiple of 4.");
            }
            // Trailing '=' are dropped before sizing: "TWE=" leaves 3 characters and olen = 3 * 3
            // / 4 = 2 bytes.
            while ((len > 0) && (base64[(len - 1)] == '='))
                --len;
            int olen = len * 3 / 4;
            byte[] out = new byte[olen];

            int i = 0;
            for (int o = 0; i < len;) {
                char c0 = base64[(i++)];
                char c1 = base64[(i++)];
                // A short last group is filled with 'A', which decodes to 0, and the olen checks
                // below drop the bytes that padding stood for.
                char c2 = i < len ? base64[(i++)] : 'A';
                char c3 = i < len ? base64[(i++)] : 'A';
                // Characters above 127 are rejected before the lookup, which would otherwise index
                // past the 128-entry table.
                if ((c0 > 127) || (c1 > 127) || (c2 > 127) || (c3 > 127)) {
                    throw new IllegalArgumentException(
                            "Illegal character in Base64 encoded data.");
                }
                int b0 = decodeTable[c0];
                int b1 = decodeTable[c1];
                int b2 = decodeTable[c2];
                int b3 = decodeTable[c3];
                if ((b0 < 0) || (b1 < 0) || (b2 < 0) || (b3 < 0)) {
                    throw new IllegalArgumentException(
                            "Illegal character in Base64 encoded data.");
                }
                // Four 6-bit values carry 24 bits: the low 4 bits of b1 with the high 4 of b2 form
                // the second byte, the low 2 bits of b2 with b3 the third.
                int comp1 = b1 << 4 & 240 | b2 >>> 2 & 15;
                int comp2 = b3 | b2 << 6 & 192;
                out[(o++)] = (byte) (b0 << 2 | b1 >>> 4);
                if (o < olen) {
                    out[(o++)] = (byte) comp1;
                }
                if (o < olen) {
                    out[(o++)] = (byte) comp2;
                }
            }
            return out;
        }

        public static String encodeToString(byte[] in) {
            return new String(encodeBytes(in, in.length));
        }

        public static char[] encodeBytes(byte[] in, int len) {
            return encodeXor(in, len, null);
        }

        /**
         * With a non-empty keyStr the caller's array is XORed in place with the key's
         * default-charset bytes, the key repeating over all of in, not only the first len bytes.
         */
        public static char[] encodeXor(byte[] in, int len, String keyStr) {
            if (keyStr != null && !"".equals(keyStr)) {
                byte[] keys = keyStr.getBytes();
                int i = 0;
                while (i < in.length) {
                    for (int k = 0; k < keys.length; k++, i++) {
                        if (i >= in.length) {
                            break;
                        }
                        in[i] = ((byte) (in[i] ^ keys[k]));
                    }
                }
            }
            // out_len counts the characters that carry data, and ret is rounded up to whole groups
            // of four: len 1 gives out_len 2 and "xx==", len 2 gives 3 and one '=', len 3 gives 4
            // and none.
            int out_len = (len * 4 + 2) / 3;
            char[] ret = new char[(len + 2) / 3 * 4];
            int ip = 0;
            for (int o = 0; ip < len;) {
                int i0 = in[(ip++)] & 0xFF;
                int i1 = ip < len ? in[(ip++)] & 0xFF : 0;
                int i2 = ip < len ? in[(ip++)] & 0xFF : 0;
                int o0 = i0 >>> 2;
                int o1 = (i0 & 0x3) << 4 | i1 >>> 4;
                int o2 = (i1 & 0xF) << 2 | i2 >>> 6;
                int o3 = i2 & 0x3F;
                ret[(o++)] = alphabet[o0];
                ret[(o++)] = alphabet[o1];
                ret[o] = (o < out_len ? alphabet[o2] : '=');
                o++;
                ret[o] = (o < out_len ? alphabet[o3] : '=');
                o++;
            }
            return ret;
        }

    }
}
