/*
 * Hands out the shared download, playback and cloud managers. The download manager is created
 * lazily under double-checked locking and initialized before it is published. The other two come
 * from their classes' getInstance methods.
 */
package app.manager;

import cn.zenrevik.changtingkit.mgr.cloud.CloudManager;
import cn.zenrevik.changtingkit.mgr.cloud.CloudService;
import cn.zenrevik.changtingkit.mgr.download.BaseDownloadMgrImpl;
import cn.zenrevik.changtingkit.mgr.download.DownloadMgr;
import cn.zenrevik.changtingkit.mgr.playcontrol.BookPlayController;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayController;

/**
 * 管理器中心
 *
 */
public class ManagerHub {

    /**
     * Volatile, so a thread that passes the unlocked null check sees the fully built instance.
     */
    private static volatile DownloadMgr downloadMgr;

    private static Object lock = new Object();

    public static DownloadMgr getDownloadMgr() {
        if(downloadMgr == null) {
           synchronized (lock) {
               if(downloadMgr == null) {
                   // init runs on a local first, so the field never holds an uninitialized
                   // manager.
                   DownloadMgr mgr = new BaseDownloadMgrImpl();
                   mgr.init();
                   downloadMgr = mgr;
               }
           }
        }
        return downloadMgr;
    }

    public static PlayController getPlayControlMgr() {
        return BookPlayController.getInstance();
    }

    public static CloudService getCloudMgr() {
        return CloudManager.getInstance();
    }
}
