package cn.zenrevik.base.config;

import cn.zenrevik.base.util.KuwoHost;

/**
 * Addresses of the ad, free-mode and spectrum-config services; each ends with its query
 * separator, so callers append parameters directly.
 */
public class KuwoUrl {

    public enum UrlDef {
        HIDEAD_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/ad/hide?"),
        AD_SPLASHAD_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/ad/splash?"),
        AD_PENDANT_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/ad/pendant?"),
        AD_POPUP_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/ad/popup?"),
        AD_FOCUSPIC_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/ad/focusPic?"),
        AD_SEARCH_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/ad/search?"),
        AD_SEARCH_RESULT_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/ad/searchResult?"),
        FREE_MODE_SETTING_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/freemode/setting?"),
        FREE_MODE_OPEN_CLOSE_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/freemode/switch?"),
        FREE_MODE_LAST_COUNT_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/freemode/lastCount?"),
        FREE_MODE_SURPLUS_TIME_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/freemode/surplusTime?"),
        FREE_MODE_TOKEN_STATUS_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/freemode/tokenStatus?"),
        SPECTRUM_CONFIG_URL(KuwoHost.Host.WAPI, "/openapi/v1/car/spectrum/config?");

        private final KuwoHost.Host host;
        private final String path;

        UrlDef(KuwoHost.Host host, String path) {
            this.host = host;
            this.path = path;
        }

        /**
         * Plain HTTP, on the host KuwoHost resolves (a test host when one is set).
         */
        public String getUrl() {
            return "http://" + KuwoHost.resolveHost(host) + path;
        }
    }
}
