package cn.zenrevik.changtingkit;

import android.app.Application;
import android.app.Notification;
import android.os.Process;
import android.text.TextUtils;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.util.ProcessUtil;

import appcore.AppCore;

public class KwChangTingApp extends BaseKuwoApp {
    private BaseKuwoApp app;

    public KwChangTingApp(BaseKuwoApp baseKuwoApp) {
        super(baseKuwoApp);
        this.app = baseKuwoApp;
    }

    @Override
    public String getProcessName() {
        return app.getProcessName();
    }

    @Override
    public Notification getNotification() {
        return app.getNotification();
    }

    @Override
    public Application getApplication() {
        return app.getApplication();
    }

    protected boolean isMainProcess() {
        String curProcessName = getProcessName();
        if (TextUtils.isEmpty(curProcessName)) {
            return ProcessUtil.isMainProcess(getApplication());
        }
        return ProcessUtil.isProcessNamed(getApplication(), curProcessName);
    }

    protected boolean isRemoteProcess() {
        String curProcessName = ProcessUtil.getProcessNameByPid(getApplication(), Process.myPid());
        if (!TextUtils.isEmpty(curProcessName) && curProcessName.endsWith("")) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isMainProcess()) {
            AppCore.init(app, false);
        } else if (isRemoteProcess()) {
            AppCore.initBackground(app);

        }
    }
}
