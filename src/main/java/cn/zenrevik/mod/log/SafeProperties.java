/*
 * A Properties table built with no defaults table, whose setProperty stores the text "null" for a
 * null value where the base Properties would throw NullPointerException from its put; a null key
 * still throws.
 */
package cn.zenrevik.mod.log;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Properties;

public class SafeProperties extends Properties {

    public SafeProperties() {
        super(null);
    }

    @Override
    public synchronized Object setProperty(String key, String value) {
        // When the shared switch bit is set and the proxy supports the call, its result is
        // returned and nothing is stored.
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[630] >> 5 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{key, value}, this, 5046);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
        }
        String value2 = value == null ? "null" : value;
        return super.setProperty(key, value2);
    }
}
