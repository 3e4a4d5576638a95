/*
 * Coordinates playlist cloud sync as one shared instance: it registers observers for list loading,
 * login, user info and legacy sync results, and runs sync rounds while tracking an idle or busy
 * status. synchronize runs the legacy sync first for each user until a legacy run succeeds and is
 * recorded in ConfigStore. After that it runs the newer round, in which CloudTaskExecutor runs two
 * fetch tasks in order and reports back through onTaskDone. CLOUD_SYNC listeners get onReset when
 * the status leaves idle and onToggle with the result when a round ends. reset starts the task
 * manager and registers the observers, and release undoes both.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2;

import callback.ActionListener;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.list.CloudMgrImpl;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.CancellableTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.FetchAllListsTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.FetchUserMusicListTask;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.CloudTaskManager;
import cn.zenrevik.unkeep.mod.list.cloud.v2.task.TaskManager;
import cn.zenrevik.base.config.ConfigStore;
import app.message.MessageManager;
import event.EventType;
import app.listener.empty.EmptyMusicListListener;
import listmanager.ListManagerFactory;
import app.listener.ResultListener;
import app.listener.ToggleListener;

import java.util.LinkedList;
import java.util.Queue;

public class CloudMgrV2Impl implements ICloudMgr, KwTimer.TimerListener, CloudTaskExecutor.TaskCallback {
    // 启动轮询
    private KwTimer timer;
    private CloudTaskExecutor<CancellableTask> executor = new CloudTaskExecutor<CancellableTask>();

    private TaskManager syncTaskManager = new CloudTaskManager();
    private CloudStatus state = CloudStatus.CLOUD_IDLE;

    private CloudMgrV2Impl() {
    }

    private static final CloudMgrV2Impl INSTANCE = new CloudMgrV2Impl();


    /**
     * Only a move away from CLOUD_IDLE is broadcast, so a call with the current state does nothing
     * and a switch between two non-idle states stays silent; the broadcast is sent before the
     * field changes.
     */
    private void changeState(CloudStatus state) {
        LogManager.info("KwCloudMgrV2Imp", "changeState: old: " + this.state + " new: " + state);

        if (this.state != state) {

            if (this.state == CloudStatus.CLOUD_IDLE) {
                LogManager.info("KwCloudMgrV2Imp", "云同步开始");


                MessageManager.getInstance().send(EventType.CLOUD_SYNC, new MessageManager.MessageTask<ToggleListener>() {
                    @Override
                    public void handle() {
                        current.onReset();
                    }
                });
            }

            this.state = state;
        }
    }

    /**
     * Returns false without touching the state when the account is invalid or the task manager
     * still holds work after refresh. Otherwise it marks CLOUD_REQUEST and starts the two fetch
     * tasks, user music list first and then all lists, with this object as the completion
     * callback.
     */
    private boolean executeSynchronize(long uid) {
        if (!UserInfoHelper.isAccountValid()) {
            LogManager.warn("KwCloudMgrV2Imp", "executeNewSynchronize 用户未登录，取消同步");
            return false;
        }

        syncTaskManager.refresh();
        if (!syncTaskManager.isIdle()) {
            LogManager.warn("KwCloudMgrV2Imp", "还有未提交的任务，等待任务结束");
            return false;
        }

        changeState(CloudStatus.CLOUD_REQUEST);

        LogManager.info("KwCloudMgrV2Imp", "executeNewSynchronize");

        Queue<CancellableTask> tasks = new LinkedList<>();

        tasks.add(new FetchUserMusicListTask(uid));
        tasks.add(new FetchAllListsTask(uid));

        executor.execute(tasks, this);

        return true;

    }

    private boolean startLegacySync() {
        return CloudMgrImpl.getInstance().synchronize();
    }

    // 同步
    private boolean synchronize() {
        AppSettings usrSettings = UserInfoHelper.getUserInfo();
        if (usrSettings == null) {
            return false;
        }
        // A round in progress makes any later timer tick or list load return false here instead of
        // overlapping it.
        if (getCloudStatus() != CloudStatus.CLOUD_IDLE) {
            LogManager.warn("KwCloudMgrV2Imp", "同步未完成，请稍后再试");
            return false;
        }

        long uid = usrSettings.getTotal();

        // The flag for this uid is set by legacyCloudObserver after a successful legacy run. If it
        // is set, the new round starts directly; if not, the legacy sync runs and its result
        // arrives through onToggle. Both paths mark CLOUD_REQUEST first, so executeSynchronize's
        // own changeState does nothing, and a failed start returns the state to idle.
        if (ConfigStore.getBoolean("section_cloud", "UID:" + uid, false)) {
            LogManager.info("KwCloudMgrV2Imp", "旧版本已提交，直接提交新内容");
            changeState(CloudStatus.CLOUD_REQUEST);
            return startedOrIdle(executeSynchronize(uid));

        } else {
            LogManager.info("KwCloudMgrV2Imp", "提交旧版本可能未提交的内容");

            changeState(CloudStatus.CLOUD_REQUEST);
            return startedOrIdle(startLegacySync());
        }
    }

    /** A round that did not start, or a legacy sync that failed, leaves the state idle again. */
    private boolean startedOrIdle(boolean started) {
        if (!started) {
            changeState(CloudStatus.CLOUD_IDLE);
        }
        return started;
    }

    public static CloudMgrV2Impl getInstance() {
        return INSTANCE;
    }


    /**
     * This field is declared after syncTaskManager, so that manager is already set when the
     * observer is built. When lists finish loading and the account is valid, the observer starts a
     * sync and restarts the periodic timer.
     */
    private final EmptyMusicListListener listObserver = new CloudListObserver(syncTaskManager) {
        @Override
        public void onLoading() {
            super.onLoading();

            boolean ret = UserInfoHelper.isAccountValid();
            LogManager.info("KwCloudMgrV2Imp", "IListObserver_loadComplete isUserLogon:" + ret);

            if (ret) {
                LogManager.info("KwCloudMgrV2Imp", "IListObserver_loadComplete executeSynchronize");

                synchronize();
                startTimer();
            }
        }
    };

    private void startTimer() {
        // Stopping first keeps at most one timer held here. The interval is 5 × 60 × 1000 = 300000
        // ms, which is five minutes, and each onTick runs synchronize.
        stopTimer();
        timer = new KwTimer(this);
        timer.start(5 * 60 * 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    private ActionListener loginObserver = new ActionListener() {
        @Override
        public void onReady() {
            AppSettings userInfo = UserInfoHelper.getUserInfo();
            if (userInfo != null) {
                // This calls executeSynchronize directly, so a login skips synchronize's idle
                // check and legacy path; if the round does not start, the state stays unchanged.
                executeSynchronize(userInfo.getTotal());
            }
        }
    };

    private ResultListener userInfoObserver = new ResultListener() {
        @Override
        public void onResult(boolean ret, String s, int i) {
            LogManager.info("KwCloudMgrV2Imp", "IUserInfoMgrObserver_OnLogout:" + ret);
            // A true result cancels the running task chain and stops the timer; periodic sync
            // resumes only when a later list load starts the timer again.
            if (ret) {
                executor.cancel();
                stopTimer();
            }
        }

        @Override
        public void onResultWithText(boolean b, String s, String s1) {

        }

        @Override
        public void onCheck(boolean b, String s) {

        }
    };

    /*
     * 兼容旧版本的观察者
     */
    private ToggleListener legacyCloudObserver = new ToggleListener() {
        @Override
        public void onToggle(boolean ret) {
            LogManager.info("KwCloudMgrV2Imp", "旧版本云同步执行结果:" + ret);

            // Success records the flag for this uid so later rounds skip the legacy path, then
            // goes straight into the new round; failure returns the status to idle.
            if (ret) {
                AppSettings usrInfo = UserInfoHelper.getUserInfo();
                if (usrInfo == null) {
                    return;
                }
                long uid = usrInfo.getTotal();
                ConfigStore.put("section_cloud", "UID:" + uid, true, false);
                startedOrIdle(executeSynchronize(uid));
            } else {
                startedOrIdle(false);
            }
        }

        @Override
        public void onReset() {

        }
    };

    @Override
    public CloudStatus getCloudStatus() {
        return state;
    }

    @Override
    public void onTaskDone(final boolean ret, final String msg) {
        // The status returns to idle before listeners hear the result, so a sync requested from
        // onToggle is not refused as busy.
        changeState(CloudStatus.CLOUD_IDLE);

        LogManager.info("KwCloudMgrV2Imp", "云同步结束: " + ret);

        MessageManager.getInstance().send(EventType.CLOUD_SYNC, new MessageManager.MessageTask<ToggleListener>() {
            @Override
            public void handle() {
                current.onToggle(ret);
            }
        });
    }

    @Override
    public void reset() {
        // The task manager is started before the observers are registered because the list
        // callbacks queue tasks into it.
        syncTaskManager.start();
        MessageManager.getInstance().register(EventType.LIST_LOAD, listObserver);
        MessageManager.getInstance().register(EventType.USER_INFO, userInfoObserver);
        MessageManager.getInstance().register(EventType.LOGIN, loginObserver);
        MessageManager.getInstance().register(EventType.TOGGLE, legacyCloudObserver);

        // 音乐库已加载时立即同步一次
        if (ListManagerFactory.getInstance().isReady()) {
            synchronize();
        }
    }

    @Override
    public void onTick(KwTimer kwTimer) {
        LogManager.info("KwCloudMgrV2Imp", "定时同步开始");
        synchronize();
    }

    @Override
    public void release() {
        syncTaskManager.release();
        stopTimer();
        MessageManager.getInstance().unregister(EventType.LIST_LOAD, listObserver);
        MessageManager.getInstance().unregister(EventType.USER_INFO, userInfoObserver);
        MessageManager.getInstance().unregister(EventType.LOGIN, loginObserver);
        MessageManager.getInstance().unregister(EventType.TOGGLE, legacyCloudObserver);
    }
}
