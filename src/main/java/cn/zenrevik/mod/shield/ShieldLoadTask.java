/*
 * Runs one load of the shield list. It builds a fetch URL and a cache key from forceRefresh, reads
 * SHIELD_CACHE, applies any cached bytes, and then may download the list. Each apply parses the
 * XML with ShieldXmlParser and posts a message that hands the resulting map to the shield module.
 * When both the cache and the network are used, two messages are posted, the cached map first and
 * the fresh one after it.
 */
package cn.zenrevik.mod.shield;

import android.text.TextUtils;

import app.ad.url.AdUrlUtils;
import app.core.ModuleRegistry;
import cn.zenrevik.base.cache.CacheManager;
import app.message.MessageManager;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.NetworkStateUtil;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * Applies the cached shield list first. It then fetches from the network when nothing is cached or
 * when readCache set refetchAfterCache, and caches the fresh bytes.
 */
public class ShieldLoadTask extends MessageManager.DelayedMessageTask {
    /**
     * Set only by readCache and read by handle after readCache returns, so it describes only the
     * current run.
     */
    private boolean refetchAfterCache;
    /**
     * Passed to both URL builds, so the fetch URL and the cache key both vary with it.
     */
    private boolean forceRefresh;

    public ShieldLoadTask(boolean forceRefresh) {
        super();
        this.refetchAfterCache = false;
        this.forceRefresh = forceRefresh;
    }

    /**
     * An empty key returns null without touching the cache; otherwise the flag is set from whether
     * the key exists and the network is connected and not overridden, and the stored bytes are
     * returned.
     */
    private byte[] readCache(String cacheKey) {
        byte[] switches = SwordSwitches.switches1;
        if(switches != null && (switches[721] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(cacheKey, this, 5776);
            if(result.isSupported) {
                return (byte[]) result.result;
            }
        }

        if(!TextUtils.isEmpty(cacheKey)) {
            boolean hasKey = CacheManager.getInstance().hasKey("SHIELD_CACHE", cacheKey);
            boolean networkUsable = NetworkStateUtil.isConnected() && !NetworkStateUtil.isNetworkOverride();
            // when set, the list is also fetched from the network after the cached copy is applied
            this.refetchAfterCache = hasKey && networkUsable;

            return CacheManager.getInstance().getBytes("SHIELD_CACHE", cacheKey);
        }

        return null;
    }

    private void applyShieldData(byte[] data) {
        byte[] switches = SwordSwitches.switches1;
        if((switches == null || (switches[709] >> 7 & 1) <= 0 || !SwordProxy.proxyOneArg(data, this, 5680).isSupported)) {
            ShieldXmlHandler adHandler = ShieldXmlParser.parseShieldXml(data);
            // Null input, a failed parse or a document with no element after root leaves adMap
            // null, so nothing is posted and the module keeps whatever map it already had.
            if(adHandler == null || adHandler.adMap == null) {
                return;
            }

            // The map is set from the message queue rather than directly from this worker.
            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if(innerSwitches != null && (innerSwitches[683] >> 0 & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 5465).isSupported) {
                        return;
                    }
                    ModuleRegistry.getShieldModule().setShieldMap(adHandler.adMap);
                }
            });
        }
    }

    @Override
    public void handle() {
        byte[] switches = SwordSwitches.switches1;
        if((switches == null || (switches[697] >> 6 & 1) <= 0 || !SwordProxy.proxyOneArg(null, this, 5583).isSupported)) {
            // The true argument builds the URL that is fetched; the false argument builds the
            // string used as the cache key.
            String xmlUrl = AdUrlUtils.buildShieldInfoUrl(true, this.forceRefresh);
            String cacheKey = AdUrlUtils.buildShieldInfoUrl(false, this.forceRefresh);
            if(TextUtils.isEmpty(xmlUrl) || TextUtils.isEmpty(cacheKey)) {
                return;
            }

            LogFacade.info("ShieldInfo", "ShieldInfo xml Url:" + xmlUrl);
            byte[] cached = this.readCache(cacheKey);
            boolean hasCache = cached != null;
            if(hasCache) {
                this.applyShieldData(cached);
            }

            if(!hasCache || this.refetchAfterCache) {
                HttpSession httpSession = new HttpSession();
                httpSession.setTimeout(10000L);
                cn.zenrevik.base.http.HttpResult answer = httpSession.get(xmlUrl);
                // A null response or a response that is not OK yields null data.
                byte[] byteArrayXml = answer != null && answer.isOk() ? answer.data : null;
                // Null is passed on to applyShieldData, which returns early for it, while zero or
                // one byte is dropped; for example a 1-byte body takes the else branch, becomes
                // null and is neither applied nor cached.
                if(byteArrayXml == null || byteArrayXml.length >= 2) {
                    this.applyShieldData(byteArrayXml);
                }
                else {
                    byteArrayXml = null;
                }

                // Only bodies of two or more bytes reach this point, and they are cached after
                // being applied, so bytes that failed to parse are still saved.
                if(byteArrayXml != null) {
                    CacheManager.getInstance().saveBytes("SHIELD_CACHE", 3600, 2, cacheKey,
                            byteArrayXml);
                }
            }
        }
    }
}
