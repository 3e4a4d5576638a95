/*
 * Keeps the user's music lists in step with a cloud server over HTTP. Once the list manager is
 * ready, ListObserver either sends a one-time query that decides whether the lists of user 0 are
 * merged in, or goes straight to a sync. Either path then starts a five-minute heartbeat whose
 * ticks call startSync. synchronize builds a text command from the default, PC-default, favourite
 * and user-created lists plus the pending-delete cache and posts it. onComplete hands the
 * compressed reply to a pool thread, where processResponse parses it into CloudListItem blocks and
 * applies each through the process* handlers. Every path shares the three session fields (non-null
 * means a request is in flight), processing and waitTime.
 */
package cn.zenrevik.unkeep.mod.list;

import android.text.TextUtils;

import app.listener.MusicListLoadListener;
import app.listener.ResultListener;
import app.listener.ToggleListener;
import listmanager.ListManagerFactory;
import app.musiclist.MusicListSet;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.CloudLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtil;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;
import app.message.MessageManager;
import event.EventType;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.zip.InflaterInputStream;

/**
 * 此类主要封装了以下功能
 * 标示列表中分布在云服务器和本地手机中数据的同步，数据包括音乐列表、音乐列表歌曲顺序和歌曲的信息
 * 1.通过synchronize2将本地数据上传至云服务器完成同步
 * 2.当本地数据发生变化时，通过incrementChangeCount标记
 * 3.后台服务器数据同步完成时，通过processResponse将同步完成的数据转换为本地的标记
 */

public class CloudMgrImpl implements ICloudMgr, HttpListener, KwTimer.TimerListener {

    /**
     * Eager singleton. The private constructor fixes eventType once, so all notifications from
     * this instance go to a single channel.
     */
    private static final CloudMgrImpl INSTANCE = new CloudMgrImpl();

    /**
     * Non-null only while the merge-decision query is outstanding. synchronize refuses to run
     * while it is set.
     */
    private HttpSession querySession;
    /**
     * Non-null from a successful post until the response has been fully applied or has failed. It
     * doubles as the "sync busy" flag for synchronize, incrementChangeCount and getCloudStatus.
     */
    private HttpSession syncSession;
    /**
     * Non-null while the device-registration request is outstanding. Its reply is only logged.
     */
    private HttpSession addDevSession;
    private ListObserver listObserver;
    private LogoutObserver logoutObserver;
    private KwTimer heartbeatTimer;
    /**
     * True only while processResponse is applying already-parsed items. Combined with a non-null
     * syncSession, it stops change counting and makes getCloudStatus report
     * CLOUD_PROCESS_RESPONSE.
     */
    private boolean processing;//处理同步过程中收到的数据的过程
    /**
     * Number of synchronize calls still to skip. It is derived from the server's waittime field
     * and decremented once per skipped call.
     */
    private int waitTime;//服务器通知的等待时间
    private EventType eventType;
    /**
     * Consecutive sync failures. It is reset to 0 on any sync completion and after each fifth
     * failure is reported.
     */
    private int failCount;

    private CloudMgrImpl() {
        eventType = DeviceUtil.isNewCloudSync() ? EventType.OBSERVER_CLOUD_NEW : EventType.OBSERVER_CLOUD;
    }

    public static CloudMgrImpl getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化参数，在音乐列表加载完毕后，触发同步操作
     */
    @Override
    public void reset() {
        // Each observer registers itself in its constructor. ListObserver also runs onLoading
        // immediately when the list manager is already ready, so calling reset can start a query
        // or a sync at once.
        LogFacade.debug("CloudMgrImpl", "init(start)");
        //模块内部监听音乐列表加载完毕后的信号
        listObserver = new ListObserver();
        logoutObserver = new LogoutObserver();

        LogFacade.debug("CloudMgrImpl", "init(ok)");
    }

    /**
     * 释放占用资源，停止数据同步操作
     */
    @Override
    public void release() {
        // Unregistering first stops list-load and logout events from reaching this instance. After
        // each session is cancelled its field is nulled, so any late callback for it matches no
        // branch in onComplete or onFailed.
        if (listObserver != null) {
            listObserver.unregister();
            listObserver = null;
        }
        if (logoutObserver != null) {
            logoutObserver.unregister();
            logoutObserver = null;
        }

        if (querySession != null) {
            querySession.cancel();
            querySession = null;
        }

        if (syncSession != null) {
            syncSession.cancel();
            syncSession = null;
        }

        if (addDevSession != null) {
            addDevSession.cancel();
            addDevSession = null;
        }

        if (heartbeatTimer != null) {
            heartbeatTimer.stop();
            heartbeatTimer = null;
        }

        // Clearing the back-off and the processing flag lets the next reset start syncing without
        // inheriting a busy state.
        processing = false;
        waitTime = 0;
        LogFacade.debug("CloudMgrImpl", "release(ok)");
    }

    /**
     * 对本地列表发生变化时，进行计数修改，以便在后台定时同步时，对比是否变化
     *
     * @param lm 变化的音乐列表
     */
    public void incrementChangeCount(MusicListInner lm) {
        // While a response is being applied, edits are not counted. The handlers read a count
        // above 1 as a user edit made during the sync, and that count must not be produced by the
        // apply step itself.
        if (syncSession != null && processing) {
            //正在处理同步返回的数据时，不修改变化标记
            return;
        }

        // Example: 0 becomes 1 and marks the list dirty. If buildCommand has already set it to 1
        // for an in-flight request, this makes it 2, which the process* handlers treat as changed
        // during sync.
        lm.setChangeCount(lm.getChangeCount() + 1);
    }

    /**
     * 根据本地数据是否修改，将数据同步至后台服务器
     *
     * @return true 触发了同步操作，false 未进行同步操作
     */
    public boolean startSync() {
        // The heartbeat and both HTTP callbacks start syncs through this method. With the new
        // cloud sync mode on, this class never posts a sync.
        if (DeviceUtil.isNewCloudSync()) {
            LogManager.info("CloudMgrImpl", "synchronize 使用新版同步，旧版不使用了");
            return false;
        } else {
            return synchronize();
        }
    }

