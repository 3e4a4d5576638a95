/*
 * Holds the two navigation arguments, "index" and "selecttabid", read from a Bundle into a map.
 * fromBundle is the only way to build an instance, since the constructor is private, and it throws
 * if either key is missing. The getters unbox the stored ints, and equals, hashCode and toString
 * are all built on those two values.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;

public class TSRankFragmentArgs implements NavArgs {
    /**
     * Maps each argument key to its boxed int; fromBundle fills it with both keys or throws.
     */
    private final HashMap argValues = new HashMap();

    private TSRankFragmentArgs() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static TSRankFragmentArgs fromBundle(@NonNull Bundle bundle) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[800] >> 7 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(bundle, null, 6408);
            if (result.isSupported) {
                return (TSRankFragmentArgs) result.result;
            }
        }
        TSRankFragmentArgs __result = new TSRankFragmentArgs();
        // Makes the bundle resolve any classes it unparcels through this class's loader before
        // values are read.
        bundle.setClassLoader(TSRankFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("index")) {
            int index;
            index = bundle.getInt("index");
            __result.argValues.put("index", index);
        } else {
            throw new IllegalArgumentException("Required argument \"index\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("selecttabid")) {
            int selectTabId;
            selectTabId = bundle.getInt("selecttabid");
            __result.argValues.put("selecttabid", selectTabId);
        } else {
            throw new IllegalArgumentException("Required argument \"selecttabid\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings({"unchecked", "GrazieInspection"})
    public int getIndex() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[802] >> 5 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6422);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Unboxes the stored Integer; the key is present because fromBundle puts it there before
        // returning.
        return ((int) argValues.get("index"));
    }

    @SuppressWarnings({"unchecked", "GrazieInspection"})
    public int getSelectTabId() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[803] >> 1 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6426);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        return ((int) argValues.get("selecttabid"));
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[805] >> 4 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(object, this, 6445);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
        }
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        TSRankFragmentArgs that = (TSRankFragmentArgs) object;
        if (argValues.containsKey("index") != that.argValues.containsKey("index")) {
            return false;
        }
        if (getIndex() != that.getIndex()) {
            return false;
        }
        if (argValues.containsKey("selecttabid") != that.argValues.containsKey("selecttabid")) {
            return false;
        }
        if (getSelectTabId() != that.getSelectTabId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[807] >> 3 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6460);
            if (result.isSupported) {
                return (Integer) result.result;
            }
        }
        // Standard 31-multiplier hash over the two ints; e.g. index 2 and selecttabid 5 give 31 *
        // (31 * 1 + 2) + 5 = 1028.
        int result = 1;
        result = 31 * result + getIndex();
        result = 31 * result + getSelectTabId();
        return result;
    }

    @Override
    public String toString() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[808] >> 0 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 6465);
            if (result.isSupported) {
                return (String) result.result;
            }
        }
        // Gives text such as "TSRankFragmentArgs{index=2, selecttabid=5}".
        return "TSRankFragmentArgs{"
                + "index=" + getIndex()
                + ", selecttabid=" + getSelectTabId()
                + "}";
    }
}
