/*
 * Works out which mobile operator issued the SIM by reading the subscriber id from
 * TelephonyManager and matching its prefix, then maps the type code to a short name.
 * getCarrierName calls getCarrierType, which calls OperatorHelper.detectOperator, which calls
 * getImsi. Each of these first checks one bit of SwordSwitches.switches1; when that bit is set and
 * SwordProxy reports the call as supported, the method returns the proxy's result instead. Outside
 * the car edition, both public methods skip detection and return an empty name or the UNKNOWN
 * code.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;


import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * 获取运营商信息（手机卡运营商信息）
 */
public class CarrierUtils {

    /**
     * 获取运营商的名字
     * CMCC=移动
     * CUCC=联通
     * CTCC=电信
     * OTHER=其他
     */
    public static String getCarrierName(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        // Tests bit 3 of byte 91 by shifting right three places and masking with 1, so a byte of
        // 0x08 passes and 0x07 does not.
        if (switches1 != null && (switches1[91] >> 3 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(
                    context, null, 732);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        if (AppInfo.isCarEdition()) {
            // UNKNOWN and OTHERS both come back as OTHER, so the name cannot tell an unreadable
            // SIM from another operator's.
            return OperatorHelper.operatorName(getCarrierType(context));
        }
        return "";
    }

    /**
     * 获取手机卡运营商类型
     * 1=移动
     * 0=联通
     * 2=电信
     * 3=其他
     * 4=无效或无法获取
     */
    public static int getCarrierType(Context context) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[89] >> 4 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(
                    context, null, 717);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        if (AppInfo.isCarEdition()) {
            return OperatorHelper.detectOperator(context);
        }
        return OperatorHelper.UNKNOWN;
    }


    /**
     * Codes are not ordered by meaning and unicom is 0, so callers must compare against these
     * constants rather than treat zero as absent.
     */
    public static class OperatorHelper {
        static final int CMCC = 1;
        static final int CUCC = 0;
        static final int CTCC = 2;
        static final int OTHERS = 3;
        static final int UNKNOWN = 4;

        static int detectOperator(Context context) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[92] >> 7 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(
                        context, null, 744);
                if (proxyResult.isSupported) {
                    return (int) proxyResult.result;
                }
            }
            String imsi = getImsi(context);
            // Null, empty, non-numeric, wrong-length and all-zero ids are rejected before any
            // prefix match, so a bad read gives UNKNOWN rather than OTHERS.
            if (TextUtils.isEmpty(imsi) || !TextUtils.isDigitsOnly(imsi) || imsi.length() != 15
                    || imsi.equals("000000000000000")) {
                return UNKNOWN;
            }

            // 国家代码（中国460）＋ MNC（网络代码，不同运营商不同代码）＋
            // MSIN（客户识别码，也为客户的识别ID）
            // china mobile: 46000 46002 46007
            // china unicom: 46001 46006 46009
            // china telecom: 46003 46005 46011
            if (imsi.startsWith("46000")
                    || imsi.startsWith("46002")
                    || imsi.startsWith("46007")) {
                return CMCC;
            }
            if (imsi.startsWith("46001")
                    || imsi.startsWith("46006")
                    || imsi.startsWith("46009")) {
                return CUCC;
            }
            if (imsi.startsWith("46003")
                    || imsi.startsWith("46005")
                    || imsi.startsWith("46011")) {
                return CTCC;
            }

            // Example: 460011234567890 passes the checks and matches 46001, giving CUCC (0), while
            // a valid id such as 310260000000000 matches nothing and ends here.
            return OTHERS;

        }

        static String getImsi(Context context) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[89] >> 6 & 1) > 0) {
                SwordProxyResult proxyResult = SwordProxy.proxyOneArg(
                        context, null, 719);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
            }
            String imsi = null;
            // Any Throwable is swallowed, including a NullPointerException when the service is
            // missing and a SecurityException without phone-state permission, leaving imsi null.
            try {
                final TelephonyManager telephonyManager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = telephonyManager.getSubscriberId();
            } catch (Throwable ignore) {
            }
            return imsi;
        }

        static String operatorName(int type) {
            if (type == CMCC) {
                return "CMCC";
            }
            if (type == CUCC) {
                return "CUCC";
            }
            if (type == CTCC) {
                return "CTCC";
            }
            return "OTHER";

        }
    }
}
