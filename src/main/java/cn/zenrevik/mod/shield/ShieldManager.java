/*
 * Holds the shield map and starts a ShieldLoadTask on the NET pool only while no map is held, so
 * once a map is set, a refresh, forced or not, does nothing until reset or release clears it.
 * setShieldMap ignores null, which keeps the previous map.
 */
package cn.zenrevik.mod.shield;

import cn.zenrevik.base.thread.KwThreadPool;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.HashMap;

public class ShieldManager implements ShieldStore {

    private HashMap<String, Integer> shieldMap;

    @Override
    public void reset() {
        this.shieldMap = null;
    }

    @Override
    public void refreshShieldList(boolean forceRefresh) {
        byte[] switches = SwordSwitches.switches1;
        if((switches == null || (switches[685] >> 6 & 1) <= 0 || !SwordProxy.proxyOneArg(forceRefresh, this, 5487).isSupported)) {
            if(this.shieldMap == null) {
                KwThreadPool.execute(KwThreadPool.JobType.NET, new ShieldLoadTask(forceRefresh));
            }
        }
    }

    @Override
    public void setShieldMap(HashMap<String, Integer> map) {
        if(map != null) {
            this.shieldMap = map;
        }
    }

    @Override
    public void release() {
        this.shieldMap = null;
    }
}
