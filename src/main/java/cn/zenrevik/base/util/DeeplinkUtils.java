/*
 * Dispatches an incoming deep-link URI. Only the host "open" with a t parameter that parses to 27
 * leads to the web pay jump, which receives the u parameter. handleSchemeAction gets the host from
 * getUriHost and then the target from getTargetParam. Each of the three methods returns a proxy
 * hook's result instead when that hook reports support.
 */
package cn.zenrevik.base.util;

import android.net.Uri;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import cn.zenrevik.base.log.LogManager;

/**
 * 处理deeplink跳转
 */
public class DeeplinkUtils {
    /**
     * 处理deeplink的跳转
     * @param uri
     */
    public static void handleSchemeAction(Uri uri) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[90] >> 5 & 1) > 0
          && SwordProxy.proxyOneArg(uri, null, 726).isSupported) {
        return;
      }

        String host = getUriHost(uri);// 跳转页面
        LogManager.info("DeeplinkUtils"," dealSchemeAction uri:" + uri);
        // Calling equalsIgnoreCase on the literal accepts a null host, so a URI with no host
        // simply falls through.
        if ("open".equalsIgnoreCase(host)) {
            String target = getTargetParam(uri, host);
            // A missing t (null) or non-numeric text makes parseInt throw NumberFormatException,
            // which ends handling silently. Example: t=27 continues, while t=5 or t=abc returns.
            try {
                int targetIndex = Integer.parseInt(target);
                if (targetIndex != 27)
                    return;
            } catch (NumberFormatException e) {
                return;
            }
            // If u is absent, getQueryParameter gives null and that null is passed on.
            String upkg = uri.getQueryParameter("u");
            JumpUtils.openWebPay(upkg);
        }
    }

    /**
     * 获取指定URI中的Host字段
     *
     * @param uri
     * @return
     */
    public static String getUriHost(Uri uri) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[95] >> 2 & 1) > 0) {
        SwordProxyResult result = SwordProxy.proxyOneArg(uri, null, 763);
        if (result.isSupported) {
          return (String) result.result;
        }
      }
      // A null URI yields the empty string, but a URI without a host still yields getHost()'s
      // null.
      return uri == null ? "" : uri.getHost();
    }

    /**
     * 当 {@code key} 为open时从指定Uri中提取参数t的值
     *
     * @param uri
     * @param key
     * @return
     */
    public static String getTargetParam(Uri uri, String key) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[95] >> 6 & 1) > 0) {
        SwordProxyResult result = SwordProxy.proxyMoreArgs(new Object[] {uri, key}, null, 767);
        if (result.isSupported) {
          return (String) result.result;
        }
      }
      String targer = "";
      // Any key other than open, or a null URI, returns the empty string. A missing t returns null
      // from getQueryParameter.
      if ("open".equalsIgnoreCase(key) && uri != null) {
        targer = uri.getQueryParameter("t");
      }

      return targer;
    }
}
