/*
 * Runs a download queue that lets one song download at a time, and mirrors each result into the
 * stored song lists. startDownload(Music, ...) first checks the unfinished and finished lists,
 * then runs a charge check before it either adds a Waiting task or rewrites an existing one at a
 * higher quality. startNextTask hands the first Waiting task to the download proxy, with this
 * object as its delegate. The onDownloadStart, DownloadDelegate_Progress and onDownloadFinish
 * callbacks are matched to currentTask by task id; a successful finish moves the song from the
 * unfinished list into the finished and local lists. All steps share tasks, currentTask,
 * downloadingCount and taskStartTime, and every change is broadcast to listeners on the DOWNLOAD
 * event. reset registers the network listener and loads saved unfinished songs as Paused tasks.
 */
package cn.zenrevik.mod.download;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.charge.CostDeducter;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;

import java.util.ArrayList;
import java.util.List;

import app.listener.empty.EmptyFlagListener;

import app.playback.listener.PlayStateListener;

import app.download.model.MusicDownloadItem;

import app.listener.MusicListener;

import listmanager.ListManagerFactory;

import app.log.LogUtils;

import app.message.MessageManager;
import event.EventType;

import app.core.ServiceLocator;

/**
 * The class is both the task manager and the DownloadDelegate that it passes to the proxy's
 * startTask, so the proxy's progress and result callbacks come back into this same object and its
 * shared fields.
 */
public class DownloadManagerImpl extends DownloadDelegate implements DownloadTaskManager {

    /**
     * Fetched lazily by getPlaylist, onDownloadFinish and findFinishedMusic, or set directly by
     * reset.
     */
    private MusicList finishedList; // 已下载成功的列表

    /**
     * Fetched lazily by startDownload, replaceTask, addNewTask and loadUnfinishedTasks, or by
     * reset. onDownloadStart and removeTask use it without fetching, so one of those must have run
     * first.
     */
    private MusicList unfinishedList; // 未下载完成列表


    /**
     * Queue order matters: startNextTask scans from the front, so insertion order decides which
     * Waiting task runs next. A successful task is removed on finish, while a failed one stays
     * with state Failed so that it can be restarted.
     */
    private ArrayList<MusicDownloadItem> tasks = new ArrayList<MusicDownloadItem>();

    /**
     * Number of tasks that hold the single download slot. startNextTask launches only while it is
     * below 1. It is raised there and lowered in onDownloadFinish and stopCurrentTask.
     */
    private int downloadingCount = 0;
    /**
     * Every DownloadDelegate callback is compared with this item's taskId. It is set by
     * startDownload(item) and cleared after a finish or after a stop.
     */
    private MusicDownloadItem currentTask = null; // 当前正在下载任务
    /**
     * Wall-clock milliseconds recorded at onDownloadStart. A value of 0 means no start was
     * measured for the current task.
     */
    private long taskStartTime = 0;

    @Override
    public final MusicList getPlaylist() {
        if (finishedList == null) {
            finishedList = ListManagerFactory.getListMgr().getDefaultList(ListType.LIST_DOWNLOAD_FINISHED);
        }
        return finishedList;
    }


