/*
 * Picks the list cloud manager on every call: the V2 singleton while AppInfo reports cloud V2
 * enabled, otherwise the original singleton.
 */
package app.musiclist;

import cn.zenrevik.base.util.AppInfo;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.unkeep.mod.list.CloudMgrImpl;
import cn.zenrevik.unkeep.mod.list.cloud.v2.CloudMgrV2Impl;

public class CloudMgrProvider {

    public static ICloudMgr getCloudMgr() {
        if (AppInfo.isCloudV2Enabled()) {
            return CloudMgrV2Impl.getInstance();
        }
        return CloudMgrImpl.getInstance();
    }
}
