/*
 * Gives the primary, secondary and fallback URLs names that map onto StringStore slots. Primary
 * uses the second slot, secondary the first, and fallback the third. The fallback setter goes
 * through StringStore.reset.
 */
package cn.zenrevik.unkeep.base.http;

import cn.zenrevik.base.util.StringStore;

public class NetFacade {

    public static String getPrimaryUrl() {
        return StringStore.getSecondValue();
    }

    public static String getSecondaryUrl() {
        return StringStore.getFirstValue();
    }

    public static String getFallbackUrl() {
        return StringStore.getThirdValue();
    }

    public static void setPrimaryUrl(String value) {
        StringStore.setSecondValue(value);
    }

    public static void setSecondaryUrl(String value) {
        StringStore.setFirstValue(value);
    }

    public static void setFallbackUrl(String value) {
        StringStore.reset(value);
    }
}
