/*
 * Picks the host name to use for each Host entry. A test_host JSON map read from ConfigStore
 * overrides hosts by their production domain. It is parsed once and cached in static fields.
 * Without an override, debug builds use the entry's test domain when it has one, and other builds
 * use the production domain.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.config.ConfigStore;

import java.util.HashMap;
import java.util.Map;

public class KuwoHost {

    /**
     * Set only after a load completes without an exception; an empty setting also counts as loaded
     * and leaves testHostMap null.
     */
    private static boolean testHostLoaded;
    /**
     * Keys are production domains and values are replacement hosts; null when no test_host is
     * configured.
     */
    private static HashMap<String, String> testHostMap;

    /**
     * 优先使用预发布地址
     * 如果设置了预发布地址，则直接使用预发布地址
     *
     * @return 返回解析后的 host
     */
    public static String resolveHost(Host host) {
        if (host == null) return null;

        // Precedence is the configured test host, then testDomain in debug builds, then domain;
        // e.g. WAPI in a debug build with no override gives test-wapi.musichost.example.
        String testHost = getTestHost(host);
        if (TextUtils.isEmpty(testHost)) {
            if (isTestEnvironment()) {
                return host.getEffectiveDomain();
            } else {
                return host.getDomain();
            }
        } else {
            return testHost;
        }
    }

    /**
     * 读取测试环境 host
     */
    private static Map<String, String> loadTestHosts() {
        if (!testHostLoaded) {
            String json = ConfigStore.getString("appconfig", "test_host", "");
            // If parsing throws, the flag stays false, so the next call reads and parses the
            // setting again.
            try {
                LogManager.info("KuwoHost", "test_host:" + json);
                if (StringUtils2.isNotEmpty(json)) {
                    testHostMap = (HashMap<String, String>) JsonParser.toMap(json);
                }
                testHostLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return testHostMap;
    }

    public static String getTestHost(Host host) {
        if (host == null) return null;
        Map<String, String> testHostMap = loadTestHosts();
        // The lookup uses the production domain, not testDomain, so overrides must be keyed by it.
        String domain = host.getDomain();
        if (testHostMap != null && testHostMap.containsKey(domain)) {
            return testHostMap.get(domain);
        } else {
            return null;
        }
    }

    private static boolean isTestEnvironment() {
        return App.getInstance().isDebug();
    }

    /**
     * Entries built with a second argument carry a test domain; the rest pass null and fall back
     * to domain.
     */
    public enum Host {
        LOGIN("i.musichost.example"),
        AR_LOGIN("ar.i.musichost.example"),
        MOBI("mobi.musichost.example"),
        API2496("api2496.musichost.example"),
        RCM("rcm.musichost.example"),
        NMOBI("nmobi.musichost.example"),
        MREG("mreg.musichost.example"),
        NMSUBLIST("nmsublist.musichost.example"),
        CLOUD_OLD("nplserver.musichost.example"),
        VIP1("vip1.musichost.example"),
        ARTIST_FEEDS("artistfeeds.musichost.example", "artistfeeds-test.musichost.example"),
        MGXHTJ("mgxhtj.musichost.example"),
        SEARCH("search.musichost.example"),
        MUSIC_PAY("musicpay.musichost.example"),
        GXH2("gxh2.musichost.example"),
        PIC("artistpicserver.musichost.example"),
        PIC2("artistpic.musichost.example"),
        VIP("car-vip.musichost.example", "car-vip-test.musichost.example"),
        LOG("log.musichost.example"),
        PAY("pay.musichost.example"),
        MUSIC_PAY30("musicpay30.musichost.example"),
        WAPI("wapi.musichost.example", "test-wapi.musichost.example"),
        WBD("wbd.musichost.example", "test-wbd.musichost.example"),
        BASE_DATA("mobilebasedata.musichost.example"),
        ST("st.musichost.example"),
        ;

        private final String domain;
        private final String testDomain;

        Host(String domain) {
            this(domain, null);
        }

        Host(String domain, String testDomain) {
            this.domain = domain;
            this.testDomain = testDomain;
        }

        public String getDomain() {
            return domain;
        }

        /**
         * Returns testDomain when set, otherwise domain; resolveHost calls it only in debug
         * builds.
         */
        public String getEffectiveDomain() {
            if (TextUtils.isEmpty(testDomain)) {
                return getDomain();
            } else {
                return testDomain;
            }
        }
    }
}
