/*
 * Application wrapper that forwards the target process name and the foreground notification to the
 * wrapped BaseKuwoApp. On create it picks an init path by process: the main process runs
 * KuwoApp.init with false, a remote process runs KuwoApp.initBackground, and any other process
 * runs neither.
 */
package cn.zenrevik.changtingkit;

import android.app.Application;
import android.app.Notification;
import android.os.Process;
import android.text.TextUtils;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.util.ProcessUtil;

import app.core3.KuwoApp;

public class KwChangTingApp extends BaseKuwoApp {
    private BaseKuwoApp app;

    public KwChangTingApp(BaseKuwoApp baseKuwoApp) {
        super(baseKuwoApp);
        this.app = baseKuwoApp;
    }

    @Override
    public String getTargetProcessName() {
        return app.getTargetProcessName();
    }

    @Override
    public Notification getForegroundNotification() {
        return app.getNotification();
    }

    @Override
    public boolean isMainProcess() {
        // With no target name configured, this falls back to ProcessUtil's own main-process check;
        // otherwise it compares the current process against that name.
        String curProcessName = getTargetProcessName();
        if (TextUtils.isEmpty(curProcessName)) {
            return ProcessUtil.isMainProcess(getApplication());
        }
        return ProcessUtil.isProcessNamed(getApplication(), curProcessName);
    }

    protected boolean isRemoteProcess() {
        // Looks up the name of the current process by its pid.
        String curProcessName = ProcessUtil.getProcessNameByPid(getApplication(), Process.myPid());
        if (!TextUtils.isEmpty(curProcessName) && curProcessName.endsWith("")) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        // The base onCreate runs first, for every process; the KuwoApp init that follows depends
        // on which process this is.
        super.onCreate();
        if (isMainProcess()) {
            KuwoApp.init(app, false);
        } else if (isRemoteProcess()) {
            KuwoApp.initBackground(app);

        }
    }
}
