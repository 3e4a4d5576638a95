/*
 * Builds a signed request query string: params are AES-encrypted with tokens, signed with an MD5
 * over appId, ciphertext and a millisecond timestamp, then joined as data, sign, appId, time and
 * q36 from ChannelInfo.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import channel.ChannelInfo;

public class WdbParamUtil {
    /**
     * 构造带sign 和timestamp的数据
     *
     * @param params
     * @param appId
     * @param tokens
     * @return
     */
    public static String buildSignedParams(String params, String appId, String tokens) {
        // An empty appId or tokens throws instead of returning an unsigned string.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(tokens)) {
            throw new RuntimeException("appid或者alias key 为空");
        }
        String mEncryptParam = CryptoUtil.encryptAes(params, tokens);
        String time = String.valueOf(System.currentTimeMillis());
        StringBuffer signParams = new StringBuffer();
        try {
            String mEncodeParam = URLEncoder.encode(mEncryptParam, "utf-8");
            // The signature covers the raw ciphertext, while data carries its URL-encoded form.
            String mSignParam = CryptoUtil.md5(appId + mEncryptParam + time);
            signParams.append("data=").append(mEncodeParam).append("&").append("sign=").append(mSignParam).append("&").
                    append("appId=").append(appId).append("&").append("time=").append(time).append("&q36=").append(ChannelInfo.getQ36());
        } catch (UnsupportedEncodingException e) {
            // Nothing has been appended at this point, so an empty string is returned.
            e.printStackTrace();
        }
        return signParams.toString();
    }
}
