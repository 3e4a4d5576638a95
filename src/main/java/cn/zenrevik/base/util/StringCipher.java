/*
 * Decodes a Base64 string, decrypts the bytes with CryptUtil under a key, and returns the trimmed
 * text, or "" after logging any exception.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.h.CryptUtil;

public class StringCipher {

    public static String decryptWithDefaultKey(String base64Str) {
        // The default key is the bytes of AppConfig.getShortRandomId in the platform default
        // charset.
        return decrypt(base64Str, AppConfig.getShortRandomId().getBytes());
    }

    public static String decrypt(String base64Str, byte[] key) {
        String result = "";
        try {
            // base64 decode
            byte[] buff = CryptoUtil.Base64Codec.decodeString(base64Str);
            // decrypt with key
            buff = CryptUtil.decrypt(buff, key);
            result = new String(buff);
            // trim strips every char up to the space character from both ends, including any zero
            // chars.
            result = result.trim();
        } catch (Exception e) {
            LogFacade.recordException(e);
        }
        return result;
    }

}
