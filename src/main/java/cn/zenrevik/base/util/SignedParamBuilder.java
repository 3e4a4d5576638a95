/*
 * Builds a URL query string carrying AES-encrypted data and a signature made from a timestamp, a
 * 10-character random string and the encrypted text. It throws a RuntimeException before doing any
 * work if appId or aliasKey is empty.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import channel.ChannelInfo;

public class SignedParamBuilder {
  public static String buildSignedParams(String originalDataString, String appId, String aliasKey) {
    if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(aliasKey)) {
      throw new RuntimeException("appid或者alias key 为空");
    }
    String encryptedData = CryptoUtil.encryptAes(originalDataString, aliasKey);

    String timestamp = String.valueOf(System.currentTimeMillis());
    String randomStr = RandomStrings.randomAlphanumeric(10);
    StringBuffer sb = new StringBuffer();
    try {
      String encodedData = URLEncoder.encode(encryptedData, "utf-8");
      // The MD5 covers the unencoded ciphertext, while data= carries the URL-encoded form, so a
      // verifier must decode before hashing. If encoding throws, nothing has been appended yet and
      // an empty string is returned.
      String securityCode = CryptoUtil.md5(timestamp + randomStr + encryptedData).toLowerCase();
      sb.append("data=");
      sb.append(encodedData);
      sb.append("&sign=");
      sb.append(securityCode);
      sb.append("&appId=");
      sb.append(appId);
      sb.append("&time=");
      sb.append(timestamp);
      sb.append("&noneStr=");
      sb.append(randomStr);
      sb.append("&q36=");
      sb.append(ChannelInfo.getQ36());
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    return sb.toString();
  }
}
