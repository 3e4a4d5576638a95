/*
 * Holds one VipMgrImpl, created at class load; its reset runs once in the static initializer,
 * before getVipManager can return it.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.unkeep.mod.userinfo.vip.VipMgr;
import cn.zenrevik.unkeep.mod.userinfo.vip.VipMgrImpl;

public class VipManagerHolder {
    private static final VipMgr vipManager = new VipMgrImpl();

    public static VipMgr getVipManager() {
        return vipManager;
    }

    static {
        vipManager.reset();
    }
}