    /**
     * Checks run in order: no request in flight, an acceptable login state, lists loaded, no
     * server back-off, and a non-empty command. The method returns true only after the post was
     * accepted and listeners were sent onReset.
     */
    public boolean synchronize() {

        LogFacade.debug("CloudMgrImpl", "synchronize(start)");

        // A pending query must finish first, because its result may merge user 0's lists into the
        // current ones before they are uploaded.
        if (syncSession != null || querySession != null) {
            //如果正在同步或者正在询问列表合并情况，不能发起新的同步请求。
            LogFacade.debug("CloudMgrImpl", "synchronize(return):正在同步或者正在询问列表合并情况，不能发起新的同步请求");
            return false;
        }

        // Syncing is refused for both the LEVEL_UNKNOWN and the MODE_LOOP login states. Only the
        // first one logs a warning.
        if (UserInfoProvider.getUserInfoStore().getLoginState() == AppSettings.LEVEL_UNKNOWN) {
            LogFacade.warn("CloudMgrImpl", "synchronize(error):非登陆状态下不能同步");
            return false;
        } else if (UserInfoProvider.getUserInfoStore().getLoginState() == AppSettings.MODE_LOOP) {
            return false;
        }

        //处于加载状态，不能同步
        if (!ListManagerFactory.getListMgr().isReady()) {
            LogFacade.warn("CloudMgrImpl", "synchronize(error):列表正在加载，不能同步。");
            return false;
        }

        //如果上次同步服务器返回忙，需要等待一段时间。
        if (waitTime > 0) {
            --waitTime;
            LogFacade.warn("CloudMgrImpl", "synchronize(error):服务器忙。");
            return false;
        }

        // buildCommand has side effects before the post is attempted. It sets the change count of
        // each listed item to 1 and raises createRetryCount for unsent lists, whether or not the
        // post below succeeds.
        String command = this.buildCommand();
        // The command is empty only when none of the default, PC-default or favourite lists exist
        // and there are no user-created or pending-delete lists.
        if (TextUtils.isEmpty(command)) {
            LogFacade.warn("CloudMgrImpl", "synchronize(error):command empty");
            return false;
        }

        // The sync URL carries the current user's uid and sid. The command itself travels as the
        // POST body.
        String requestString = UrlManagerUtils.getCloudUnCheckUrl(UserInfoProvider.getUserInfoStore().getUserInfo().getUid(), UserInfoProvider.getUserInfoStore().getUserInfo().getSid());
        syncSession = new HttpSession();
        // A 10-second timeout bounds how long syncSession can block further syncs before onFailed
        // clears it.
        syncSession.setTimeout(10000L);

        byte[] cmdUtf8;
        try {
            cmdUtf8 = command.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            // The session must be cleared on every early exit. Otherwise synchronize would keep
            // refusing to run.
            syncSession = null;
            return false;
        }

        // The result arrives later through onComplete or onFailed, which match the session by
        // identity against syncSession.
        boolean success = syncSession.asyncPost(requestString, this, cmdUtf8);
        if (!success) {
            LogFacade.warn("CloudMgrImpl", "synchronize(error):httpSync.asyncPost error");
            syncSession = null;
            return false;
        }

        LogFacade.debug("CloudMgrImpl", "synchronize(ok)");

        // onReset tells ToggleListener observers that a sync has started. onToggle later reports
        // its outcome.
        MessageManager.getInstance().send(this.eventType, new MessageManager.MessageTask<ToggleListener>() {
            @Override
            public void handle() {
                current.onReset();
            }
        });
        return true;
    }

    /**
     * Cancels any earlier registration request and registers this device's key for the current
     * uid. The merge flag is marked done right away instead of waiting for the reply.
     */
    private void addDevice() {

        if (addDevSession != null) {
            LogFacade.warn("CloudMgrImpl", "addDevOk:null != httpAddDev");
            addDevSession.cancel();
        }

        String url = UrlManagerUtils.getAddDeviceUrl(UserInfoProvider.getUserInfoStore().getUserInfo().getUid(), UserInfoProvider.getUserInfoStore().getUserInfo().getSid(), DeviceUtils.getDeviceKey());
        addDevSession = new HttpSession();
        addDevSession.setTimeout(10000L);
        addDevSession.setUseCache(false);

        addDevSession.asyncGet(url, this);

        // The key is the uid followed by "merger". ListObserver.onLoading reads it, so once it is
        // true the merge query is not sent again for this uid.
        ConfigStore.setBoolValue("list", UserInfoProvider.getUserInfoStore().getUserInfo().getUid() + "merger", true, false);

        LogFacade.debug("CloudMgrImpl", "addDevOk(ok):" + url.toString());
    }

    //把本地保存的用户0的列表合并到当前列表中
    private void mergeLists() {
        // Lists of uid 0 are loaded into a separate MusicListSet, so the current manager's lists
        // are only changed through appendMusics and createList below.
        LogFacade.debug("CloudMgrImpl", "merge(start)");
        MusicListSet storage = new MusicListSet();
        storage.loadListsFromDb(0L, false);

        MusicList defaultList = storage.getListByType(ListType.LIST_DEFAULT);
        if (defaultList != null) {
            LogFacade.debug("CloudMgrImpl", "merge(mid): defaultList size " + defaultList.size());
            if (defaultList.size() > 0) {
                // Songs are appended to the current list of the same type. Existing songs are left
                // in place.
                ListManagerFactory.getListMgr().appendMusics(ListType.LIST_DEFAULT.getTypeName(), defaultList.subList(0, defaultList.size()));
            }
        }

        MusicList favoriteList = storage.getListByType(ListType.LIST_MY_FAVORITE);
        if (favoriteList != null) {
            LogFacade.debug("CloudMgrImpl", "merge(mid): favoriteList size " + favoriteList.size());
            if (favoriteList.size() > 0) {
                ListManagerFactory.getListMgr().appendMusics(ListType.LIST_MY_FAVORITE.getTypeName(), favoriteList.subList(0, favoriteList.size()));
            }
        }

        LogFacade.debug("CloudMgrImpl", "merge favoriteList---------------->");

        Collection<MusicList> userLists = storage.getMusicListsByType(ListType.LIST_USER_CREATE);
        if (userLists != null) {
            for (MusicList userList : userLists) {
                //重名时在名称后加序号
                String name = userList.getName();
                // Example: if "Rock" and "Rock(1)" both exist, the loop tries "Rock(1)" and then
                // "Rock(2)". The suffix is always built from the original name, so suffixes never
                // stack.
                int index = 1;
                while (ListManagerFactory.getListMgr().findList(name) != null) {
                    name = userList.getName() + "(" + Integer.toString(index) + ")";
                    index++;
                }
                ListManagerFactory.getListMgr().createList(userList.getType(), name);
                if (userList.size() > 0) {
                    ListManagerFactory.getListMgr().appendMusics(name, userList.subList(0, userList.size()));
                }
                LogFacade.debug("CloudMgrImpl", "merge(mid):list name " + name + ", list size " + userList.size());
            }
        }

        // Registration runs after every merge and also sets the per-uid merge flag.
        addDevice();
        LogFacade.debug("CloudMgrImpl", "merge(ok)");
    }

    /**
     * Merging is skipped only when result is "ok", exist is present and not "no", and enrolled is
     * present and not "no". Every other combination, including a missing or non-ok result, merges
     * user 0's lists.
     */
    private void processQueryResult(String response) {
        LogFacade.debug("CloudMgrImpl", "processQuery(start):" + response);
        ResponseParser parser = new ResponseParser(response);
        String result = parser.getValue("result");
        if (result != null && result.equals("ok")) {
            String exist = parser.getValue("exist");
            if (exist != null && !exist.equals("no")) {
                String enrolled = parser.getValue("enrolled");
                if (enrolled == null || enrolled.equals("no")) {
                    mergeLists();
                }
            } else {
                mergeLists();
            }
        } else {
            LogFacade.warn("CloudMgrImpl", "processQuery:" + (result == null ? "" : result));
            mergeLists();
        }

        // The flag is set whether or not a merge happened, so the query runs at most once per uid
        // until the stored value changes.
        ConfigStore.setBoolValue("list", UserInfoProvider.getUserInfoStore().getUserInfo().getUid() + "merger", true, false);
        LogFacade.debug("CloudMgrImpl", "processQuery(ok):" + response);
    }