    /**
     * Handles the proxy's result. On success it sets the timing, speed and progress fields, moves
     * the song out of the unfinished list into the local and finished lists, charges for it and
     * drops the task. On failure it marks the task Failed and reports a mapped error code. In both
     * cases it frees the slot, notifies listeners and starts the next Waiting task.
     */
    @Override
    public final void onDownloadFinish(int taskIndex, int requestId, ErrorCode errcode, String downpath,
                                       ErrorExtraInfo errorInfo) {
        LogFacade.logInfo("DownloadMgrImpl",
                "DownloadDelegate_Finish curTask " + taskIndex + " savePath: " + downpath + " curTask"
                        + (currentTask == null ? "null" : currentTask.taskId));
        // A callback carrying any other task id is ignored, such as one from a task already
        // stopped or replaced.
        if ((null != currentTask) && (currentTask.taskId == taskIndex)) {
            if (errcode == ErrorCode.SUCCESS) {
                // downloadTime is the elapsed milliseconds since DownloadDelegate_Start.
                // taskStartTime is cleared so the next task measures from its own start.
                if (taskStartTime > 0) {
                    currentTask.downloadTime = System.currentTimeMillis() - taskStartTime;
                    taskStartTime = 0;
                }
                // When no elapsed time was measured, the rate cannot be computed, so averageSpeed
                // falls back to the raw file size.
                if (currentTask.downloadTime <= 0) {
                    currentTask.downloadTime = 0;
                    currentTask.averageSpeed = (int) currentTask.music.fileSize;
                } else {
                    // averageSpeed holds bytes per second: the whole-number quotient of bytes by
                    // elapsed ms, times 1000. For example, 4,000,000 bytes in 2000 ms gives 2000 *
                    // 1000 = 2,000,000.
                    currentTask.averageSpeed = (int) (currentTask.music.fileSize / currentTask.downloadTime) * 1000;
                }
                // Setting downloadedSize to fileSize together with progress 1.0 makes the item
                // read as fully complete to listeners.
                currentTask.music.downloadedSize = currentTask.music.fileSize;
                currentTask.progress = 1.0f;
                currentTask.state = DownloadState.Finished;
               
                IListMgr listMgr = ListManagerFactory.getListMgr(); // 先删除临时下载链表，最后用户保存的链表，
                // The song leaves the unfinished list before it is added to the saved lists below.
                listMgr.removeMusic("download.unfinish", currentTask.music);
                MusicList localList = listMgr.findList(ListType.LIST_LOCAL_ALL.getName());
                // Looks up the song in the local list by rid; -1 means it is not there yet.
                int index = localList.indexOfId(currentTask.music.rid);
                // This check's result only feeds the log line below; it does not choose a branch.
                boolean syncCheckHasLocalFile = MainService.getDownloadProxy().hasLocalFile(currentTask.music, MusicQuality.AUTO);
                if (syncCheckHasLocalFile) {
                    LogManager.info("DownloadMgrImpl", "DownloadDelegate_Finish syncCheckHasLocalFile: " + syncCheckHasLocalFile + "quality: " + currentTask.music.quality);
                }
                // An existing local entry keeps its own object and only takes the new quality,
                // size, format and path, marked EXIST. A missing song is inserted at position 0
                // instead.
                if (index != -1) {
                    Music localFileMusic = localList.getMusic(index);
                    localFileMusic.quality = currentTask.music.quality;
                    localFileMusic.downloadedSize = currentTask.music.downloadedSize;
                    localFileMusic.format = currentTask.music.format;
                    localFileMusic.path = currentTask.music.path;
                    localFileMusic.localFileState = Music.LocalFileState.EXIST;
                    listMgr.addMusic(ListType.LIST_LOCAL_ALL.getName(), localFileMusic);
                } else {
                    listMgr.insertMusic(ListType.LIST_LOCAL_ALL.getName(), currentTask.music, 0);
                }
                if (finishedList == null) {
                    finishedList = ListManagerFactory.getListMgr().getDefaultList(ListType.LIST_DOWNLOAD_FINISHED);
                }

                // Must run after the timing block above, because the record it sends includes
                // downloadTime and averageSpeed.
                logDownloadResult(errcode, errorInfo, currentTask);
                // Uses the same update-or-insert-at-top rule for the finished list as was used for
                // the local list.
                int ridIndex = finishedList.indexOfId(currentTask.music.rid);
                if (ridIndex != -1) {
                    Music downloadMusic = finishedList.getMusic(ridIndex);
                    downloadMusic.quality = currentTask.music.quality;
                    downloadMusic.downloadedSize = currentTask.music.downloadedSize;
                    downloadMusic.format = currentTask.music.format;
                    downloadMusic.path = currentTask.music.path;
                    downloadMusic.localFileState = Music.LocalFileState.EXIST;
                    listMgr.addMusic("download.finish", downloadMusic);
                } else {
                    currentTask.music.localFileState = Music.LocalFileState.EXIST;
                    listMgr.insertMusic("download.finish", currentTask.music, 0);
                }
                // The song is charged only after it has fully downloaded, never on the failure
                // path.
                CostDeducter.getInstance().deductForMusic(currentTask.music);
                // Only a successful task leaves the queue; a failed one stays in the queue so that
                // startTask can retry it.
                tasks.remove(currentTask);
            } else {
                logDownloadResult(errcode, errorInfo, currentTask);
                currentTask.state = DownloadState.Failed;
                // The download code goes through two mappings. For example, NO_SDCARD becomes
                // PlayDelegate NO_SDCARD and then status 103 with the SD-card message.
                notifyErrorCode(currentTask.music, convertErrorCode(errcode));
            }
            // The slot is freed whatever the outcome, so a failure never stalls the queue.
            downloadingCount--;
            LogManager.info("DownloadMgrImpl", "after downloadingCount--：" + downloadingCount);
            notifyStateChanged(currentTask);
            // currentTask must be cleared before startNextTask, because startDownload(item) sets
            // it again for the next item.
            currentTask = null;
            startNextTask();
        }
    }

