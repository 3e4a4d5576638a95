/*
 * Lazily creates three modules, an FM URL provider, a lyrics listener and a shield store, keeping
 * each in a static field and registering it on creation so releaseAll can release them together.
 * Every method first tests a bit in SwordSwitches.switches1; when the bit is set and the
 * SwordProxy call reports isSupported, the proxy's result or an early return replaces the normal
 * path. Registration resets a module before listing it, and releaseAll releases each listed module
 * in order and then empties the list.
 */
package app.core;

import cn.zenrevik.mod.fm.FmUrlProvider;
import cn.zenrevik.mod.fm.FmUrlProviderImpl;
import cn.zenrevik.mod.lyric.LyricsListener;
import cn.zenrevik.mod.lyric.LyricsListenerImpl;
import cn.zenrevik.mod.shield.ShieldManager;
import cn.zenrevik.mod.shield.ShieldStore;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Iterator;
import java.util.LinkedList;

import app.lifecycle.Releasable;

public final class ModuleRegistry {
    private static FmUrlProviderImpl fmModule;
    /**
     * Holds modules in creation order; releaseAll walks it front to back.
     */
    private static LinkedList<Releasable> releasables = new LinkedList<>();
    private static ShieldStore shieldModule = null;
    private static LyricsListener lyricModule = null;

    private static void register(Releasable releasable) {
        // When the switch bit is set and the proxy reports support, the module is neither reset
        // nor listed, so releaseAll will not release it.
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[620] >> 4) & 1) <= 0 || !SwordProxy.proxyOneArg(releasable, null, 4965).isSupported)) {
            return;
        }
        releasable.reset();
        releasables.add(releasable);
    }

    public static FmUrlProvider getFmModule() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[622] >> 7) & 1) <= 0)) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 4984);
            // A proxied result is returned without being stored in fmModule or registered; the
            // same holds in the other two getters.
            if (result.isSupported) {
                return (FmUrlProvider) result.result;
            }
        }
        if (fmModule == null) {
            fmModule = new FmUrlProviderImpl();
            register(fmModule);
        }
        return fmModule;
    }

    public static LyricsListener getLyricModule() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[622] >> 0) & 1) <= 0)) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 4977);
            if (result.isSupported) {
                return (LyricsListener) result.result;
            }
        }
        if (lyricModule == null) {
            lyricModule = new LyricsListenerImpl();
            register(lyricModule);
        }
        return lyricModule;
    }

    public static ShieldStore getShieldModule() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[621] >> 5) & 1) <= 0)) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, null, 4974);
            if (result.isSupported) {
                return (ShieldStore) result.result;
            }
        }
        if (shieldModule == null) {
            shieldModule = new ShieldManager();
            register(shieldModule);
        }
        return shieldModule;
    }

    /**
     * After each call the list is empty again, so a getter whose module was never created can
     * still register it for a later call.
     */
    public static void releaseAll() {
        if (!(SwordSwitches.switches1 == null || ((SwordSwitches.switches1[620] >> 6) & 1) <= 0 || !SwordProxy.proxyOneArg(null, null, 4967).isSupported)) {
            return;
        }
        if (releasables == null) {
            return;
        }
        Iterator it = releasables.iterator();
        while (it.hasNext()) {
            try {
                ((Releasable) it.next()).release();
            } catch (Throwable e) {
                // A failing release is only printed, so the remaining modules are still released
                // and the list is still cleared.
                e.printStackTrace();
            }
        }
        // The static module fields are not cleared, so a getter called afterwards returns the
        // released instance without registering it again.
        releasables.clear();
    }
}