    @Override
    public void onComplete(HttpSession httpSession, HttpResult httpResult) {
        LogFacade.debug("CloudMgrImpl", "IHttpNotifyFinish(start)");
        // Every HTTP completion is logged as a cloud success, including query and
        // device-registration replies.
        ServiceLogReporter.logCloudEvent(CloudLog.LogType.Success);

        if (httpSession == querySession) {
            LogFacade.debug("CloudMgrImpl", "IHttpNotifyFinish(mid):httpQuery");

            processQueryResult(httpResult.dataToString());
            // querySession must be null before startSync, because synchronize refuses to run
            // while a query is outstanding.
            querySession = null;
            startSync();
            // The heartbeat starts only after the first post-query sync attempt. startHeartbeat
            // replaces any running timer.
            startHeartbeat();
        } else if (httpSession == syncSession) {
            // Any completed sync request ends the failure streak, even if its body later fails to
            // parse or reports a non-ok result.
            failCount = 0;
            LogFacade.debug("CloudMgrImpl", "IHttpNotifyFinish(mid):httpSync");
            // Decompressing and applying the reply runs on a pool thread. The listener is notified
            // from that thread once syncSession has been cleared.
            final byte[] body = httpResult.data;
            KwThreadPool.execute(KwThreadPool.JobType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    if (body != null) {
                        success = processResponse(body);
                    }

                    // syncSession is cleared only after processResponse returns. For the whole
                    // parse-and-apply phase, synchronize refuses to start another sync and
                    // getCloudStatus reports CLOUD_PROCESS_RESPONSE.
                    syncSession = null;

                    final boolean fSuccess = success;
                    MessageManager.getInstance().send(CloudMgrImpl.this.eventType, new MessageManager.MessageTask<ToggleListener>() {
                        @Override
                        public void handle() {
                            current.onToggle(fSuccess);
                        }
                    });
                }
            });
        } else if (httpSession == this.addDevSession) {
            String recvData = httpResult.dataToString();
            LogFacade.debug("CloudMgrImpl", "IHttpNotifyFinish(mid):httpAddDev " + recvData);
            // Clearing the field lets a later addDevice start without cancelling anything.
            addDevSession = null;
        }

    }

    @Override
    public void onResult(HttpSession httpSession, int contentLength, HttpResult httpResult) {
    }

    @Override
    public void onData(HttpSession request, int bytesSent, int totalBytesSent, byte[] last, int totalBytesExpectedToSend) {
    }

    @Override
    public void onFailed(HttpSession httpSession, final HttpResult httpResult) {
        LogFacade.info("CloudMgrImpl", "IHttpNotifyFailed(start):" + httpResult.errorMessage);

        // A failed query is treated as "merge needed". The flow then continues exactly as for a
        // successful query: clear the session, sync, start the heartbeat.
        if (httpSession == querySession) {
            LogFacade.debug("CloudMgrImpl", "IHttpNotifyFailed(mid):httpQuery");
            mergeLists();//查询是否合并，网络错误合并。
            querySession = null;
            startSync();
            startHeartbeat();
        } else if (httpSession == syncSession) {
            LogFacade.debug("CloudMgrImpl", "IHttpNotifyFailed(mid):httpSync");

            // Example: failures one to four are only counted. The fifth consecutive failure makes
            // the count 5, which is reported once and resets the counter, so reports come every
            // fifth failure in a row.
            if (++failCount > 4) {
                // 上报同步失败次数
                ServiceLogReporter.logCloudEvent(CloudLog.LogType.Fail);
                LogFacade.reportRecord(LogDef.LogType.CLOUD.name(), null, 1);
                failCount = 0;
            }

            //同步失败，把同步过程中删除的列表重新放回待删除缓存
            Collection<MusicList> list = ListManagerFactory.getListMgr().getListsByType(ListType.LIST_DELETE_CACHE2);
            ListManagerFactory.getListMgr().deleteListsByType(ListType.LIST_DELETE_CACHE2);
            if (list != null) {
                Iterator<MusicList> iterator = list.iterator();
                while (iterator.hasNext()) {
                    MusicList m = iterator.next();
                    ListManagerFactory.getListMgr().createList(ListType.LIST_DELETE_CACHE1, m.getName());
                    MusicListInner inner = (MusicListInner) ListManagerFactory.getListMgr().findList(m.getName());
                    MusicListInner cached = (MusicListInner) m;
                    inner.setCloudId(cached.getCloudId());
                    inner.setVersion(cached.getVersion());
                }
            }

            // Observers get onToggle(false) while syncSession is still set. It is cleared only as
            // the last step of this branch.
            MessageManager.getInstance().send(this.eventType, new MessageManager.MessageTask<ToggleListener>() {
                @Override
                public void handle() {
                    current.onToggle(false);
                }
            });

            syncSession = null;
        } else if (httpSession == addDevSession) {
            addDevSession = null;
            LogFacade.debug("CloudMgrImpl", "IHttpNotifyFailed(mid):httpAddDev");
        }

    }

    /**
     * The timer runs only when timer sync is enabled. Stopping the old timer first keeps a single
     * tick source, and the 300000 ms period is also the divisor that turns the server's waittime
     * into waitTime.
     */
    private void startHeartbeat() {
        if (DeviceUtil.isTimerSyncEnabled()) {
            if (heartbeatTimer != null) {
                heartbeatTimer.stop();
            }
            heartbeatTimer = new KwTimer(this);
            heartbeatTimer.start(300000);
        }
    }

    @Override
    public void onTick(KwTimer kwTimer) {
        // Ticks from any timer other than the current heartbeatTimer are ignored, so a replaced
        // timer cannot trigger syncs.
        if (kwTimer == heartbeatTimer) {
            startSync();
        }
    }

    @Override
    public CloudStatus getCloudStatus() {
        // Only the sync request is reflected in the status. Pending query or device-registration
        // requests still report CLOUD_IDLE.
        if (syncSession != null) {
            if (processing) {
                return CloudStatus.CLOUD_PROCESS_RESPONSE;
            }

            return CloudStatus.CLOUD_REQUEST;
        }

        return CloudStatus.CLOUD_IDLE;

    }

    /**
     * Listens on the user-info channel. After a successful logout it tears down timers, sessions
     * and back-off state like release does, but it leaves both observers registered.
     */
    private class LogoutObserver implements ResultListener {

        public LogoutObserver() {
            MessageManager.getInstance().register(EventType.OBSERVER_USERINFO, this);
        }

        @Override
        public void onCheck(boolean isChecked, String password) {

        }

        @Override
        public void onResult(boolean success, String errMsg, int logoutType) {
            LogFacade.info("CloudMgrImpl", "OnLogout: " + success + " msg: " + errMsg + " logoutType: " + logoutType);
            // A failed logout changes nothing, so any in-flight sync continues under the old
            // account.
            if (success) {
                if (heartbeatTimer != null) {
                    heartbeatTimer.stop();
                    heartbeatTimer = null;
                }

                if (syncSession != null) {
                    syncSession.cancel();
                    syncSession = null;
                }

                if (querySession != null) {
                    querySession.cancel();
                    querySession = null;
                }

                if (addDevSession != null) {
                    addDevSession.cancel();
                    addDevSession = null;
                }
                processing = false;
                waitTime = 0;
            }
        }

        @Override
        public void onResultWithText(boolean success, String errMsg, String result) {
        }

        public void unregister() {
            MessageManager.getInstance().unregister(EventType.OBSERVER_USERINFO, this);
        }
    }

    /**
     * 是否允许同步，始终返回true
     */
    public boolean isSyncEnabled() {
        return true;
    }

    /**
     * Command order is default, PC default (only when present), favourite, each user-created list,
     * then pending deletes. The method also rewrites change counts and retry counters as it goes.
     */
    public String buildCommand() {
        //build list
        isSyncEnabled();
        StringBuilder cmdString = new StringBuilder();

        // appendList returns false when the default list is missing. That result is ignored, so a
        // missing default list just contributes nothing.
        appendList(ListType.LIST_DEFAULT, cmdString);
        //PC端导入的默认列表存在时才提交
        if (ListManagerFactory.getListMgr().getDefaultList(ListType.LIST_PC_DEFAULT) != null) {
            appendList(ListType.LIST_PC_DEFAULT, cmdString);
        }
        appendList(ListType.LIST_MY_FAVORITE, cmdString);

        Collection<MusicListInner> list = (Collection<MusicListInner>) (Collection) ListManagerFactory.getListMgr().getAllLists();
        for (MusicListInner item : list) {
            ListType listType = item.getType();
            if (listType != ListType.LIST_USER_CREATE) {
                continue;
            }

            // A cloud id of 0 means the server has not yet acknowledged the list. processAdd
            // assigns the id when an ADD succeeds.
            if (0L == item.getCloudId()) {
                //尚未上传的歌单，最多尝试添加3次
                if (item.createRetryCount < 3) {
                    item.createRetryCount += 1;
                    ListCommandUtil.appendAdd(cmdString, item);
                    // A change count of exactly 1 marks a list as sent in this request. Any user
                    // edit before the response arrives pushes it above 1, and the process*
                    // handlers read that as "changed during sync" and leave the list for the next
                    // round.
                    item.setChangeCount(1);
                }
            } else {
                // A count above 0 means edited since the last confirmed sync, so an update is
                // sent. Otherwise a check lets the server report remote changes.
                if (item.getChangeCount() > 0) {
                    ListCommandUtil.appendUpdate(cmdString, item);
                    item.setChangeCount(1);
                } else {
                    ListCommandUtil.appendCheck(cmdString, item);
                }
            }
        }

        //待删除的列表
        Collection<MusicList> list1 = ListManagerFactory.getListMgr().getListsByType(ListType.LIST_DELETE_CACHE1);
        if (list1 != null) {
            for (Iterator iterator = list1.iterator(); iterator.hasNext(); ) {
                MusicList item = (MusicList) iterator.next();

                ListCommandUtil.appendDelete(cmdString, (MusicListInner) item);
            }
        }

        return cmdString.toString();
    }

    /**
     * Reacts only to onLoading; the other list events are ignored. The constructor calls onLoading
     * itself when lists are already ready, so registering after the load finished still starts the
     * flow.
     */
    private class ListObserver implements MusicListLoadListener {

        public ListObserver() {
            MessageManager.getInstance().register(EventType.OBSERVER_LIST, this);
            if (ListManagerFactory.getListMgr().isReady()) {
                this.onLoading();
            }
        }

        @Override
        public void onPairLoaded(String currPlay, String pinName) {

        }

        @Override
        public void onLoading() {
            LogFacade.debug("CloudMgrImpl", "IListObserver_loadComplete(start):" + UserInfoProvider.getUserInfoStore().getUserInfo().getUid());
            // An unknown login state stops the flow here, so neither the query nor the heartbeat
            // starts.
            if (UserInfoProvider.getUserInfoStore().getLoginState() == AppSettings.LEVEL_UNKNOWN) {
                return;
            }

            // Uid 0 is the account whose lists mergeLists folds into a real account. With uid 0
            // this method neither queries nor syncs.
            if (UserInfoProvider.getUserInfoStore().getUserInfo().getUid() != 0) {

                // Reads the per-uid flag set by addDevice or processQueryResult. If it is false,
                // the server is asked whether to merge first.
                boolean merger = ConfigStore.getBoolValue("list", UserInfoProvider.getUserInfoStore().getUserInfo().getUid() + "merger", false);

                LogFacade.debug("CloudMgrImpl", "IListObserver_loadComplete(mid):merger " + merger);
                if (!merger) {
                    // Any earlier query is cancelled and replaced. Its late callback no longer
                    // matches querySession and is ignored.
                    if (querySession != null) {
                        querySession.cancel();
                    }
                    querySession = new HttpSession();
                    querySession.setTimeout(10000L);
                    querySession.setUseCache(false);

                    String url = UrlManagerUtils.getCheckDeviceUrl();
                    querySession.asyncGet(url, CloudMgrImpl.this);
                } else if (UserInfoProvider.getUserInfoStore().getUserInfo().getUid() != 0) {
                    LogFacade.debug("CloudMgrImpl", "IListObserver_loadComplete(ok): 不需要合并，直接同步。");
                    startSync();
                    startHeartbeat();
                }
            }

        }

        @Override
        public void onListLoaded(String s, List<Music> list, List<Music> list1) {

        }

        @Override
        public void onClear() {

        }

        @Override
        public void onLoadError(String errMsg) {

        }

        @Override
        public void onEmpty() {

        }

        @Override
        public void onTitle(String title) {

        }

        @Override
        public void onUrl(String s) {

        }

        public void unregister() {
            MessageManager.getInstance().unregister(EventType.OBSERVER_LIST, this);
        }
    }

    /**
     * Builds a new user-created list from a server item under a unique local name. It is inserted
     * only when no list has the server's name or that list's music hash differs, so a same-named
     * list with the same songs counts as already present.
     */
    void insertList(CloudListItem node) {
        if (node != null && !TextUtils.isEmpty(node.name)) {
            LogFacade.debug("CloudMgrImpl", "insertListFromResponse(start):" + node.name);

            MusicListInner listConflict = (MusicListInner) ListManagerFactory.getListMgr().findList(node.name);
            // getUniqueListName is asked for the server's name up front. On a clash it may return
            // a different name, which the rename step below tries to undo.
            MusicListInner listInsert = new MusicListInner(ListType.LIST_USER_CREATE, ListManagerFactory.getListMgr().getUniqueListName(node.name));
            if (!node.musics.isEmpty()) {
                listInsert.addMusicList(node.musics, false);
            }
            // Example: if a local list "Mix" has the same music hash as the server's "Mix",
            // nothing is inserted. If the hashes differ, a copy is inserted, possibly under an
            // altered name.
            if (listConflict == null || listConflict.getMusicHash() != listInsert.getMusicHash()) {
                listInsert.setCloudId(node.cloudId);
                listInsert.setVersion(node.version);
                // The list arrives already in step with the server, so its change count starts at
                // 0 and the next buildCommand sends only a check.
                listInsert.setChangeCount(0);
                listInsert.setSignature(node.signature);

                if (((ListMgrImpl) ListManagerFactory.getListMgr()).insertList(listInsert)) {
                    // If getUniqueListName had to alter the name, setListName tries to claim the
                    // server's name. This may rename a conflicting list that was never uploaded.
                    if (!node.name.equals(listInsert.getName())) {
                        this.setListName(listInsert, node.name);
                    }
                }
            }
        }
    }

    /**
     * Used for the three single-instance list types. It returns whether the list exists, and sets
     * the count to 1 after an update so edits made during the request show up as 2.
     */
    private boolean appendList(ListType type, StringBuilder strBuf) {
        MusicListInner mListInner = (MusicListInner) ListManagerFactory.getListMgr().getDefaultList(type);
        if (mListInner != null) {
            //有修改则提交更新命令，否则提交检查命令
            if (mListInner.getChangeCount() > 0) {
                ListCommandUtil.appendUpdate(strBuf, mListInner);
                mListInner.setChangeCount(1);
            } else {
                ListCommandUtil.appendCheck(strBuf, mListInner);
            }

            return true;
        }

        return false;
    }

    /**
     * The body is zlib-deflated UTF-8 text. A header block of key lines ends at the first empty
     * line, then data blocks are separated by empty lines and end at an empty block or end of
     * stream. Items are applied only when the header's result is exactly "ok", and the method
     * returns that success flag.
     */
    boolean processResponse(byte[] responseBody) {
        List<CloudListItem> itemlist = new ArrayList();
        InflaterInputStream inputStream;
        BufferedReader reader;
        try {
            inputStream = new InflaterInputStream(new ByteArrayInputStream(responseBody));
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        final int STATE_PROCESS_COMMAND = 0; //处理命令字段
        final int STATE_PROCESS_DATA = 1; //处理数据字段
        int state = STATE_PROCESS_COMMAND;
        boolean success = false;
        long parseStart = System.currentTimeMillis();
        while (true) {
            if (state == STATE_PROCESS_COMMAND) {
                //解析返回状态字段
                List<String> commandString = new ArrayList<>();
                String line;
                while (true) {
                    try {
                        // readLine returns null at end of stream, and TextUtils.isEmpty treats
                        // null like an empty line, so EOF ends the header and closes the last data
                        // block.
                        line = reader.readLine();
                        LogFacade.info("CloudMgrImpl", "line: " + line);
                        if (TextUtils.isEmpty(line)) {
                            break;
                        }
                        commandString.add(line);
                    } catch (IOException | OutOfMemoryError e) {
                        break;
                    }
                }

                if (!commandString.isEmpty()) {
                    ResponseParser parsor = new ResponseParser(commandString);

                    if (parsor.containsKey("result")) {
                        // A missing result key leaves success false, so the data is parsed but
                        // none of it is applied.
                        success = parsor.getValue("result").equals("ok");
                    }

                    if (parsor.containsKey("waittime")) {
                        try {
                            // Example: waittime 1200 gives 1200 * 1000 / 300000 = 4 skipped syncs.
                            // Any value below 300 gives 0, so short waits are ignored.
                            waitTime = Integer.valueOf(parsor.getValue("waittime")).intValue() * 1000 / 300000;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // On an invalid-user reply the online logout is posted as a delayed task
                    // rather than run on this pool thread. The logout observer then cancels the
                    // remaining sync state.
                    if (!"ok".equals(parsor.getValue("result")) && "USER_INVALID".equals(parsor.getValue("reason"))) {
                        LogFacade.info("CloudMgrImpl", "USER_INVALID cickLogout");
                        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                            @Override
                            public void handle() {
                                UserInfoProvider.getUserInfoStore().logoutOnline();
                            }
                        });
                    }

                    // An empty header means no usable reply. The outer loop breaks with success
                    // false.
                    state = STATE_PROCESS_DATA;
                } else {
                    break;
                }
            } else {
                //数据块之间以空行分隔，空块表示数据结束
                CloudListItem ret = new CloudListItem();
                int startLine = 0;
                String line;
                while (true) {
                    try {
                        line = reader.readLine();
                        LogManager.info("ICloudMgr", "processResponse line " + line);
                        // Example: the lines "a", "b", "", "c", "", "" produce two items, [a,b]
                        // and [c]. The second consecutive empty line ends the data section.
                        if (!TextUtils.isEmpty(line)) {
                            startLine++;
                            ret.parseLine(line);
                        } else {
                            if (startLine > 0) {
                                itemlist.add(ret);
                                ret = new CloudListItem();
                                startLine = 0;
                            } else {
                                break;
                            }
                        }
                    } catch (IOException | OutOfMemoryError e) {
                        break;
                    }
                }

                // Only one header and one data section are read per response. Anything after the
                // empty block is ignored.
                break;
            }
        }

        try {
            reader.close();
        } catch (IOException e1) {
        }

        LogFacade.debug("CloudMgrImpl", "parse music time " + (System.currentTimeMillis() - parseStart));

        // When the reply is not ok, the parsed items are dropped. Change counts stay at 1 or more,
        // so the next buildCommand sends updates for the same lists again.
        if (success) {
            processing = true;
            long currentTime = System.currentTimeMillis();

            //先处理删除，再处理其他命令，最后处理没有命令的数据
            Iterator iterator;
            // The first pass takes items whose result or operation contains "DEL". The second
            // takes items with a non-empty operation and no "DEL" in either field. The third takes
            // items with an empty operation.
            for (iterator = itemlist.iterator(); iterator.hasNext(); ) {
                CloudListItem node = (CloudListItem) iterator.next();
                if (node.result.contains("DEL") || node.operation.contains("DEL")) {
                    this.processList(node);
                }
            }

            for (iterator = itemlist.iterator(); iterator.hasNext(); ) {
                CloudListItem node = (CloudListItem) iterator.next();
                if (!node.result.contains("DEL") && !node.operation.contains("DEL") && !TextUtils.isEmpty(node.operation)) {
                    this.processList(node);
                }
            }

            for (iterator = itemlist.iterator(); iterator.hasNext(); ) {
                CloudListItem node = (CloudListItem) iterator.next();
                if (TextUtils.isEmpty(node.operation)) {
                    this.processList(node);
                }
            }

            LogFacade.info("CloudMgrImpl", "processResponse time " + (System.currentTimeMillis() - currentTime));
            // The deletes in LIST_DELETE_CACHE1 were sent in this request and the server answered
            // ok, so they are dropped.
            ListManagerFactory.getListMgr().deleteListsByType(ListType.LIST_DELETE_CACHE1);

            // Lists deleted while this request was in flight wait in LIST_DELETE_CACHE2. Moving
            // them to LIST_DELETE_CACHE1, with cloud id and version, queues them for the next
            // command.
            Collection<MusicList> items = ListManagerFactory.getListMgr().getListsByType(ListType.LIST_DELETE_CACHE2);
            ListManagerFactory.getListMgr().deleteListsByType(ListType.LIST_DELETE_CACHE2);
            if (items != null) {
                Iterator item = items.iterator();
                while (item.hasNext()) {
                    MusicList lm = (MusicList) item.next();
                    ListManagerFactory.getListMgr().createList(ListType.LIST_DELETE_CACHE1, lm.getName());
                    MusicListInner inner = (MusicListInner) ListManagerFactory.getListMgr().findList(lm.getName());
                    if (inner != null) {
                        MusicListInner cached = (MusicListInner) lm;
                        inner.setCloudId(cached.getCloudId());
                        inner.setVersion(cached.getVersion());
                    }
                }
            }

            LogFacade.info("CloudMgrImpl", "processResponse all time " + (System.currentTimeMillis() - currentTime));
            processing = false;
        }

        return success;
    }

    /**
     * Only these four list types are handled. A node with cloud id 0 is rejected before dispatch,
     * and an unknown or empty operation goes to processEmptyOperation.
     */
    boolean processList(CloudListItem node) {
        // The operation strings are compared exactly and are case-sensitive. Any other value,
        // including an empty one, goes to processEmptyOperation.
        if (node.type == ListType.LIST_DEFAULT //默认列表
                || node.type == ListType.LIST_PC_DEFAULT //导入
                || node.type == ListType.LIST_USER_CREATE //我的歌单
                || node.type == ListType.LIST_MY_FAVORITE) { //我喜欢列表
            if (0L == node.cloudId) {
                LogFacade.warn("CloudMgrImpl", "processList(error):cloudid = " + node.cloudId + ", name = " + StringUtils2.emptyIfNull(node.name));
                return false;
            }

            if (node.operation.equals("ADD")) {
                return this.processAdd(node);
            } else if (node.operation.equals("DEL")) {
                return this.processDelete(node);
            } else if (node.operation.equals("CHECK")) {
                return this.processCheck(node);
            } else if (node.operation.equals("UPDATE")) {
                return this.processUpdate(node);
            } else {
                return this.processEmptyOperation(node);
            }
        }
        return false;
    }

    /**
     * Normalises separators and then looks for a free name for lm. If the wanted name is held by a
     * list with cloud id 0 while lm has a cloud id, that other list is renamed out of the way
     * instead. Otherwise "[1]", "[2]" and so on are tried, with at most 19 alternatives.
     */
    void setListName(MusicListInner lm, String listName) {
        if (lm != null && !TextUtils.isEmpty(listName)) {
            String newName = ListMgrImpl.replaceSeparators(listName);
            int count = 1;

            while (true) {
                MusicListInner tmp = (MusicListInner) ListManagerFactory.getListMgr().findList(newName);
                // Example: "Mix" is held by an uploaded list and "Mix[1]" is free. The first pass
                // sets newName to "Mix[1]" and the second finds it free. Once count reaches 20 the
                // loop stops even if the name is still taken, and renameList's result decides what
                // happens.
                if (tmp != null && count < 20) {
                    //已上传的列表与未上传的同名列表冲突时，改掉未上传列表的名字
                    if (lm.getCloudId() > 0L && tmp.getCloudId() == 0L) {
                        // Example: the conflicting unsent list "Mix" becomes "Mix[1]", or
                        // "Mix[1][1]" if that is taken too. lm then takes "Mix".
                        String tmpName = tmp.getName() + "[1]";

                        while (ListManagerFactory.getListMgr().findList(tmpName) != null) {
                            tmpName = tmpName + "[1]";
                        }

                        ListManagerFactory.getListMgr().renameList(tmp.getName(), tmpName);
                        break;
                    }

                    newName = ListMgrImpl.replaceSeparators(listName + "[" + count + "]");
                    ++count;
                    continue;
                }

                break;
            }

            // If the rename fails, lm keeps its old name and count, and only a warning is logged.
            if (!ListManagerFactory.getListMgr().renameList(lm.getName(), newName)) {
                LogFacade.warn("CloudMgrImpl", "setListName(error):" + lm.getName() + "," + listName);
            } else {
                lm.setName(newName);
                if (!newName.equals(listName)) {
                    // A name differing from the server's raises the change count, so the next
                    // buildCommand sends an update carrying the local name.
                    lm.setChangeCount(lm.getChangeCount() + 1);
                }
            }
        }
    }

    /**
     * A result not starting with "FAIL" accepts the server state for the matched list.
     * "FAIL_SONG_OVERFLOW" only clears the dirty mark, and any other failure returns false with
     * counts left for a retry.
     */
    boolean processUpdate(CloudListItem node) {

        LogFacade.debug("CloudMgrImpl", "processUpdate(start):" + node.name);

        if (node.result != null && !node.result.startsWith("FAIL")) {
            MusicListInner mListInner = null;
            // The single-instance types are found by type. A missing PC default list is created so
            // the server's update has somewhere to land.
            if (node.type == ListType.LIST_DEFAULT || node.type == ListType.LIST_PC_DEFAULT || node.type == ListType.LIST_MY_FAVORITE) {
                mListInner = (MusicListInner) ListManagerFactory.getListMgr().getDefaultList(node.type);

                if (mListInner == null && node.type == ListType.LIST_PC_DEFAULT) {
                    LogFacade.error("CloudMgrImpl", "processUpdate(error): ListType.LIST_PC_DEFAULT nonexistend");
                    mListInner = (MusicListInner) ListManagerFactory.getListMgr().createList(node.type, node.type.getTypeName());
                }

                // A count above 1 means the user edited the list after the command was built.
                // Nothing is applied, and the next buildCommand sends an update again.
                if (mListInner != null && mListInner.getChangeCount() > 1) {
                    LogFacade.debug("CloudMgrImpl", "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
                    return false;
                }

            } else if (node.type == ListType.LIST_USER_CREATE) {
                // The list is looked up by cloud id first. The local id fallback covers a list
                // whose cloud id is not yet stored locally.
                mListInner = ListCommandUtil.findByCloudId(node.type, node.cloudId);

                if (mListInner == null) {
                    mListInner = ListCommandUtil.findByLocalId(node.type, node.localId);
                }

                if (mListInner != null) {
                    if (mListInner.getChangeCount() > 1) {
                        LogFacade.debug("CloudMgrImpl", "processUpdate(mid): 同步过程中修改,先不处理，下次同步一并处理 ");
                        return false;
                    }
                } else {
                    // A list deleted during the request is waiting in LIST_DELETE_CACHE2. Storing
                    // the new version there lets the queued delete carry the server's latest
                    // version.
                    mListInner = ListCommandUtil.findByCloudId(ListType.LIST_DELETE_CACHE2, node.cloudId);
                    if (mListInner != null) {
                        LogFacade.debug("CloudMgrImpl", "processUpdate(mid): 提交的过程中被删除。最终目的还是要删除。");
                        mListInner.setVersion(node.version);
                        return true;
                    } else {
                        LogFacade.error("CloudMgrImpl", "processUpdate(error): list nonexistend");
                    }
                }
            } else {
                LogFacade.error("CloudMgrImpl", "processUpdate(error): error type " + node.type.getTypeName());
            }

            if (mListInner != null) {
                mListInner.setVersion(node.version);
                // Clearing the count marks the list as in step, so the next command sends only a
                // check for it.
                mListInner.setChangeCount(0);
                mListInner.setSignature(node.signature);

                if (node.type == ListType.LIST_USER_CREATE && !mListInner.getName().equals(node.name)) {
                    this.setListName(mListInner, node.name);
                }

                //服务器合并过歌曲，替换本地歌曲列表
                if (node.result.equals("OK_MERGEED")) {
                    this.replaceMusic(node.musics, mListInner);
                }
            } else {
                //找不到对应的列表时，按服务器返回的数据插入
                LogFacade.error("CloudMgrImpl", "processUpdate(error):不应该找不到对应的列表 " + node.name);
                // With no matching list, the server's copy is inserted as a new user-created list,
                // subject to insertList's name and hash check.
                this.insertList(node);
            }

            return true;
        } else if (node.result.equals("FAIL_SONG_OVERFLOW")) {
            LogFacade.debug("CloudMgrImpl", "processUpdate(mid):FAIL_SONG_OVERFLOW " + node.name);

            MusicListInner updateItem = ListCommandUtil.findByCloudId(node.type, node.cloudId);
            if (updateItem != null) {
                updateItem.setChangeCount(0);
            } else {
                //列表可能在同步过程中被删除了
                updateItem = ListCommandUtil.findByCloudId(ListType.LIST_DELETE_CACHE1, node.cloudId);
                if (updateItem == null) {
                    updateItem = ListCommandUtil.findByCloudId(ListType.LIST_DELETE_CACHE2, node.cloudId);
                }

                if (updateItem != null) {
                    updateItem.setVersion(node.version);
                    updateItem.setCloudId(node.cloudId);
                    LogFacade.debug("CloudMgrImpl", "processUpdate(mid):同步的过程中可能被删除了");
                } else {
                    LogFacade.error("CloudMgrImpl", "processUpdate(error):严重错误");
                    return false;
                }
            }

            return true;
        } else {
            LogFacade.warn("CloudMgrImpl", "processUpdate(error):" + node.result);
            return false;
        }
    }

    /**
     * Makes lm follow srcList while leaving local-file entries in place: i walks lm and j walks
     * srcList. Example: local [A, L(local file), B] and server [A, C]. A matches, C skips L, and C
     * replaces B, giving [A, L, C] with deleted [B] and added [C].
     */
    void replaceMusic(List<Music> srcList, final MusicListInner lm) {
        int i = 0;
        int j = 0;
        final List<Music> deleteItems = new ArrayList();
        final List<Music> addItems = new ArrayList();

        for (; j < srcList.size(); ++j) {
            Music src = srcList.get(j);

            // The loop body runs once per server song, except that a continue skips over local
            // files. A null entry in srcList is passed over without moving i.
            while (src != null) {
                //逐首比较本地歌曲，和服务器发送的不同就替换
                if (i < lm.size()) {
                    Music dest = lm.getMusicAt(i);

                    if (!dest.isSameMusic(src)) {
                        if (dest.isLocalFile()) {
                            LogFacade.debug("CloudMgrImpl", "replaceMusic:本地歌曲和正在播放的歌曲不能被替换。比较下一首。" + i);
                            i++;
                            continue;
                        }

                        // The removed song is recorded only when replaceMusicAt returns non-null.
                        // The recorded item is dest, the song that was at index i.
                        Music deleteItem = lm.replaceMusicAt(i, src);
                        if (deleteItem != null) {
                            deleteItems.add(dest);
                            addItems.add(src);
                        }
                    }
                } else {
                    //本地列表已比较完，直接追加到列表中
                    lm.addMusic(src, false);

                    addItems.add(src);
                }
                ++i;
                break;
            }
        }

        //服务器歌曲数量比本地歌曲少，删除后面多余的歌曲。
        if (i < lm.size()) {
            // Every removed tail song is inserted at the same index, so going backwards from the
            // end still leaves them in original order. Example: tail [X, Y] is added as Y and then
            // X at the same slot, giving [X, Y].
            int listIndex = deleteItems.size();

            for (j = lm.size() - 1; j >= i && j >= 0; --j) {
                Music mDel = lm.getMusicAt(j);
                // Local files in the tail survive the trim, so the list can stay longer than
                // srcList.
                if (!mDel.isLocalFile()) {
                    lm.removeMusicAt(j);
                    deleteItems.add(listIndex, mDel);
                }
            }
        }

        LogFacade.debug("CloudMgrImpl", "replaceMusic(ok):delete " + deleteItems.size() + ", insert ");

        //歌曲变化，通知
        MessageManager.getInstance().send(EventType.OBSERVER_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {
            @Override
            public void handle() {
                current.onListLoaded(lm.getName(), deleteItems, addItems);
            }
        });
    }

    /**
     * A plain "OK" refreshes a user-created list only when a non-empty server signature differs
     * from the local one. Other non-FAIL results first locate the list and skip it if edited
     * mid-sync. Then OK_MOD or OK_SIGDIFF refreshes it and OK_DEL deletes it, while any other
     * value just returns true.
     */
    boolean processCheck(CloudListItem node) {
        LogFacade.debug("CloudMgrImpl", "processCheck(start):" + node.name + "data.type" + node.type + "data.returnValue" + node.result);

        if (!TextUtils.isEmpty(node.result) && !node.result.startsWith("FAIL")) {
            if (node.result.equals("OK")) {
                //签名变化时更新我的歌单
                if (node.type == ListType.LIST_USER_CREATE) {
                    MusicListInner checkItem = ListCommandUtil.findByCloudId(node.type, node.cloudId);
                    if (checkItem != null) {
                        String signature = node.signature;
                        // An empty signature from the server never triggers a refresh, so lists
                        // with no signature stay as they are.
                        if (!TextUtils.isEmpty(signature) && !signature.equals(checkItem.getSignature())) {
                            checkItem.setVersion(node.version);
                            checkItem.setChangeCount(0);
                            checkItem.setCloudId(node.cloudId);
                            checkItem.setSignature(node.signature);

                            if (checkItem.getType() == ListType.LIST_USER_CREATE && !checkItem.getName().equals(node.name)) {
                                this.setListName(checkItem, node.name);
                            }

                            this.replaceMusic(node.musics, checkItem);
                        }
                    }
                }

                return true;
            } else {
                MusicListInner checkItem;
                if (node.type == ListType.LIST_DEFAULT || node.type == ListType.LIST_PC_DEFAULT || node.type == ListType.LIST_MY_FAVORITE) {
                    checkItem = (MusicListInner) ListManagerFactory.getListMgr().getDefaultList(node.type);

                    //如果本地没有pc默认列表，而服务器返回pc默认列表，则创建他
                    if (checkItem == null && node.type == ListType.LIST_PC_DEFAULT) {
                        LogFacade.debug("CloudMgrImpl", "processCheck(mid):如果本地没有pc默认列表，而服务器返回pc默认列表，则创建他");
                        checkItem = (MusicListInner) ListManagerFactory.getListMgr().createList(node.type, node.type.getTypeName());
                    }

                    // This returns true without applying anything. The count stays above 1, so the
                    // next command sends an update.
                    if (checkItem != null && checkItem.getChangeCount() > 1) {
                        LogFacade.debug("CloudMgrImpl", "processCheck(mid):同步的过程中又修改了");
                        return true;
                    }

                } else if (node.type == ListType.LIST_USER_CREATE) {
                    checkItem = ListCommandUtil.findByCloudId(node.type, node.cloudId);
                    if (checkItem == null) {
                        LogFacade.debug("CloudMgrImpl", "processCheck(mid):提交的过程中可能被删除 " + node.name);
                        // No list with that cloud id exists locally, which is taken as deleted
                        // during the request. Returning true keeps the reply from being counted as
                        // an error.
                        return true;
                    }

                    if (checkItem.getChangeCount() > 1) {
                        LogFacade.debug("CloudMgrImpl", "processCheck(mid):同步的过程中又修改了 " + checkItem.getName());
                        return true;
                    }
                } else {
                    LogFacade.warn("CloudMgrImpl", "processCheck(error):错误的类型 " + node.type.getTypeName());
                    return false;
                }

                // This is reached when a default or favourite list is missing locally. The PC
                // default list is created above instead.
                if (checkItem == null) {
                    return false;
                }

                if (node.result.equals("OK_MOD") || node.result.equals("OK_SIGDIFF")) {
                    checkItem.setVersion(node.version);
                    checkItem.setChangeCount(0);
                    checkItem.setCloudId(node.cloudId);
                    checkItem.setSignature(node.signature);

                    if (checkItem.getType() == ListType.LIST_USER_CREATE && !checkItem.getName().equals(node.name)) {
                        this.setListName(checkItem, node.name);
                    }

                    this.replaceMusic(node.musics, checkItem);
                } else if (StringUtils2.isEqual(node.result, "OK_DEL")) {
                    if (node.type != ListType.LIST_USER_CREATE) {
                        LogFacade.warn("CloudMgrImpl", "processCheck(error):OK_DEL type error" + node.type.getTypeName());
                        return false;
                    }

                    // The deletion is done by the server's name, not by cloud id, so it hits
                    // whichever local list now carries that name.
                    ListManagerFactory.getListMgr().deleteList(node.name);
                }

                LogFacade.debug("CloudMgrImpl", "processCheck(ok):" + node.name);
                return true;
            }
        } else {
            LogFacade.warn("CloudMgrImpl", "processCheck(error):为什么失败，客户端认为绝不可能失败");
            return false;
        }
    }

    /**
     * A successful ADD must return a cloud id, local id, version and name, all non-zero or
     * non-empty. The list is matched by local id, and the cloud id is stored even if the list was
     * edited during the request. Example: with count 2, the id is set and the count stays 2, so
     * the next build sends an update instead of another add.
     */
    boolean processAdd(CloudListItem node) {
        LogFacade.debug("CloudMgrImpl", "processAdd(start):" + node.name);
        if (!TextUtils.isEmpty(node.result) && !node.result.startsWith("FAIL")) {
            if (node.type != ListType.LIST_USER_CREATE) {
                LogFacade.warn("CloudMgrImpl", "processAdd(error):为什么失败，客户端认为绝不可能失败");
                return false;
            }

            if (0L != node.cloudId && 0L != node.localId && node.version != 0 && !TextUtils.isEmpty(node.name)) {
                MusicListInner updateItem = ListCommandUtil.findByLocalId(node.type, node.localId);
                if (updateItem != null) {
                    updateItem.setCloudId(node.cloudId);
                    updateItem.setVersion(node.version);
                    updateItem.setSignature(node.signature);

                    //同步期间没有再修改过
                    if (updateItem.getChangeCount() <= 1) {
                        updateItem.setChangeCount(0);

                        if (!node.name.equals(updateItem.getName()) && updateItem.getType() == ListType.LIST_USER_CREATE) {
                            this.setListName(updateItem, node.name);
                        }
                    } else {
                        LogFacade.debug("CloudMgrImpl", "processAdd(mid):同步过程中做过修改。忽略，等下次同步");
                    }
                } else {
                    //同步过程中被用户删除了，下次提交删除操作
                    LogFacade.debug("CloudMgrImpl", "processAdd:服务端返回的过程中被用户删除了。下次提交删除操作");

                    // The list was deleted while its ADD was in flight. Attaching the new cloud id
                    // to its LIST_DELETE_CACHE2 copy lets a real delete be sent later.
                    MusicListInner listDelete = ListCommandUtil.findByLocalId(ListType.LIST_DELETE_CACHE2, node.localId);
                    if (listDelete == null) {
                        LogFacade.warn("CloudMgrImpl", "processAdd(error):没有找到对应的列表");
                        return false;
                    }

                    listDelete.setCloudId(node.cloudId);
                    listDelete.setVersion(node.version);
                }

                LogFacade.debug("CloudMgrImpl", "processAdd(ok)");
                return true;
            } else {
                LogFacade.warn("CloudMgrImpl", "processAdd(error):这些必须条件，如果缺一个，说明服务器处理有问题。");
                return false;
            }
        } else {
            LogFacade.warn("CloudMgrImpl", "processAdd(error):为什么失败，客户端认为绝不可能失败");
            return false;
        }
    }

    /**
     * Applies only to user-created lists with a cloud id, version and name. "OK" means the server
     * deleted the list too, so nothing more is done. Any other non-FAIL result rebuilds the
     * server's copy locally through insertList.
     */
    boolean processDelete(CloudListItem node) {
        LogFacade.debug("CloudMgrImpl", "processDelete(start):" + node.name);
        String result = node.result;
        if (result == null || result.startsWith("FAIL")) {
            LogFacade.error("CloudMgrImpl", "processDelete(error):" + (result == null ? "" : result));
            return false;
        }

        if (0L != node.cloudId && node.version != 0 && !TextUtils.isEmpty(node.name) && node.type == ListType.LIST_USER_CREATE) {
            if (!node.result.equals("OK")) {
                LogFacade.error("CloudMgrImpl", "processDelete(error):删除没有成功,重新构建一个列表插入 " + node.result);
                insertList(node);
            }

            return true;
        } else {
            LogFacade.error("CloudMgrImpl", "processDelete(error):这些必须条件，如果缺一个，说明服务器处理有问题");
            return false;
        }
    }

    /**
     * For default and favourite items only the cloud id and version are stored. Those types match
     * neither branch below, so with positive ids they end in the error return false even after the
     * update.
     */
    boolean processEmptyOperation(CloudListItem node) {
        LogFacade.debug("CloudMgrImpl", "processEmptyOperation(start):" + node.name);
        if (node.type == ListType.LIST_DEFAULT || node.type == ListType.LIST_MY_FAVORITE) {
            LogFacade.error("CloudMgrImpl", "processEmptyOperation(error):" + node.type.getTypeName());
            updateListSyncInfo(node);
        }

        // Both a positive cloud id and a positive version are needed before anything is created or
        // inserted.
        if (node.cloudId > 0L && node.version > 0) {
            if (node.type == ListType.LIST_PC_DEFAULT) {
                MusicListInner lm = (MusicListInner) ListManagerFactory.getListMgr().getDefaultList(node.type);
                if (lm == null) {
                    LogFacade.debug("CloudMgrImpl", "processEmptyOperation(mid): LIST_PC_DEFAULT nonexistend, insert");
                    lm = (MusicListInner) ListManagerFactory.getListMgr().createList(node.type, node.type.getTypeName());
                }

                lm.setCloudId(node.cloudId);
                lm.setVersion(node.version);

                // Server songs are appended to any existing PC default list rather than replacing
                // its contents.
                if (node.musics != null && !node.musics.isEmpty()) {
                    lm.addMusicList(node.musics, false);
                }

                return true;
            }

            // insertList skips the item when a list with the same name and music hash already
            // exists, yet this path still returns true.
            if (node.type == ListType.LIST_USER_CREATE) {
                insertList(node);
                return true;
            }

            LogFacade.error("CloudMgrImpl", "processEmptyOperation(error): error type " + node.type.getTypeName());
            return false;
        } else {
            LogFacade.error("CloudMgrImpl", "processEmptyOperation(error): data error");
            return false;
        }
    }

    //用服务器返回的云端ID和版本号更新本地列表
    boolean updateListSyncInfo(CloudListItem node) {
        MusicListInner lm = (MusicListInner) ListManagerFactory.getListMgr().getDefaultList(node.type);

        if (lm != null) {
            lm.setCloudId(node.cloudId);
            lm.setVersion(node.version);
        }

        return true;
    }
}
