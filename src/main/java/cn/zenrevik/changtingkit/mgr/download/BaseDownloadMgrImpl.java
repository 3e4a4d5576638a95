/*
 * Keeps a queue of chapter download tasks in two maps keyed by chapter id: pendingTasks and
 * finishedTasks. Both maps are filled from the database in init. checkAndDownload starts charge
 * verification, and its success callback saves a task and calls startNextTask. startNextTask hands
 * one Waiting task to the ChangTing downloader, with this object as the delegate. The downloader
 * callbacks only act on the task whose taskId matches currentTask; they save it and notify
 * ChapterListener observers through Dispatcher, and on finish they move the task to finishedTasks
 * and start the next one. Deleting a task stops it if it is running and removes its map entry,
 * database rows and saved file.
 */
package cn.zenrevik.changtingkit.mgr.download;

import android.util.Log;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.RateLimiter;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.changtingkit.core.play.download.DownloadGroup;
import cn.zenrevik.changtingkit.core.play.download.DownloadManager;
import cn.zenrevik.changtingkit.core.play.download.DownloadRequest;
import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.changtingkit.db.DownloadDao;
import cn.zenrevik.changtingkit.db.DownloadDaoImpl;
import cn.zenrevik.changtingkit.service.PlayDelegate;
import cn.zenrevik.changtingkit.verify.ChargeCallback;
import dispatch.Dispatcher;
import dispatch.Priority2;
import app.book.listener.ChapterListener;
import lifecycle.LifecycleAdapter;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDownloadMgrImpl extends DownloadDelegate implements DownloadMgr {

    /**
     * Created in init; the methods that use it, except getBooks, do not check it for null, so init
     * must run first.
     */
    private DownloadDao database;

    /**
     * Both maps are keyed by chapter id, so a second task for the same chapter replaces the first;
     * checkAndDownload refuses chapters already in either map.
     */
    private Map<Long, DownloadTask> finishedTasks = new HashMap<>();
    private Map<Long, DownloadTask> pendingTasks = new HashMap<>();

    /**
     * Raised in startNextTask after startDownload; lowered by stopCurrentTask and
     * onDownloadFinish.
     */
    private int runningCount = 0;

    /**
     * The downloader callbacks compare their taskId with this task's; set by startDownload and
     * cleared on stop or finish.
     */
    private DownloadTask currentTask = null;

    /**
     * Registered with Dispatcher in init; it overrides nothing.
     */
    private LifecycleAdapter downloadListener = new LifecycleAdapter() {
    };

    /**
     * Walks pendingTasks in HashMap order, which is not insertion order, and starts the first
     * Waiting task it meets; Paused, Failed and Downloading tasks are skipped, and nothing starts
     * if none is Waiting.
     */
    private void startNextTask() {
        LogManager.debug("BaseDownloadMgrImpl", "开始下一个下载任务");
        // only one download runs at a time
        if (runningCount >= 1) {
            LogManager.info("BaseDownloadMgrImpl", "已有正在下载的任务，等得");
            return;
        }

        for (DownloadTask task : pendingTasks.values()) {
            if (task.state == DownloadState.Waiting) {
                startDownload(task);
                ++runningCount;
                break;
            }
        }
    }

    /**
     * Acts only when the given task has the current taskId and is still Downloading; for a Waiting
     * or Paused task it leaves runningCount and currentTask unchanged.
     */
    private void stopCurrentTask(DownloadTask curTask) {
        if (currentTask != null && curTask.taskId == currentTask.taskId
                && curTask.state == DownloadState.Downloading) {
            LogManager.debug("BaseDownloadMgrImpl", "向缓存模块发消息停止缓存,当前章节：" + curTask.chapterId);
            DownloadManager.stopTask(curTask.taskId);
            --runningCount;
            currentTask = null;
        }
    }

    private boolean isFinished(long chapterId) {
        return finishedTasks.containsKey(chapterId);
    }

    private boolean isPendingChapter(long chapterId) {
        return pendingTasks.containsKey(chapterId);
    }

    /**
     * Matches by chapter id, so a different object for the same chapter counts as tracked.
     */
    private boolean isTaskTracked(DownloadTask task) {
        return pendingTasks.containsKey(task.chapterId)
                || finishedTasks.containsKey(task.chapterId);
    }

    /**
     * The task is queued only when saveDownload returns a row id above 0; on 0 or a negative id it
     * is dropped, with no start and no count increment.
     */
    private void addDownloadTask(BookBean book, ChapterBean chapter) {
        DownloadTask task = createTask(book, chapter);

        long tableRowId = database.saveDownload(book, chapter, task);
        if (tableRowId > 0) {
            task.rowId = tableRowId;
            pendingTasks.put(task.chapterId, task);
            startNextTask();

            // Persistent lifetime count of added tasks, kept apart from the maps.
            incrementAddCount(1);
        }

    }

    /**
     * 删除指定任务集合
     */
    private void removeTasks(List<DownloadTask> downTasks) {
        if (downTasks != null && downTasks.size() > 0) {
            for (DownloadTask task : downTasks) {
                long cid = task.chapterId;
                if (pendingTasks.containsKey(cid)) {
                    stopCurrentTask(task);
                    pendingTasks.remove(cid);
                }
                if (finishedTasks.containsKey(cid)) {
                    finishedTasks.remove(cid);
                }
                database.deleteTasksByChapter(task.chapterId);
                FileUtils.deleteFile(task.savePath);
            }
        }
    }

    private DownloadTask createTask(BookBean book, ChapterBean chapter) {
        return createTaskWithState(book, chapter, DownloadState.Waiting);
    }

    /**
     * Fills only book id, chapter id, state, zero progress and type Download; url, quality,
     * savePath and taskId are not assigned here.
     */
    private DownloadTask createTaskWithState(BookBean book, ChapterBean chapter, DownloadState state) {
        DownloadTask task = new DownloadTask();
        task.bookId = book.mBookId;
        task.chapterId = chapter.mRid;
        task.state = state;
        task.progress = 0.f;
        task.type = DownloadType.Download;
        return task;
    }


    /**
     * A Failed task is left untouched. Any other task is stopped if it is running and is marked
     * Paused, even if it was only Waiting, which keeps startNextTask from picking it.
     */
    private final void pauseRunningTask(DownloadTask task) {
        if (task.state != DownloadState.Failed) {
            stopCurrentTask(task);
            task.state = DownloadState.Paused;

            notifyTaskUpdated(task);
        }
    }

    /**
     * Called from init. Loaded tasks keep their stored state, so a task saved as Downloading stays
     * in pendingTasks but startNextTask never picks it.
     */
    private void loadTasks() {
        List<DownloadTask> downTasks = database.getFinishedTasks();
        if (downTasks != null && downTasks.size() > 0) {
            for (DownloadTask t : downTasks) {
                finishedTasks.put(t.chapterId, t);
            }
        }

        List<DownloadTask> tasks = database.getUnfinishedTasks();
        if (tasks != null && tasks.size() > 0) {
            for (DownloadTask t : tasks) {
                pendingTasks.put(t.chapterId, t);
            }
        }
    }

    /**
     * Unmatched codes keep -4 and the "unknow" text, the same number as NOCOPYRIGHT; NO_NETWORK
     * and NETWORK_ERROR_DOWNERR both give -11.
     */
    private void notifyAddResult(final ChapterBean chapter, PlayDelegate.ErrorCode errCode) {
        int code = -4;
        String msg = "unknow";
        switch (errCode) {
            case NO_NETWORK:
                code = -11;
                msg = "网络异常";
                break;
            case NETWORK_ERROR_ANTISTEALING:
                code = 101;
                msg = "获取歌曲链接失败";
                break;
            case NETWORK_ERROR_DOWNERR:
                code = -11;
                msg = "网络异常";
                break;
            case IO_ERROR:
                code = 102;
                msg = "本地读写错误";
                break;
            case OTHERDOWNERR:
                code = 107;
                msg = "其他未知下载错误";
                break;
            case NO_SDCARD:
                code = 103;
                msg = "SD卡异常";
                break;
            case ONLYWIFI:
                code = 106;
                msg = "仅WIFI状态可下载";
                break;
            case NO_SPACE:
                code = 105;
                msg = "SD卡存储空间已满";
                break;
            case VIP:
            case SONG_VIP:
            case ALBUM_VIP:
                code = -5;
                msg = "需要购买vip";
                break;
            case NOCOPYRIGHT:
                code = -4;
                msg = "没有版权";
                break;
            case SONG:
                code = -6;
                msg = "需要购买单章";
                break;
            case ALBUM:
                code = -7;
                msg = "需要购买整本书";
                break;
            // SUCCESS is also delivered through onChapterAddResult, so listeners must check for
            // code 100.
            case SUCCESS:
                code = 100;
                msg = "下载成功";
                break;
            default:
                break;
        }

        final int finalCode = code;
        final String finalMsg = msg;

        Dispatcher.getInstance().sendSync(
                Priority2.IDLE,
                new Dispatcher.TypedCallback<ChapterListener>() {

                    @Override
                    public void handle() {
                        current.onChapterAddResult(chapter, finalCode, finalMsg);
                    }
                });

    }

    /**
     * When RateLimiter refuses the shared key (500 ms is passed), the update is dropped entirely:
     * no database write and no listener call. onDownloadStart and onDownloadFinish also call
     * notifyTaskUpdated, so their changes are still saved.
     */
    private void notifyProgressChanged(final DownloadTask task) {
        if (!RateLimiter.getInstance().tryAcquire("KEY_PROGRESS_CHANGED_INTERVAL", 500L)) {
            LogManager.warn("BaseDownloadMgrImpl", "notifyProgressChanged too much");
            return;
        }

        boolean updated = database.updateTask(task);
        Log.i("BaseDownloadMgrImpl", task.chapterId + "task updated " + updated);

        Dispatcher.getInstance().sendSync(Priority2.IDLE,
                new Dispatcher.TypedCallback<ChapterListener>() {
                    @Override
                    public void handle() {
                        current.onTaskProgressChanged(task);
                    }
                });
    }

    /**
     * 更新下载任务状态
     */
    private void notifyTaskUpdated(final DownloadTask task) {
        // Not throttled: every state change is written and dispatched as onTaskStateChanged.
        boolean updated = database.updateTask(task);
        Log.i("BaseDownloadMgrImpl", task.chapterId + "task updated " + updated);

        Dispatcher.getInstance().sendSync(Priority2.IDLE,
                new Dispatcher.TypedCallback<ChapterListener>() {
                    @Override
                    public void handle() {
                        current.onTaskStateChanged(task);
                    }
                });
    }

    /**
     * Read, add and write back under one ConfigStore key, starting from 0; for example, the first
     * added task turns 0 into 1.
     */
    private void incrementAddCount(int inc) {
        final String groupKey = "download-changting";
        final String itemKey = "download_add_count";
        int addCount = ConfigStore.getInt(groupKey, itemKey, 0);
        ConfigStore.putInt(groupKey, itemKey, addCount + inc, true);
    }

    /**
     * Copies the task fields into a request and starts it in the ChangTing group with this as the
     * delegate. The returned id is stored in task.taskId so that later callbacks can be matched to
     * this task.
     */
    private void startDownload(DownloadTask task) {
        LogManager.debug("BaseDownloadMgrImpl", "向缓存模块发消息开始下载,当前章节：" + task.chapterId);
        DownloadRequest request = new DownloadRequest();
        request.bookId = task.bookId;
        request.chapterId = task.chapterId;
        request.url = task.url;
        request.quality = task.quality;
        request.type = task.type;

        task.taskId = DownloadManager.getDownloader(DownloadGroup.ChangTing).startDownload(request, this, null);

        currentTask = task;
        currentTask.state = DownloadState.Downloading;
        notifyTaskUpdated(currentTask);
    }

    @Override
    public int checkAndDownload(final BookBean bid, final ChapterBean cid, boolean userForce) {
        // -100 means already downloaded and -102 already queued. 0 only means verification has
        // started. The task is queued later in onChaptersAppended; onStart and onChaptersLoaded queue
        // nothing.
        if (isFinished(cid.mRid)) {
            return -100;
        } else if (isPendingChapter(cid.mRid)) {
            return -102;
        }

        ChargeUtil.verifyDownload(new ChargeCallback(bid, cid) {
            @Override
            public void onStart() {
                LogManager.info("BaseDownloadMgrImpl", "netFailed");
            }

            @Override
            public void onError(PlayDelegate.ErrorCode code) {
                // On a verification error only the mapped code is reported; no task is created.
                notifyAddResult(cid, code);
                LogManager.info("BaseDownloadMgrImpl", "playByPay");
            }

            @Override
            public void onChaptersLoaded(List<ChapterBean> chapters) {
                LogManager.info("BaseDownloadMgrImpl", "batchDownNeedVip");
            }

            @Override
            public void onChaptersAppended(List<ChapterBean> chapters) {
                LogManager.info("BaseDownloadMgrImpl", "resume");
                // Listeners get code 100 through onChapterAddResult before the task is added.
                notifyAddResult(cid, PlayDelegate.ErrorCode.SUCCESS);
                addDownloadTask(bid, cid);
            }
        });

        return 0;
    }

    @Override
    public DownloadTask getFinishedTask(long id) {
        return finishedTasks.get(id);
    }

    @Override
    public final boolean deleteAllTasks(int taskStatus) {
        LogManager.debug("BaseDownloadMgrImpl", "下载：deleteAllTasks");
        List<DownloadTask> downTasks = new ArrayList<DownloadTask>();
        switch (taskStatus) {
            case 1:
                downTasks.addAll(finishedTasks.values());
                break;
            case 2:
                downTasks.addAll(pendingTasks.values());
                break;
            case 3:
                downTasks.addAll(pendingTasks.values());
                downTasks.addAll(finishedTasks.values());
                break;
            default:
                break;
        }

        removeTasks(downTasks);
        Dispatcher.getInstance().sendSync(
                Priority2.IDLE, new Dispatcher.TypedCallback<ChapterListener>() {
                    @Override
                    public void handle() {
                        current.onTasksDeleted(downTasks);
                    }
                });

        // If a download is still running (for example with status 1), startNextTask returns at
        // once.
        startNextTask();
        return true;
    }

    @Override
    public DownloadTask getTaskById(long chapterId) {
        DownloadTask task = pendingTasks.get(chapterId);
        if (task == null) {
            task = finishedTasks.get(chapterId);
        }
        return task;
    }

    @Override
    public final boolean deleteTask(final DownloadTask task) {
        LogManager.debug("BaseDownloadMgrImpl", "下载：deleteTask");

        long cid = task.chapterId;
        boolean ret = false;
        if (finishedTasks.containsKey(cid)) {
            finishedTasks.remove(cid);
            ret = true;
        }

        if (pendingTasks.containsKey(cid)) {
            stopCurrentTask(task);

            pendingTasks.remove(cid);
            // A stopped current task frees the slot, so another Waiting task can start here.
            startNextTask();
            ret = true;
        }

        database.deleteTasksByChapter(task.chapterId);

        if (ret) {
            FileUtils.deleteFile(task.savePath);
            Dispatcher.getInstance().sendSync(Priority2.IDLE,
                    new Dispatcher.TypedCallback<ChapterListener>() {
                        @Override
                        public void handle() {
                            current.onTaskDeleted(task);
                        }
                    });
        }
        return ret;
    }

    @Override
    public ChapterBean getTaskChapter(DownloadTask task) {
        ChapterBean chapter = null;
        if (isTaskTracked(task)) {
            chapter = database.getChapter(task.chapterId);
        }
        return chapter;
    }

    @Override
    public List<ChapterBean> getBookChapters(long bid) {
        return database.getFinishedChapters(bid);
    }

    @Override
    public final void startTask(DownloadTask task, boolean userForce) {
        LogManager.debug("BaseDownloadMgrImpl", "下载：startTask");
        // An already complete file is marked Finished without a download. A pending task is moved
        // into finishedTasks.
        if (FileUtils.isFileComplete(task.savePath)) {
            task.state = DownloadState.Finished;
            // A task absent from pendingTasks is not added to finishedTasks, though its Finished
            // state is still saved.
            if (pendingTasks.remove(task.chapterId) != null) {
                finishedTasks.put(task.chapterId, task);
            }
            notifyTaskUpdated(task);
            return;
        }

        task.type = DownloadType.Download;
        // If another download is running, this task waits until onDownloadFinish calls
        // startNextTask.
        task.state = DownloadState.Waiting;

        notifyTaskUpdated(task);
        startNextTask();
    }

    @Override
    public List<BookBean> getBooks() {
        // Returns null before init.
        if (database != null) {
            return database.getFinishedBooks();
        }

        return null;
    }

    @Override
    public final boolean pauseTask(DownloadTask task) {
        LogManager.debug("BaseDownloadMgrImpl", "下载：pauseTask");
        pauseRunningTask(task);
        startNextTask();
        return true;
    }

    /**
     * 下载结束
     */
    @Override
    public final void onDownloadFinish(int taskId, ErrorCode errCode, String savePath) {
        LogManager.info("BaseDownloadMgrImpl", "DownloadDelegate_Finish curTask " + taskId + " savePath: " + savePath);
        if (currentTask != null && currentTask.taskId == taskId) {
            --runningCount;
            currentTask.savePath = savePath;
            // This write is throttled; notifyTaskUpdated below saves the final state without
            // throttling.
            notifyProgressChanged(currentTask);
            if (errCode == ErrorCode.SUCCESS) {
                currentTask.state = DownloadState.Finished;
                currentTask.progress = 1.f;

                finishedTasks.put(currentTask.chapterId, currentTask);
                pendingTasks.remove(currentTask.chapterId);
            } else {
                currentTask.state = DownloadState.Failed;
            }
            notifyTaskUpdated(currentTask);
            currentTask = null;
            startNextTask();
        }
    }

    @Override
    public final void init() {
        Dispatcher.getInstance().registerService(Priority2.NORMAL, downloadListener);

        database = new DownloadDaoImpl();
        loadTasks();
    }

    /**
     * 下载进度
     */
    @Override
    public final void onDownloadProgress(int taskId, int max, int current, float speed) {
        LogManager.info("BaseDownloadMgrImpl", "downloadDelegate_Progress curTask " + taskId + ", current: " + current);
        DownloadTask curTask = currentTask;
        if (curTask != null && curTask.taskId == taskId) {
            // Float division; for example, current 512 of max 2048 gives 0.25.
            currentTask.progress = current * 1.f / max;
            notifyProgressChanged(currentTask);
        }
    }

    /**
     * 获取未完成的章节下载
     */
    @Override
    public List<DownloadTask> getPendingTasks() {
        // Returns a new list, so changing it does not touch the map.
        return new ArrayList<DownloadTask>(pendingTasks.values());
    }

    @Override
    public final void onDownloadStart(int taskId, String contentType, String localPath, int totalSize, int savedSize, int bitrate, DownloadDelegate.DataSrc dataSrc) {
        LogManager.info("BaseDownloadMgrImpl", "DownloadDelegate_Start tempPath: " + localPath);
        DownloadTask curTask = currentTask;
        if (curTask != null && curTask.taskId == taskId) {
            curTask.savePath = localPath;
            curTask.totalSize = totalSize;
            notifyProgressChanged(curTask);
            notifyTaskUpdated(curTask);
        }
    }

    @Override
    public final List<DownloadTask> getAllTasks() {
        List<DownloadTask> ret = new ArrayList<DownloadTask>();
        ret.addAll(pendingTasks.values());
        ret.addAll(finishedTasks.values());

        return ret;
    }

    @Override
    public boolean deleteFinishedTasksByBook(final long bid) {
        LogManager.debug("BaseDownloadMgrImpl", "下载：deleteFinishedTaskByBookId");

        List<DownloadTask> downTasks = database.getFinishedTasksByBook(bid);
        if (downTasks != null && !downTasks.isEmpty()) {
            removeTasks(downTasks);

            Dispatcher.getInstance().sendSync(
                    Priority2.IDLE, new Dispatcher.TypedCallback<ChapterListener>() {
                        @Override
                        public void handle() {
                            current.onTasksDeleted(downTasks);
                        }
                    });
            return true;
        } else {
            return false;
        }
    }

}