    /**
     * Finds a queued item by music rid, not by task id, with a linear scan. It returns the first
     * match, or null when none matches.
     */
    private MusicDownloadItem findTaskById(long id) {
        for (MusicDownloadItem item : tasks) {
            if (item.music.rid == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Records the downloaded byte count and the speed for the running task, then sends
     * onItemChanged rather than a state change.
     */
    @Override
    public final void DownloadDelegate_Progress(int taskIndex, int requestId, int totalLen, int current, float speed) {
        if ((null != currentTask) && (currentTask.taskId == taskIndex)) {
            LogFacade.logInfo("DownloadMgrImpl", "DownloadDelegate_Progress curTask " + taskIndex + " totalLen: " + totalLen + " current: " + current);
            currentTask.music.downloadedSize = current;
            currentTask.speed = speed;
            if (totalLen != 0) {
                // progress holds the completed fraction; for example, 3,000,000 of 6,000,000 bytes
                // gives 0.5. A zero total length leaves the previous value.
                currentTask.progress = (float) current / (float) totalLen;
            }
            notifyProgress(currentTask);
        }
    }

    /**
     * Marks the running task Downloading once the proxy has begun. It takes fileSize from totalLen
     * and the bitrate from the callback, and adds the song to the unfinished list.
     */
    @Override
    public final void onDownloadStart(int taskIndex, int requestId, String filePath, String mediaId, int bitrate, int totalLen, int currentSize, DataSrc dataSrc) {
        LogFacade.logInfo("DownloadMgrImpl", "DownloadDelegate_Start curTask " + taskIndex);
        if ((null != currentTask) && (currentTask.taskId == taskIndex)) {
            currentTask.music.fileSize = totalLen;
            currentTask.state = DownloadState.Downloading;
            unfinishedList.add(currentTask.music);
            // Timing starts when the transfer actually begins, not when startTask was requested.
            // onDownloadFinish turns it into downloadTime.
            taskStartTime = System.currentTimeMillis();
            currentTask.bitrate = bitrate;
            LogFacade.logInfo("DownloadMgrImpl", "DownloadDelegate_Start curTask " + taskIndex + " " + LogUtils.musicToString(currentTask.music));
            notifyStateChanged(currentTask);
        }
    }

    /**
     * Starts at most one download. For example, with count 0 and tasks [Paused A, Waiting B,
     * Waiting C], B starts and the count becomes 1. C then waits until B finishes or is stopped.
     */
    private void startNextTask() {
        LogFacade.info("DownloadMgrImpl", "开始下一个下载任务");
        if (downloadingCount >= 1) {//已有正在下载的任务，等得
            LogFacade.logInfo("DownloadMgrImpl", "已有正在下载的任务，等得");
            return;
        }

        // 开始第一个等待中的任务，暂停的任务不能启动。
        for (MusicDownloadItem item : tasks) {
            if (item.state == DownloadState.Waiting) {
                // startDownload(item) sets currentTask, and the count is raised right after, so
                // the slot and the current item change together.
                startDownload(item);
                downloadingCount++;
                LogManager.info("DownloadMgrImpl", "after downloadingCount++：" + downloadingCount);
                break;
            }
        }
    }

    /**
     * Hands the item to the proxy as a SONG download at the item's quality. It stays Preparing
     * until onDownloadStart moves it to Downloading.
     */
    private void startDownload(MusicDownloadItem item) {
        LogFacade.info("DownloadMgrImpl", "向缓存模块发消息开始下载,当前歌曲：" + item.music.name);
        // The returned task id is the handle that every DownloadDelegate callback and stopTask
        // uses to match this item.
        item.taskId = MainService.getDownloadProxy().startTask(item.music,
                DownloadProxy.DownType.SONG, item.quality, this, null);
        currentTask = item;
        item.state = DownloadState.Preparing;
        notifyStateChanged(item);
    }

    /**
     * Suspends every queued task; suspendTask leaves Failed ones unchanged. It does not call
     * startNextTask, so nothing resumes afterward. It always returns true.
     */
    public final boolean pauseAllTasks() {
        LogFacade.info("DownloadMgrImpl", "下载：pauseAllTasks");
        for (MusicDownloadItem item : tasks) {
            suspendTask(item);
        }
        return true;
    }


    /**
     * Handles a download request by one of several outcomes, each reported by a status code. A
     * song already unfinished is upgraded if the requested quality is higher; otherwise -1 is
     * reported and a Paused or Failed task is restarted. A song already finished, with a local
     * file at least as good, reports -2. Any other song goes through the charge check and is
     * queued with status 0. A null or invalid song reports -3.
     */
    @Override
    public final void startDownload(Music music, MusicQuality quality, boolean isShowToast) {
        if ((music != null) && !music.isInvalid()) {
            LogManager.info("DownloadMgrImpl", "歌曲 " + music.name + " " + music.rid + quality + " addTask");
            if (unfinishedList == null) {
                unfinishedList = ListManagerFactory.getListMgr().getDefaultList(ListType.LIST_DOWNLOAD_UNFINISHED);
            }
            int index = unfinishedList.indexOfId(music.rid);
            if (-1 != index) {// 已经在下载列表，看否需要重新下载
                Music existMusic = unfinishedList.getMusic(index);
                // Quality is compared by enum ordinal, so a MusicQuality constant declared later
                // counts as higher.
                if (quality.ordinal() > existMusic.quality.ordinal()) { // 如果质量比原来的高，重新下载
                    music.quality = quality;
                  
                    // replaceTask runs only when the charge check calls onStart; a refusal reports
                    // the error against the existing entry instead.
                    MusicChargeManager.chargeForPlay(music, false, -1, new PlayStateListener() {

                        @Override
                        public void onStart() {
                            LogManager.info("DownloadMgrImpl", "歌曲 "+ existMusic.name + " " + existMusic.rid + " " + existMusic.quality + " continueAddHighQualityTask");
                            replaceTask(music, quality, existMusic);
                            notifyTaskStatus(music, 0, "已添加");
                        }

                        @Override
                        public void onError(PlayDelegate.ErrorCode errcode) {
                            LogFacade.logInfo("DownloadMgrImpl", "歌曲 "+ existMusic.name + " " + existMusic.rid + " onCheckRefused " + errcode);
                            notifyErrorCode(existMusic, errcode);
                        }
                    });
                    
                } else {
                    LogFacade.logInfo("DownloadMgrImpl", "歌曲 " + music.name + " " + music.rid + " 歌曲已经在下载了 ");
                    notifyTaskStatus(existMusic, -1, "歌曲已经在下载了");
                    // The Paused-or-Failed check needs the queued item for this rid that
                    // findTaskById returns.
                    MusicDownloadItem item = findTaskById(music.rid);
                    if (item.state == DownloadState.Paused || item.state == DownloadState.Failed) {
                        // The restart goes through the download module rather than a direct
                        // startDownload(item), so the item re-enters the queue as Waiting.
                        ServiceLocator.getDownloadModule().startTask(item, true);
                    }
                }
                return;
            }

            Music findMusic = findFinishedMusic(music.rid);
            if (findMusic != null) {
                // The request ends here only when a local file exists and its quality ordinal is
                // at least the requested one; music then adopts the stored quality.
                if (MainService.getDownloadProxy().hasLocalFile(findMusic, MusicQuality.AUTO)) {
                    if (findMusic.quality.ordinal() >= quality.ordinal()) {
                        music.quality = findMusic.quality;
                        LogFacade.logInfo("DownloadMgrImpl", "歌曲 " + findMusic.name + " " + findMusic.rid + " 歌曲已经下载完成 ");
                        notifyTaskStatus(findMusic, -2, "歌曲已经下载完成");
                        return;
                    }
                }
                // In every other case the finished entry's downloaded size is reset to 0 before a
                // new download is queued.
                findMusic.downloadedSize = 0;
            }

            // Quality is set before the charge check, so the check sees the requested quality.
            music.quality = quality;

            // 判断费用是否限制下载
            MusicChargeManager.chargeForPlay(music, false, -1, new PlayStateListener() {

                @Override
                public void onStart() {
                    LogManager.info("DownloadMgrImpl", "歌曲 "+ music.name + " " + music.rid + music.quality + " continueAddHighQualityTask");
                    addNewTask(music, quality);
                    notifyTaskStatus(music, 0, "已添加");
                }

                @Override
                public void onError(PlayDelegate.ErrorCode errcode) {
                    LogFacade.logInfo("DownloadMgrImpl", "歌曲 "+ music.name + " " + music.rid + " onCheckRefused " + errcode);
                    notifyErrorCode(music, errcode);
                }
            });

           
        } else {
            LogFacade.logInfo("DownloadMgrImpl", "歌曲为空或者，id不大于0");
            notifyTaskStatus(music, -3, "歌曲为空或者，id不大于0");
        }
    }

    /**
     * Looks up a song by rid in the finished list, fetching the list lazily; returns null when the
     * song is absent.
     */
    private Music findFinishedMusic(long rid) {
        if (finishedList == null) {
            finishedList = ListManagerFactory.getListMgr().getDefaultList(ListType.LIST_DOWNLOAD_FINISHED);
        }
        int index = finishedList.indexOfId(rid);
        if (index != -1) {
            return finishedList.getMusic(index);
        }
        return null;
    }

    /**
     * newMusic is the incoming request and music is the existing unfinished entry, which is
     * rewritten in place. If that song is downloading right now, its proxy task is stopped, its
     * file is deleted and it restarts at the new quality. It keeps its slot, so downloadingCount
     * is not changed. Otherwise any partial file is deleted. The queued item is then reset and the
     * queue runs.
     */
    private void replaceTask(Music newMusic, MusicQuality newQuality, Music music) {
        // 停止当前任务
        if ((currentTask != null) && (currentTask.music.rid == newMusic.rid)) {
            MainService.getDownloadProxy().stopTask(currentTask.taskId);
            MainService.getDownloadProxy().deleteFile(currentTask.music); // 删下载的文件
            
            // 开始下载
            music.quality = newQuality;
            music.downloadedSize = 0; // 设置未下载好，
            music.format = "";
            music.fileSize = 0;
            // The new task id is stored on currentTask so that the restarted download's callbacks
            // still match it.
            currentTask.taskId = MainService.getDownloadProxy().startTask(music, DownloadProxy.DownType.SONG,
                    newQuality, this, null);
        } else {
            if (music.downloadedSize > 0) {
                MainService.getDownloadProxy().deleteFile(music); // 删下载的文件
            }
        }

        LogFacade.info("DownloadMgrImpl", "替换时music obj id is: " + music.hashCode());
        
        music.quality = newQuality;
        music.downloadedSize = 0; // 设置未下载好，
        music.format = "";
        music.fileSize = 0;

        // The queued item is pointed at the rewritten list entry, and its progress and quality are
        // reset for the new file.
        MusicDownloadItem downloadItem = findTaskById(music.rid);
        if (downloadItem != null) {
            downloadItem.music = music;

            if (downloadItem.state == DownloadState.Downloading) {
                // 更换音质歌曲需要显示下载状态，不显示等待状态
            } else {
                // 其他状态直接进入等待状态
                downloadItem.state = DownloadState.Waiting;
            }
            downloadItem.progress = 0f;
            downloadItem.quality = newQuality;
        }
        if (unfinishedList == null) {
            unfinishedList = ListManagerFactory.getListMgr().getDefaultList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }

        // The entry is added to the unfinished list again after its fields are reset.
        if (unfinishedList != null) {
            unfinishedList.add(music);
        }

        startNextTask();// 先以等待状态进入队列，然后 将任务指向第一个未开始执行的任务，并开始执行
        // Each accepted request, new or replaced, adds one to the persistent add counter.
        updateDownloadAddCount(1);
    }

    /**
     * Adds num to the counter kept under download/download_add_count and broadcasts the new total
     * through onIndex. For example, a stored 2 plus 1 saves and sends 3. release sets it back to
     * 0.
     */
    private void updateDownloadAddCount(int num) {
        final int count = ConfigStore.getInt("download", "download_add_count", 0) + num;
        ConfigStore.setInt("download", "download_add_count", count, true);
        MessageManager.getInstance().send(EventType.DOWNLOAD, new MessageManager.MessageTask<MusicListener>() {

            @Override
            public void handle() {
                current.onIndex(count);
            }

        });
    }

    /**
     * Appends a Waiting task and adds the song to the unfinished list. It then points the item at
     * the list entry at the index addMusic returns, so later field writes land on that entry.
     */
    private void addNewTask(Music newMusic, MusicQuality quality) {
    	MusicDownloadItem newItem = createWaitingTask(newMusic, quality);
        tasks.add(newItem);

        if (unfinishedList == null) {
            unfinishedList = ListManagerFactory.getListMgr().getDefaultList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }
        int index = ListManagerFactory.getListMgr().addMusic(unfinishedList.getDescription(), newMusic);
        Music music = unfinishedList.getMusic(index);
        newItem.music = music;
        newItem.music.quality = quality;
        // fileSize stays 0 until onDownloadStart fills it from the proxy's total length.
        newItem.music.fileSize = 0;

        startNextTask();// 将任务指向第一个未开始执行的任务，并开始执行
        updateDownloadAddCount(1);
        // The start record is sent only after the task is queued and the queue has run.
        logMusicDownloadStart(newItem);

    }

    /**
     * Builds a queued item in the Waiting state, which startNextTask may pick up.
     */
    private MusicDownloadItem createWaitingTask(Music music, MusicQuality quality) {
        return createTask(music, quality, DownloadState.Waiting);
    }
    
    /**
     * Builds an item in the given state, also writing quality onto the song itself. Progress comes
     * from the saved sizes; for example, 1,500,000 of 6,000,000 bytes gives 0.25.
     */
    private MusicDownloadItem createTask(Music music, MusicQuality quality,  DownloadState state) {
        MusicDownloadItem item = new MusicDownloadItem();
        item.music = music;
        music.quality = quality;
        item.state = state;
        item.progress = 0.f;
        item.quality = quality;
        // progress is a completion fraction from 0 to 1. With no known file size it stays
        // 0.
        if (music.fileSize != 0) {
            item.progress = (float) music.downloadedSize / (float) music.fileSize;
        }
        return item;
    }

    /**
     * Sends onMusic(music, code, message) to the DOWNLOAD listeners through MessageManager. It is
     * used for request outcomes such as 0, -1, -2 or -3, and for mapped errors.
     */
    private void notifyTaskStatus(final Music music, final int errcode, final String msg) {
        MessageManager.getInstance().send(EventType.DOWNLOAD, new MessageManager.MessageTask<MusicListener>() {

            @Override
            public void handle() {
                current.onMusic(music, errcode, msg);
            }

        });
    }

    /**
     * Maps a proxy download code to a play error code. NET_ERROR becomes NETWORK_ERROR_DOWNERR,
     * and both OTHERS and any unlisted value become OTHERDOWNERR.
     */
    private PlayDelegate.ErrorCode convertErrorCode(DownloadDelegate.ErrorCode errcode) {
        switch (errcode) {
            case SUCCESS:
                return PlayDelegate.ErrorCode.SUCCESS;
            case IO_ERROR:
                return PlayDelegate.ErrorCode.IO_ERROR;
            case ANTISTEALING_FAILED:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
            case NET_ERROR:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
            case NO_NET:
                return PlayDelegate.ErrorCode.NO_NETWORK;
            case ONLYWIFI:
                return PlayDelegate.ErrorCode.ONLYWIFI;
            case LIMIT_SPACE:
                return PlayDelegate.ErrorCode.LIMIT_SPACE_DOWNERR;
            case OTHERS:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
            case NO_SDCARD:
                return PlayDelegate.ErrorCode.NO_SDCARD;
            case NOSPACE:
                return PlayDelegate.ErrorCode.NO_SPACE;
            default:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
        }
    }

    // 通知错误码
    private void notifyErrorCode(final Music music, final PlayDelegate.ErrorCode errCode) {
        // NETWORK_ERROR, NO_NETWORK and NETWORK_ERROR_DOWNERR only break, so they keep this
        // default of -11 with the network-error message. Unlisted values get -4, the same code as
        // NOCOPYRIGHT, but with the message "unknow".
        int errcode = -11;
        String msg = "网络异常";
        switch (errCode) {
            case SUCCESS:
                errcode = 100;
                msg = "下载成功";
                break;
            case NOCOPYRIGHT:
                errcode = -4;
                msg = "没有版权";
                break;
            case NETWORK_ERROR_ANTISTEALING:
                errcode = 101;
                msg = "获取歌曲链接失败";
                break;
            case IO_ERROR:
                errcode = 102;
                msg = "本地读写错误";
                break;
            case NETWORK_ERROR:
                break;
            case NO_SDCARD:
                errcode = 103;
                msg = "SD卡异常";
                break;
            case NO_NETWORK:
                break;
            case LIMIT_SPACE_DOWNERR:
                errcode = 104;
                msg = "超出下载空间限制";
                break;
            case NO_SPACE:
                errcode = 105;
                msg = "SD卡存储空间已满";
                break;
            case ONLYWIFI:
                errcode = 106;
                msg = "仅WIFI状态可下载";
                break;
            case OTHERDOWNERR:
                errcode = 107;
                msg = "其他未知下载错误";
                break;
            case NETWORK_ERROR_DOWNERR:
                break;
            case NEED_VIP:
                errcode = -5;
                msg = "需要购买vip";
                break;
            case NEED_TS_VIP:
                errcode = 109;
                msg = "需要购买听书vip";
                break;
            case NEED_SING_SONG:
                errcode = -6;
                msg = "需要购买单曲";
                break;
            case NEED_ALBUM:
                errcode = -7;
                msg = "需要购买专辑";
                break;
            case NO_COPYRIGHT_LOCATION:
                errcode = 108;
                msg = "所在区域无版权";
                break;
            case ERROR_INVALID:
                errcode = -8;
                msg = "音乐资源无效";
                break;
            case NOT_ENOUGH:
                errcode = -9;
                msg = "下载点数已用完";
                break;
            case FETCH_SOURCE_FAILD:
                errcode = -10;
                msg = "获取音质资源失败";
                break;
            default:
                errcode = -4;
                msg = "unknow";
                break;
        }

        // One status message is sent for each error, carrying the resolved code and text.
        notifyTaskStatus(music, errcode, msg);
    }

    /**
     * Sends onItemChanged for progress updates, which are kept apart from the onItemSelected used
     * for state changes.
     */
    private void notifyProgress(final MusicDownloadItem item) {
        MessageManager.getInstance().send(EventType.DOWNLOAD, new MessageManager.MessageTask<MusicListener>() {

            @Override
            public void handle() {
                current.onItemChanged(item);
            }

        });
    }

    /**
     * Sends onItemSelected so that listeners can redraw the item's new state.
     */
    private void notifyStateChanged(final MusicDownloadItem item) {
        MessageManager.getInstance().send(EventType.DOWNLOAD, new MessageManager.MessageTask<MusicListener>() {

            @Override
            public void handle() {
                current.onItemSelected(item);
            }

        });

        if (item.state == DownloadState.Finished || item.state == DownloadState.Failed) {
            if (item.music != null) {
                String name = item.music.name;
                String artist = item.music.artist;
                String album = item.music.album;
                long rid = item.music.rid;
                String source = item.music.source;
            }
        }
    }

    /**
     * Stops the task if it is the running download, marks it Paused and notifies listeners.
     */
    private final void suspendTask(MusicDownloadItem task) {
        // 暂停的话不能是失败状态
        if (task.state != DownloadState.Failed) {
            stopCurrentTask(task);
            task.state = DownloadState.Paused;
            notifyStateChanged(task);
        }
    }

    // 停止当前任务
    private void stopCurrentTask(MusicDownloadItem item) {
        // Tasks are matched by task id. Only a current task that is already Downloading is
        // stopped and frees the slot; otherwise only the state changes.
        if (currentTask != null && item.taskId == currentTask.taskId) {
            // Only a Downloading task returns the slot. A Preparing current task is not stopped
            // here, so it keeps both currentTask and the count.
            if (item.state == DownloadState.Downloading ) {
                LogFacade.info("DownloadMgrImpl", "向缓存模块发消息停止缓存,当前歌曲：" + item.music.name);
                MainService.getDownloadProxy().stopTask(item.taskId);
                downloadingCount--;
                LogManager.info("DownloadMgrImpl", "after downloadingCount--：" + downloadingCount);
                // Clearing currentTask makes any later callbacks for the stopped task id be
                // ignored.
                currentTask = null;
            }
        }
    }

    /**
     * Sends one pipe-separated key:value record of type DOWN_MUSIC. ERROR_CODE is 0 for success
     * and for the no-network, no-SD-card, no-space and Wi-Fi-only cases, and -1 for any other
     * code; SUBCODE is the enum ordinal. For example, IO_ERROR gives ERROR_CODE:-1 with IO_ERROR's
     * ordinal.
     */
    private void logDownloadResult(ErrorCode faild, ErrorExtraInfo errorInfo, MusicDownloadItem downloadItem) {
        if (downloadItem == null || downloadItem.music == null) {
            return;
        }
        StringBuilder params = new StringBuilder();
        if (faild == ErrorCode.SUCCESS) {
            params.append("ERROR_CODE:").append(0);
        } else {
            if (faild == ErrorCode.NO_NET || faild == ErrorCode.NO_SDCARD || faild == ErrorCode.NOSPACE
                    || faild == ErrorCode.ONLYWIFI) {
                params.append("ERROR_CODE:").append(0);
            } else {
                params.append("ERROR_CODE:").append(-1);
            }
        }
        params.append("|SUBCODE:").append(faild != null ? faild.ordinal() : 0);
        params.append("|NA:").append(downloadItem.music.name);
        params.append("|AR:").append(downloadItem.music.artist);
        params.append("|AL:").append(downloadItem.music.album);
        params.append("|BR:").append(downloadItem.bitrate);
        params.append("|RID:").append(downloadItem.music.rid);
        params.append("|SPEED:").append(downloadItem.averageSpeed);
        params.append("|PSRC:").append(downloadItem.music.source);
        params.append("|SONGTYPE:").append(1);
        params.append("|DOWNTIME:").append(downloadItem.downloadTime);
        params.append("|SPEED:").append(downloadItem.averageSpeed);
        params.append("|FISIZE:").append(downloadItem.music.downloadedSize);
        params.append("|QUALITY:").append(downloadItem.quality);
        params.append("|FMT:").append(downloadItem.music.format);
        if (errorInfo != null) {
            params.append("|ERROR_DESC:").append(errorInfo.errorDescribe);
            params.append("|MP_ERRDESC:").append(errorInfo.nativeMpError);
            params.append("|EXCEPTION_TYPE:").append(errorInfo.exception);
            String host = HttpUtils.getHost(errorInfo.url);
            params.append("|HTTPHOST:").append(host);
            params.append("|HTTPCODE:").append(errorInfo.code);
            params.append("|RESPONSE_CODE:").append(errorInfo.response_code);
            params.append("|COMPONENT_TYPE:").append(errorInfo.describeContents());
            params.append("|HOSTIP:").append(errorInfo.cdnIP);
            // SERVERIP falls back to the CDN IP when no server IP is set.
            params.append("|SERVERIP:").append(!TextUtils.isEmpty(errorInfo.serverIp) ? errorInfo.serverIp : errorInfo.cdnIP);
            params.append("|HTTPURL:").append(errorInfo.url);
        } else {
            // Without extra error info, the record sends HTTPCODE 0 and RESPONSE_CODE 200.
            params.append("|HTTPCODE:").append(0);
            params.append("|RESPONSE_CODE:").append(200);
        }

        LogFacade.reportRecord(LogDef.LogType.DOWN_MUSIC.name(), params.toString(), 0);
    }

    /**
     * Stops the task if it is running, then drops it from the queue, deletes its file and removes
     * the song from the unfinished list. It then starts the next Waiting task. It needs
     * unfinishedList to be fetched already, and it always returns true.
     */
    @Override
    public final boolean removeTask(MusicDownloadItem task) {
        LogFacade.info("DownloadMgrImpl", "下载：deleteTask");
        stopCurrentTask(task);
        tasks.remove(task); // 移除本地的任务
        MainService.getDownloadProxy().deleteFile(task.music); // 删下载的文件
        ListManagerFactory.getListMgr().removeMusic(unfinishedList.getDescription(), task.music); // 删除列表歌曲
        startNextTask(); // 继续执行下面的任务
        return true;
    }

 

    /**
     * Registers the network listener, fetches both lists again and loads the unfinished songs as
     * Paused tasks appended to the queue.
     */
    @Override
    public final void reset() {
        MessageManager.getInstance().register(EventType.NETWORK, wifiListener);
        finishedList = ListManagerFactory.getListMgr().getDefaultList(ListType.LIST_DOWNLOAD_FINISHED);
        unfinishedList = ListManagerFactory.getListMgr().getDefaultList(ListType.LIST_DOWNLOAD_UNFINISHED);
        loadUnfinishedTasks();
    }

    /**
     * Pauses every task when the Wi-Fi-only setting is on and the new flag is false.
     */
    private EmptyFlagListener wifiListener = new EmptyFlagListener() {

        @Override
        public void setStateFlags(boolean srcFlag, boolean currentFlag) {
            if (ConfigStore.getBoolean("", "audition_use_only_wifi_enable", false)
                    && !currentFlag) {
                pauseAllTasks();
            }
        }

    };

    /**
     * Sets the add counter back to 0 and unregisters the network listener that reset added.
     */
    @Override
    public final void release() {
        ConfigStore.setInt("download", "download_add_count", 0, false);
        MessageManager.getInstance().unregister(EventType.NETWORK, wifiListener);
    }

    // 加载所有未下载完成的任务
    private void loadUnfinishedTasks() {
        // Each song in the unfinished list becomes a Paused task, so nothing resumes on its own
        // after loading; startTask has to queue it again.
        if (unfinishedList == null) {
            unfinishedList = ListManagerFactory.getListMgr().getDefaultList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }

        if (unfinishedList != null) {
            for (Music music : unfinishedList) {
            	MusicDownloadItem item = createTask(music, music.quality, DownloadState.Paused);
                if (item != null) {
                    tasks.add(item);
                }
            }
        }
    }

    /**
     * Returns the live queue itself, not a copy, and loads the unfinished songs first when the
     * queue is empty.
     */
    @Override
    public final List<MusicDownloadItem> getTaskList() {
        if (tasks.size() <= 0) {
            loadUnfinishedTasks();
        }
        return tasks;
    }

    /**
     * Suspends the task and then runs the queue, so a Waiting task can take a slot that was freed.
     * Always returns true.
     */
    @Override
    public final boolean pauseTask(MusicDownloadItem model) {
        LogFacade.info("DownloadMgrImpl", "下载：pauseTask");
        suspendTask(model);
        startNextTask();
        return true;
    }

    /**
     * Marks the task Waiting whatever its previous state and leaves the start to startNextTask.
     * The task therefore runs only once the slot is free and no earlier Waiting task is ahead of
     * it.
     */
    @Override
    public final void startTask(MusicDownloadItem task, boolean retry) {
        LogFacade.info("DownloadMgrImpl", "下载：startTask");
        task.state = DownloadState.Waiting;
        notifyStateChanged(task);
        startNextTask();
    }

    /**
     * Sends an RD_DOWNLOAD_MUSIC record, such as RID, NA, AR and AL joined by pipes. This happens
     * only when the isIndividualLogShow setting is on (it defaults to true) and the song's rid is
     * positive.
     */
    private void logMusicDownloadStart(MusicDownloadItem down) {
        if (ConfigStore.getBoolean("appconfig", "isIndividualLogShow", true)) {
            if (down.music != null && down.music.rid > 0) {
                long rid = down.music.rid;
                String na = down.music.name;
                String ar = down.music.artist;
                String al = down.music.album;
                StringBuilder builder = new StringBuilder();
                builder.append("RID:").append(rid);
                builder.append("|NA:").append(na);
                builder.append("|AR:").append(ar);
                builder.append("|AL:").append(al);
                LogFacade.reportRecord(LogDef.LogType.RD_DOWNLOAD_MUSIC.name(), builder.toString(), 0);
            }
        }
    }

}
