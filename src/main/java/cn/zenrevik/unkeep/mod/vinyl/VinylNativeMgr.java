/*
 * Starts and stops a native library through JniManager on the IMMEDIATELY thread pool. init
 * returns at once in three cases: DeviceCompat does not report feature 4, initialization already
 * succeeded, or an initialization is in progress. Otherwise it marks itself in progress and queues
 * the kwInit call. release queues kwunInit and clears the initialized flag, so a later init runs
 * again.
 */
package cn.zenrevik.unkeep.mod.vinyl;

import android.os.Build;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceCompat;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.tv.service.remote.downloader.kw.JniManager;

public class VinylNativeMgr {

    private static final VinylNativeMgr instance = new VinylNativeMgr();

    public static VinylNativeMgr getInstance() {
        return instance;
    }

    /**
     * Volatile, so writes made on the pool thread are visible to later init calls.
     */
    private volatile boolean inited = false;

    private volatile boolean initing = false;

    private VinylNativeMgr() {
    }

    public synchronized void init() {
        if (!DeviceCompat.isFeatureSupported(4)) {
            LogManager.info("VinlyNativeMgr", "不支持黑胶");
            return;
        }

        if (inited){
            LogManager.info("VinlyNativeMgr", "inited");
            return;
        }

        if (initing){
            LogManager.info("VinlyNativeMgr", "initing");
            return;
        }

        initing=true;
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                // Checked again on the pool thread. The in-progress flag is cleared on both paths,
                // so a later init is not blocked.
                if (inited) {
                    initing=false;
                    return;
                }

                LogManager.error("VinlyNativeMgr", "start init");

                String cuid = "0";
                String phoneVer = DeviceUtils.resolveAndroidId();
                String vinlyKey = "kwcm";
                String vinlyDebug = "";

                int i = JniManager.kwInit(cuid, phoneVer, Build.VERSION.RELEASE, vinlyKey, vinlyDebug);
                LogManager.error("VinlyNativeMgr", "init ret = " + i);
                // Only a return value of 0 counts as success; any other value leaves inited false,
                // so the next init call tries again.
                inited = i == 0;
                initing=false;
            }
        });
    }

    public void release() {
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                String cuid = "0";
                String phoneVer = DeviceUtils.resolveAndroidId();

                JniManager.kwunInit(cuid, phoneVer, Build.VERSION.RELEASE);
                LogManager.error("VinlyNativeMgr", "release");
                inited=false;
            }
        });
    }

}
