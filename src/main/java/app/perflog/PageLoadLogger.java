/*
 * Builds a page-load record from a PageLoadEvent and reports it through LogFacade under the
 * PAGE_LOAD log type. A caller creates an event with a subtype, may chain setLoadTime, and then
 * passes the event to logPageLoad. That method joins each String key that has a String value into
 * key:value pairs separated by "|".
 */
package app.perflog;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.mod.log.SafeProperties;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class PageLoadLogger {
    public static void logPageLoad(PageLoadEvent pageLoadEvent) {
        byte[] switches1 = SwordSwitches.switches1;
        // If the switch bit is set and SwordProxy supports the call, the proxy handles it and this
        // method reports nothing.
        if (switches1 != null && (switches1[628] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(pageLoadEvent, null, 5031).isSupported) {
            return;
        }
        if (pageLoadEvent == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        SafeProperties properties = pageLoadEvent.getProperties();
        // 以 key:value 形式拼接，多项之间用 | 分隔
        boolean hasEntry = false;
        // Entries follow the order in which keySet iterates; a pair with a key or value that is
        // not a String is skipped.
        for (Object obj : properties.keySet()) {
            if (obj instanceof String) {
                String key = (String) obj;
                if (properties.get(key) instanceof String) {
                    String value = (String) properties.get(key);
                    // hasEntry puts "|" only between pairs, so the result looks like
                    // SUBTYPE:home|LOAD_TIME:320 and has no leading separator.
                    if (!hasEntry) {
                        sb.append(key);
                        sb.append(":");
                        sb.append(value);
                        hasEntry = true;
                    } else {
                        sb.append("|");
                        sb.append(key);
                        sb.append(":");
                        sb.append(value);
                    }
                }
            }
        }
        // Nothing is reported when no String pair was collected.
        if (TextUtils.isEmpty(sb)) {
            return;
        }
        LogFacade.reportRecord(LogDef.LogType.PAGE_LOAD.name(), sb.toString(), 0);
    }

    /**
     * Fluent event builder; the constructor stores the subtype under SUBTYPE, so each event begins
     * with one entry.
     */
    public static final class PageLoadEvent {
        private final SafeProperties properties = new SafeProperties();

        public PageLoadEvent(String subType) {
            properties.setProperty("SUBTYPE", subType);
        }

        private SafeProperties getProperties() {
            return this.properties;
        }

        public PageLoadEvent setLoadTime(long length) {
            byte[] switches1 = SwordSwitches.switches1;
            // When the proxy supports this call, its result is returned in place of this event.
            if (switches1 != null && (switches1[627] >> 7 & 1) > 0) {
                SwordProxyResult proxyOneArg = SwordProxy.proxyOneArg(Long.valueOf(length), this, 5024);
                if (proxyOneArg.isSupported) {
                    return (PageLoadEvent) proxyOneArg.result;
                }
            }
            try {
                // The length is stored as a decimal String because logPageLoad keeps only String
                // values; an exception is printed and the event is still returned for chaining.
                this.properties.setProperty("LOAD_TIME", String.valueOf(length));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }
    }
}
