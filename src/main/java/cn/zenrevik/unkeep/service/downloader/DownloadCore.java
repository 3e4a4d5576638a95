/*
 * Drives one download task through a step machine: it looks for a finished cached file, then a
 * partial file, then runs an anti-stealing request for the real URL, then downloads over an HTTP
 * session into a local path whose info file tracks progress, and finally the file store finishes
 * the file and the delegate is told. processSteps runs runStep again and again, and each step
 * returns the next one. WAITING pauses the loop until a callback from the HTTP session, the
 * anti-stealing request or the timer sets currentStep and calls processSteps again. A 500 ms timer
 * posts progress and cancels sessions that stall, and a failed session is retried at most twice
 * per start. autoStop and stop give the task back and reset the shared fields on the download
 * handler.
 */
package cn.zenrevik.unkeep.service.downloader;

import app.message.MessageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.core.ServiceLocator;
import app.download.strategy.StrategyFactory;

import params.SongParams;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.HttpUtils;
import cn.zenrevik.base.http.IHttpNotifyEx;
import cn.zenrevik.base.http.downloader.BaseDownloadTask;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.IoUtil;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.StorageUtils;
import cn.zenrevik.base.utils.UrlUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.base.utils.CopyrightIpChecker;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealer;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealingCallback;
import cn.zenrevik.unkeep.service.downloader.antistealing.Music2496AntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.MusicAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.PlainAntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.VideoAntiStealing;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The class implements three callback interfaces, so one object receives HTTP session events, the
 * anti-stealing result and timer ticks. All of them read and change the same task, step and size
 * fields.
 */
public class DownloadCore implements IHttpNotifyEx, AntiStealingCallback, KwTimer.TimerListener {
    /**
     * Length of the ring buffer of downloaded sizes that notifyProgress uses to derive the speed
     * value.
     */
    private static final int SPEED_SAMPLES = 5;
    /**
     * Timer period in milliseconds between onTick calls. When only ticks feed the samples, the
     * five slots span four periods, about two seconds.
     */
    private static final int SPEED_TIME = 500;
    /**
     * Milliseconds since lastActiveTime after which isStalled reports a stall. 6000 ms is twelve
     * timer periods.
     */
    private static final int SPEED_TIME_STALLED_TRESHOLD = 6000;
    private HttpResult httpResult;
    private ErrorExtraInfo errorInfo;
    private HttpSession session;
    private KwTimer timer;
    /**
     * Zero turns stall detection off. startTimer sets it to the current time, checkTimeout
     * refreshes it while speed is positive, and failure, completion and clear set it back to zero.
     */
    private long lastActiveTime;
    protected String tag;
    /**
     * Retries made since start. onFailed allows another attempt only while this is below 2, and a
     * value of 1 sends the next attempt through the proxy in startDownload.
     */
    private int retryTimes;
    private AntiStealer antiStealer;
    private boolean running;
    // 当前执行的步骤
    protected Step currentStep;
    /**
     * Info file for the current local path. onData writes the transfer count into it, and
     * realDownload reads it back before opening a session.
     */
    protected File localFile;
    /**
     * Ring buffer of localSize values, one written per notifyProgress call. onResult refills it
     * with zeros for each session.
     */
    private int speedSamples[];
    /**
     * Next slot to write. Right after a write it points at the oldest sample, which is the one the
     * speed is measured against.
     */
    private int sampleIndex;

    public enum Step {
        FIND_FINISHED_FILE,// 查找缓存目录
        FIND_PART_FILE, // 查找缓存目录
        ANTISTEALING, // 请求防盗链
        REALDOWNLOAD, // 真正下载
        DOWNFINISH, // 下载结束
        /**
         * WAITING makes processSteps return until a callback resumes it. AUTOSTOP ends the task
         * through the listener. NOTIFYSUCCESS and FAILED post the final result to the delegate
         * first.
         */
        NOTIFYSUCCESS, FAILED, WAITING, AUTOSTOP,
        DOWNPARTFINISH, // 部分下载成功
    }

    // 下载线程
    protected messaging.CallbackExecutor handlerHolder;
    // 任务结束时回调
    private TaskListener listener;

    /**
     * realDownload resets this to zero, and startDownload opens a new session only while it is
     * zero.
     */
    private long resumeOffset;

    /**
     * Last step logged by runStep, so a step is logged once when it changes, not on every pass
     * through the loop.
     */
    private Step lastStep;
    // 文件总大小
    protected int totalSize;
    // 已下载的文件大小
    protected int localSize;

    protected FinalDownloadTask task;
    private float speed;
    // 更新状态条
    private ProgressRunner progressRunner;
    /**
     * Code that notifyFailed reports. fail sets it. clear resets it to SUCCESS, and notifyFailed
     * turns SUCCESS into OTHERS.
     */
    private DownloadDelegate.ErrorCode errorCode;

    /**
     * autoStop calls onTaskEnded while the task is still set, before clear detaches it.
     */
    public interface TaskListener {
        void onTaskEnded(FinalDownloadTask task);
    }

    /**
     * When a tag is given it becomes a prefix, e.g. "play" yields "play_DownloadCore". The core
     * registers itself as the timer listener, so onTick runs on this instance.
     */
    protected DownloadCore(messaging.CallbackExecutor handler, TaskListener listener, String tag) {
        running = false;
        lastActiveTime = 0;
        speed = 0;
        speedSamples = new int[SPEED_SAMPLES];
        progressRunner = new ProgressRunner();
        retryTimes = 0;
        errorInfo = null;

        this.tag = "DownloadCore";
        Thread thread = handler.getHandler().getLooper().getThread();
        long id = thread.getId();
        handlerHolder = handler;
        this.listener = listener;
        if (!TextUtils.isEmpty(tag)) {
            this.tag = tag + "_" + this.tag;
        }
        timer = new KwTimer(this);
    }

    private String getProxyUrl() {
        String resUrl = task.url;
        if (resUrl == null) {
            return "";
        }
        try {
            String host = HttpUtils.getHost(resUrl);
            int start = resUrl.indexOf(host);
            int hostLen = host.length();
            String url = "http://resproxy.example" + resUrl.substring(start + hostLen);
            LogFacade.logInfo(tag, "getResuaProxyUrl:" + url);
            return url;
        } catch (Exception e) {
            LogFacade.info(tag, "getResProxyUrl error: " + task.url);
        }
        return resUrl;
    }

    /**
     * SONG, PLAY and PREFETCH share the music stealer, and VIDEO and DOWNMV use the video one. Any
     * other type gives null, which doAntiStealing reports as ANTISTEALING_FAILED. Each stealer is
     * bound to the download handler and reports back to this core through onFinished.
     */
    protected AntiStealer createAntiStealer(final FinalDownloadTask task) {
        if (task == null) {
            return null;
        }

        AntiStealer stealer = null;
        switch (task.type) {
            case SONG:
            case PLAY:
            case PREFETCH:
                stealer = new MusicAntiStealing(this, handlerHolder.getHandler());
                break;
            case TYPE_51VOICE:
                stealer = new PlainAntiStealing(this, handlerHolder.getHandler());
                break;
            case TYPE_2496:
                stealer = new Music2496AntiStealing(this, handlerHolder.getHandler());
                break;
            case VIDEO:
            case DOWNMV:
                //mv or video
                stealer = new VideoAntiStealing(this, handlerHolder.getHandler());
            default:
                break;
        }
        return stealer;
    }

    /**
     * A 403 or 404 status makes onFailed end the task instead of retrying.
     */
    private boolean isForbiddenOrNotFound(HttpResult result) {
        if (result != null) {
            if (result.code == 403 || result.code == 403
                    || result.code == 404 || result.code == 404) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty root path counts as not enough space. When the chosen root is the external storage
     * directory, the external free space is checked; otherwise the free space under the root path
     * is. E.g. minSize 1048576 with 512000 bytes free returns true.
     */
    private boolean hasNotEnoughSpace(int minSize) {
        String rootPath = PathUtils.getRootPath(0);
        if (TextUtils.isEmpty(rootPath)) {
            LogFacade.warn(tag, "rootPath is null");
            return true;
        }
        if (rootPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            // 如果用户设置的和默认存储路径一样，那么检测磁盘剩余空间。
            if (FileUtils.getExternalFreeSpace() < minSize) {
                return true;
            }
        } else {
            // 如果用户设置的和默认存储路径不一样，那么检测用户下载路径剩余空间。
            if (FileUtils.getFreeSpace(rootPath) < minSize)
                return true;
        }
        return false;
    }

    /**
     * start checks this only for SONG tasks. A missing cache path counts as full, a configured
     * limit of zero or less turns the check off, and an exception while sizing the directory
     * counts as not full. E.g. a limit of 200 MB with 210 MB cached returns true.
     */
    private boolean isCacheFull() {
        String cachePath = PathUtils.getRootPath(2);
        if (TextUtils.isEmpty(cachePath)) {
            LogFacade.warn(tag, "rootPath is null");
            return true;
        }
        // 缓存所在路径
        File file = new File(cachePath);
        try {
            // 所有缓存文件大小
            long totalSize = FileUtils.getDirSize(file);
            // 设置的缓存大小
            long specifySize = ServiceLocator.getSettingModule().getPlayCacheSongSize();
            if (specifySize > 0 && totalSize >= specifySize) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The callback goes to the task's own handler when it has one, otherwise to the app handler.
     * With no task the core is failed with OTHERS and nothing is posted.
     */
    private void postToUi(MessageManager.DelayedMessageTask runnable) {
        if (App.isInitialized()) {
            return;
        }
        FinalDownloadTask task = this.task;
        if (task == null) {
            LogManager.info(tag, "notifyDelegate tempTask == null");
            fail(DownloadDelegate.ErrorCode.OTHERS);
            return;
        }

        MessageManager.getInstance().dispatch(task.handler == null ? App.getHandler() : task.handler, runnable);
    }

    /**
     * Does nothing without a task or delegate, so no speed samples are taken then.
     */
    private void notifyProgress() {
        final FinalDownloadTask task = this.task;
        if (task == null || task.delegate == null) {
            return;
        }
        // Writes the current size and then advances the index, so the index now holds the sample
        // written five calls earlier.
        speedSamples[sampleIndex] = localSize;
        sampleIndex++;
        if (sampleIndex >= SPEED_SAMPLES) sampleIndex = 0;

        // The value is the current size minus the oldest sample, scaled by 2/5/1024. E.g. 153600
        // now and 51200 in the oldest slot give 102400 * 2 / 5 / 1024 = 40.0.
        speed = (localSize - speedSamples[sampleIndex]) * 2.0f / SPEED_SAMPLES / 1024.0f;
        // If localSize is below the oldest sample, the difference comes out negative, so the value
        // is clamped to zero.
        if (speed < 0) {
            speed = 0;
        }
        postToUi(progressRunner.set(task, totalSize, localSize, speed));
    }

    /**
     * Wraps the HTTP result in a new ErrorExtraInfo and posts DownloadDelegate_NotifyResult. It is
     * called when the session responds and again for each onNotifyResult.
     */
    private void notifyResult(HttpResult result) {
        final FinalDownloadTask currentTask = task;
        if (currentTask == null) {
            LogManager.info(tag, "downFinish notifyResult task 为空");
            return;
        }
        if (currentTask.delegate == null) {
            return;
        }
        final ErrorExtraInfo info = new ErrorExtraInfo();
        info.setHttpResult(result);
        postToUi(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (App.isInitialized()) {
                    return;
                }
                try {
                    currentTask.delegate.DownloadDelegate_NotifyResult(currentTask.index, info);
                } catch (Throwable t) {
                    LogManager.error("applog", "core NotifyResult excep");
                    LogFacade.error(tag, t);
                }
            }
        });
    }

    /**
     * finished is set whether or not anything is posted. Once a task is marked finished, later
     * calls post no start event, so a cache hit found after anti-stealing does not report a second
     * start. A missing task fails the core with OTHERS.
     */
    private void notifyStart(final int totalSize, final int localSize, final int bitrate,
                             final DownloadDelegate.DataSrc dataSrc) {
        final FinalDownloadTask currentTask = task;
        if (currentTask == null) {
            LogManager.info(tag, "notifyStart tempTask == null");
            fail(DownloadDelegate.ErrorCode.OTHERS);
            return;
        }
        if (!currentTask.finished && currentTask.delegate != null) {
            postToUi(new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    if (App.isInitialized()) {
                        return;
                    }
                    try {
                        LogFacade.logInfo("applog", "down progress=:" + "taskid" + currentTask.index);
                        LogFacade.logInfo("applog", "down progress type = " + currentTask.type.toString());
                        currentTask.delegate.DownloadDelegate_Start(currentTask.index,
                                currentTask.type.ordinal(), currentTask.url, currentTask.localPath,
                                totalSize, localSize, bitrate, dataSrc.ordinal());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        currentTask.finished = true;
    }

    /**
     * Posts the success Finish with the saved path and ends the task. With no delegate, the loop
     * stops without autoStop.
     */
    private Step notifySuccess() {
        final FinalDownloadTask currentTask = task;
        if (currentTask == null) {
            LogManager.info(tag, "downFinish notifySuccess task 为空");
            fail(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        if (currentTask.delegate == null) {
            return Step.WAITING;
        }

        //没有错误信息，就填充
        if (errorInfo == null) {
            errorInfo = new ErrorExtraInfo();
            errorInfo.setHttpResult(httpResult);
            errorInfo.url = currentTask.url;
        }
        final ErrorExtraInfo info = errorInfo;
        postToUi(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (App.isInitialized()) {
                    return;
                }
                // This runs later on the UI handler, after autoStop below has cleared the core,
                // so it reports the task it captured.
                try {
                    currentTask.delegate.DownloadDelegate_Finish(currentTask.index, currentTask.type.ordinal(),
                            DownloadDelegate.ErrorCode.SUCCESS.ordinal(), currentTask.savePath, info);
                } catch (Exception e) {
                    LogFacade.debug(tag, "e: " + e);
                }

            }
        });

        // autoStop gives the task back and queues clear. Returning WAITING ends this run of
        // processSteps.
        autoStop();
        return Step.WAITING;
    }

    /**
     * Each case returns the step to run next. DOWNPARTFINISH, and any step without a case such as
     * WAITING, fall through to AUTOSTOP, which ends the task.
     */
    private Step runStep() {
        if (lastStep != currentStep) {
            LogFacade.logInfo(tag, "Step " + currentStep);
            lastStep = currentStep;
        }
        switch (currentStep) {
            case FIND_FINISHED_FILE:
                // 寻找已经下载好的缓存文件
                return findFinishedFile();
            case FIND_PART_FILE:
                // 寻找未下载好的缓存文件
                return findPartFile();
            case ANTISTEALING:
                // 请求防盗链
                return doAntiStealing();
            case REALDOWNLOAD:
                // 真正下载
                return realDownload();
            case DOWNFINISH:
                // 下载结束回调
                return finishDownload();
            case NOTIFYSUCCESS:
                return notifySuccess();
            case FAILED:
                return notifyFailed();
            case AUTOSTOP:
                // 这里是任务完成之后的结束操作
                return autoStop();
            case DOWNPARTFINISH:
                // 部分下载成功
                LogManager.info(tag, "DOWNPARTFINISH");
                break;
        }
        return Step.AUTOSTOP;
    }

    private void setResult(HttpResult result) {
        httpResult = result;
    }

    @Override
    public void onResult(HttpSession session, int totalSize, HttpResult result) {
        LogFacade.logInfo("Tag", "IHttpNotifyStart totalSize: " + totalSize);
        final FinalDownloadTask current = task;
        if (current == null) {
            LogManager.info(tag, "IHttpNotifyStart tempTask==null");
            fail(DownloadDelegate.ErrorCode.OTHERS);
            currentStep = Step.FAILED;
            processSteps();
            return;
        }
        notifyResult(result);
        LogFacade.logInfo(tag, "down start");
        // totalSize here is the size the session reports for the whole file, so free space is
        // checked against all of it, not just the part still missing.
        if (hasNotEnoughSpace(totalSize)) {
            fail(DownloadDelegate.ErrorCode.NOSPACE);
            currentStep = Step.FAILED;
            processSteps();
            return;
        }
        // The info file is created only when none exists, so an info file found by realDownload
        // keeps its stored count.
        if (localFile == null || !localFile.exists()) {
            localFile = DownCacheMgr.createInfoFile(current.localPath, current.type, totalSize);
        }

        // Start is reported only on the first attempt. A localSize above zero means the info file
        // already held a count, so the source is LOCAL_PART, otherwise NET. The bitrate passed is
        // 0 whenever progressListener is null.
        if (current.delegate != null && retryTimes == 0) {
            DownloadDelegate.DataSrc dataSrc;
            if (localSize > 0) {
                dataSrc = DownloadDelegate.DataSrc.LOCAL_PART;
            } else {
                dataSrc = DownloadDelegate.DataSrc.NET;
            }
            notifyStart(totalSize, localSize, current.progressListener == null ? 0 : current.bitrate,
                    dataSrc);
        }
        this.totalSize = totalSize;
        LogManager.info("applog", "测试播放 timer start");

        // Speed samples restart with each session response, and the ring index goes back to the
        // first slot.
        Arrays.fill(speedSamples, 0);
        sampleIndex = 0;
    }

    /**
     * Drops the session and stall tracking, keeps the result as errorInfo, then either ends the
     * task as FAILED or schedules another REALDOWNLOAD. The choice is made in the condition below.
     */
    @Override
    public void onFailed(HttpSession session, HttpResult result) {
        LogFacade.debug("Tag", "IHttpNotifyFailed");
        this.session = null;
        this.lastActiveTime = 0;
        setResult(result);
        errorInfo = new ErrorExtraInfo();
        errorInfo.setHttpResult(result);

        if (session != null) {
            session.release();
        }

        // The code maps result code -6 to FILE_IO_ERROR. Together with 403, 404, less than 16 KB
        // free, or two earlier retries, it ends the task without a retry.
        boolean isIOError = (result != null && result.code == -6);
        // 判断是否空间不够
        boolean isNoSpaceError = hasNotEnoughSpace(16 * 1024);
        //只有网络错误，引起的，才进行重试
        if (isIOError || isForbiddenOrNotFound(result) || isNoSpaceError || retryTimes >= 2) {
            // The space check wins over the other causes. Only network and IO failures set
            // result.errorCode and send a CDN report.
            if (isNoSpaceError) {
                LogFacade.debug(tag, "IHttpNotifyFailed NOSPACE");
                fail(DownloadDelegate.ErrorCode.NOSPACE);
            } else {
                LogFacade.debug(tag, "IHttpNotifyFailed NET_ERROR");
                DownloadDelegate.ErrorCode errCode;
                if (isIOError) {
                    errCode = DownloadDelegate.ErrorCode.FILE_IO_ERROR;
                    fail(errCode);
                    if (result != null) {
                        result.errorCode = errCode.ordinal();
                    }
                } else {
                    errCode = DownloadDelegate.ErrorCode.NET_ERROR;
                    fail(errCode);
                    if (result != null) {
                        result.errorCode = errCode.ordinal();
                    }
                }

                //此处进行download的cdn请求统计
                CgiLogReporter.CgiLogBuilder cgiLogBuilder = new CgiLogReporter.CgiLogBuilder("CDN_REQUEST")
                        .setResult(result)
                        .setDownType(task.type.name())
                        .setHostIp(result.serverIp);

                // The rid falls back to 0 when the task has no music.
                CgiLogReporter.report(cgiLogBuilder.setMusicRid(task.music != null ? task.music.rid : 0));
            }
            currentStep = Step.FAILED;
        } else {
            // The timer is stopped so ticks do not test a dead session while the next attempt is
            // set up. startDownload starts it again.
            if (timer != null) {
                timer.stop();
            }
            retryTimes++;// 尝试2次下载后失败
            Log.e("Tag", "retry,retryTimes=" + retryTimes + " ip " +
                    CopyrightIpChecker.clientIp + " local ip: " + CopyrightIpChecker.getLocalIpAddress()
                    + " type:" + NetworkStateUtil.getNetworkType()
                    + " statuscode: " + result.code
                    + " url302:" + result.url302
                    + " url: " + result.url + " " + result.serverIp + " "
                    + result.extra);
            // REALDOWNLOAD reads the info file again, so the retry is given the count stored
            // during the failed attempt.
            currentStep = Step.REALDOWNLOAD;
        }
        processSteps();
    }

    /**
     * Applies the anti-stealing answer: on success the task takes the returned URL, format and
     * bitrate. A cached file at that bitrate is then used if one exists; otherwise stale parts are
     * removed and a fresh path is downloaded. A failure ends the task with ANTISTEALING_FAILED.
     */
    @Override
    public void onFinished(AntiStealer antiStealer, boolean success, String description, SongParams params) {
        LogFacade.logInfo(tag, "onAntiStealingFinished success downloadcore ");
        FinalDownloadTask current = task;
        if (current == null) {
            LogManager.info(tag, "onAntiStealingFinished tempTask==null");
            return;
        }

        // 防盗链请求有结果时，记录到错误信息中
        if (antiStealer.getResult() != null) {
            errorInfo = new ErrorExtraInfo();
            errorInfo.setHttpResult(antiStealer.getResult());
        }

        if (success) {
            LogFacade.logInfo(tag, "测试播放 请求防盗链成功 Antistealing success: " + params.url);
            current.progressListener = params;// 把原来的progressListener替换成最新的（防盗链返回的progressListener）
            current.url = UrlUtils.normalizeUrl(params.url);
            current.format = params.format;
            current.bitrate = params.bitrate;
            boolean needdownload = true;
            // Looks for a finished file at the bitrate the anti-stealing answer chose. It is
            // accepted under the same test as in findFinishedFile.
            DownCacheMgr.DownloadSongInfo songInfo = DownCacheMgr.findDownloadSongAtBitrate(
                    current.type, current.quality, current.music.rid,
                    current.bitrate);
            MusicQuality musicQuality = null;
            if (songInfo != null) {
                musicQuality = MusicQuality.fromBitrate(songInfo.bitrate);
            }
            if (songInfo != null && (UserInfoHelper.refreshToken() || (musicQuality != null && current.music.supportsQuality(musicQuality)))) {
                needdownload = false;
                current.localPath = songInfo.path;
                current.bitrate = songInfo.bitrate;
                current.format = DownCacheMgr.getBaseName(current.localPath);
                // 文件大小
                totalSize = (int) FileUtils.getFileSize(current.localPath);
                // finishDownload runs the file store's success handling. If that works, localPath
                // becomes savePath and the task goes straight to NOTIFYSUCCESS with LOCAL_FULL. A
                // zero size or a failed finish makes the task FAILED.
                if (totalSize > 0 && (finishDownload() != Step.FAILED)) {
                    current.localPath = current.savePath;
                    notifyStart(totalSize, totalSize, current.bitrate,
                            DownloadDelegate.DataSrc.LOCAL_FULL);
                    currentStep = Step.NOTIFYSUCCESS;
                } else {
                    LogManager.error(tag, String.format("findFinishedFile task totalSize:%s Step:%s", totalSize, currentStep));
                    currentStep = Step.FAILED;
                }
            }

            if (needdownload) {
                // For types other than SONG, cached files of this rid at any other bitrate are
                // deleted before the new path is built.
                deleteStaleParts(current);

                String newLocalPath = DownCacheMgr.buildDownloadPath(current);
                // When DownCacheMgr builds no path, the file store's data path is used instead.
                if (TextUtils.isEmpty(newLocalPath)) {
                    newLocalPath = current.fileStore.getDataPath(current);
                }

                // 旧路径存在且与新路径不同时，删除旧路径的缓存文件
                if (!TextUtils.isEmpty(current.localPath) && !newLocalPath.equals(current.localPath)) {
                    // The old local path can belong to another bitrate or format, and its cache
                    // files are removed so they do not linger next to the new download.
                    DownCacheMgr.deleteCacheFiles(current.localPath);
                }

                current.localPath = newLocalPath;
                currentStep = Step.REALDOWNLOAD;
            }
        } else {
            LogFacade.warn(tag, "Antistealing failed");
            fail(DownloadDelegate.ErrorCode.ANTISTEALING_FAILED);
            currentStep = Step.FAILED;
        }
        // Resumes the step loop with whichever step was chosen above: NOTIFYSUCCESS, REALDOWNLOAD
        // or FAILED.
        processSteps();
    }

    /**
     * Builds the request from the task's music, type, quality and a sig taken from the song name
     * in the current local path, if there is one. It returns WAITING, and the loop continues in
     * onFinished.
     */
    private Step doAntiStealing() {
        LogManager.info("applog", "测试播放 antiStealing 请求防盗链地址");
        FinalDownloadTask current = task;
        if (current == null) {
            LogManager.info(tag, "antiStealing tempTask == null");
            fail(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        String sig = null;
        if (current.localPath != null) {
            sig = DownCacheMgr.getSongName(current.localPath);
        }
        antiStealer = createAntiStealer(current);
        if (antiStealer == null) {
            fail(DownloadDelegate.ErrorCode.ANTISTEALING_FAILED);
            return Step.FAILED;
        }
        final AntiStealer.RequestParam param = new AntiStealer.RequestParam();
        param.music = current.music;
        param.type = current.type.ordinal();
        param.quality = current.quality.ordinal();
        param.sig = sig;
        antiStealer.start(param);
        return Step.WAITING;
    }

    /**
     * clear runs later on the download handler, so the task and other fields are still set when
     * this returns.
     */
    private Step autoStop() {
        listener.onTaskEnded(task);
        clear();
        LogManager.info(tag, "autoStop");
        return Step.WAITING;
    }

    // 刷新下载进度
    @Override
    public void onTick(KwTimer timer) {
        // Runs every SPEED_TIME ms. Progress is posted before the stall check, so the check sees
        // the speed just computed.
        notifyProgress();
        checkTimeout();
    }

    /**
     * While data flows (speed above zero), lastActiveTime keeps moving forward, so only a quiet
     * spell of more than 6 s counts as a stall.
     */
    private void checkTimeout() {
        if (speed > 0 && lastActiveTime > 0) {
            lastActiveTime = System.currentTimeMillis();
        }
        // A stall needs no bytes yet or zero speed. lastActiveTime is cleared first so the same
        // stall is not reported twice. The cancelled session goes to onFailed with code -1000, so
        // it follows the normal retry rules.
        if ((localSize == 0 || speed == 0) && isStalled()) {
            lastActiveTime = 0;
            if (session != null) {
                session.cancel();
                HttpResult result = session.result;
                result.code = -1000;
                result.errorMessage = "请求数据超时";
                onFailed(session, result);
            }
        }
    }

    /**
     * For SONG tasks, or tasks without music, nothing is deleted. Otherwise every cached file of
     * the rid whose bitrate, parsed from its path, differs from the task's bitrate is removed;
     * e.g. with task bitrate 320, a file parsed as 128 is deleted.
     */
    private void deleteStaleParts(FinalDownloadTask task) {
        if (task == null || task.music == null || task.type == DownloadProxy.DownType.SONG) {
            return;
        }

        List<String> list = DownCacheMgr.listCacheFiles(task.music.rid);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final String path = list.get(i);
                final int bitrate = DownCacheMgr.parseBitrate(path);
                if (task.bitrate != bitrate) {
                    FileUtils.deleteFile(path);
                }
            }
        }
    }

    /**
     * A lastActiveTime of 0 turns the test off. E.g. last active at 10000 ms and now 16500 ms
     * gives 6500 > 6000, which is a stall.
     */
    protected boolean isStalled() {
        // 超过6s没有下载进度
        boolean isTimeout = lastActiveTime > 0 && (System.currentTimeMillis() - lastActiveTime) > SPEED_TIME_STALLED_TRESHOLD;
        if (isTimeout) {
            LogManager.info(tag, "超过6s下载速度为0");
            return true;
        } else {
            return false;
        }
    }

    // 下载失败后，回调Service的DownloaderDelegate接口
    private Step notifyFailed() {
        // An IO_ERROR becomes NOSPACE when less than 16 KB is free, so the delegate sees the more
        // specific cause.
        if (errorCode == DownloadDelegate.ErrorCode.IO_ERROR) {
            if (hasNotEnoughSpace(16 * 1024)) {
                errorCode = DownloadDelegate.ErrorCode.NOSPACE;
            }
        }

        if (errorCode == DownloadDelegate.ErrorCode.SUCCESS) {
            // 下载失败没有错误码，logic error
            errorCode = DownloadDelegate.ErrorCode.OTHERS;
        }

        // With no task or delegate, the loop stops here without posting anything.
        final FinalDownloadTask tempTask = task;
        if (tempTask == null || tempTask.delegate == null) {
            return Step.WAITING;
        }
        final DownloadDelegate.ErrorCode code = errorCode;
        // A stored errorInfo, for example the anti-stealing or HTTP result, is reported as is.
        // Only when none exists is one built from the task URL and the last HTTP result.
        if (errorInfo == null) {
            errorInfo = new ErrorExtraInfo();
            errorInfo.url = tempTask.url;
            errorInfo.setHttpResult(httpResult);
        }
        final ErrorExtraInfo info = errorInfo;
        postToUi(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (App.isInitialized()) {
                    return;
                }
                try {
                    // The saved path is null for a failure, while notifySuccess passes savePath.
                    tempTask.delegate.DownloadDelegate_Finish(tempTask.index,
                            tempTask.type.ordinal(), code.ordinal(), null, info);
                } catch (Exception e) {
                    LogFacade.debug(tag, "e: " + e);
                }
            }
        });
        autoStop();
        return Step.WAITING;
    }

    // 确定保存路径并校验下载文件，通过后执行 notifySuccess()
    private Step finishDownload() {
        FinalDownloadTask current = task;
        if (current == null) {
            LogManager.info(tag, "downFinish task 为空");
            fail(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        //保存的路径
        current.savePath = current.fileStore.getPlayPath(current);
        // 获取到保存的文件夹
        String saveFolder = FileUtils.getParentDir(current.savePath);
        // The play path's folder is created first so the file store can place the file there.
        if (!FileUtils.isExist(saveFolder)) {
            // 创建保存的文件夹
            FileUtils.mkdirs(saveFolder);
        }
        //下载的文件路径
        long fileSize = FileUtils.getFileSize(current.localPath);
        LogManager.info(tag, "downFinish task： " + current + " totalSize: " + totalSize + " tempFileSize: " + fileSize);
        // The file store's handleSuccess decides the outcome. false maps to IO_ERROR, which
        // notifyFailed may change to NOSPACE.
        if (!current.fileStore.handleSuccess(current)) {
            fail(DownloadDelegate.ErrorCode.IO_ERROR);
            return Step.FAILED;
        }

        //最后一步，notificationSuccess
        return Step.NOTIFYSUCCESS;
    }

    /**
     * Each step that finishes at once adds one level of recursion, and the loop returns when a
     * step yields WAITING. E.g. a cache hit runs FIND_FINISHED_FILE, then NOTIFYSUCCESS, which
     * calls autoStop and returns WAITING.
     */
    protected void processSteps() {
        Step step = runStep();

        if (step == Step.WAITING) {
            return;
        }
        currentStep = step;
        processSteps();
    }

    /**
     * Replaces only the code and keeps the current errorInfo.
     */
    protected void fail(DownloadDelegate.ErrorCode err) {
        setError(err, errorInfo);
    }

    protected void setError(DownloadDelegate.ErrorCode err, ErrorExtraInfo errorInfo) {
        this.errorCode = err;
        this.errorInfo = errorInfo;
        LogFacade.warn(tag, "down failed,err=" + err + " extraInfo: " + errorInfo);
    }

    /**
     * paused stays true while this core holds the task, and clear sets it back to false. The cache
     * limit applies only to SONG tasks, while a missing SD card fails any task. Tasks with music
     * start at the cache lookup. Tasks with only a URL go straight to REALDOWNLOAD, using the file
     * store's data path when localPath is empty.
     */
    protected void start(FinalDownloadTask task) {
        this.task = task;
        if (task == null) {
            return;
        }

        try {
            task.paused = true;
            if (task.fileStore == null) {
                task.fileStore = StrategyFactory.createStrategy(task.type);
            }
            if (task.type == DownloadProxy.DownType.SONG && isCacheFull()) {
                fail(DownloadDelegate.ErrorCode.LIMIT_SPACE);
                currentStep = Step.FAILED;
            } else if (!StorageUtils.isSdcardAvailable()) {
                // 没有SD卡
                fail(DownloadDelegate.ErrorCode.NO_SDCARD);
                currentStep = Step.FAILED;
            } else if (task.music != null) {
                LogFacade.logInfo(tag, "start:" + task.music.name);
                currentStep = Step.FIND_FINISHED_FILE;
            } else if (task.url != null) {
                LogFacade.logInfo(tag, "start:" + task.url);
                if (TextUtils.isEmpty(task.localPath)) {
                    task.localPath = task.fileStore.getDataPath(task);
                }
                currentStep = Step.REALDOWNLOAD;

            } else {
                LogFacade.logInfo(tag, "kwtest temppath = " + task.localPath);
            }
            // retryTimes resets on each start, so each task gets its own two retries.
            retryTimes = 0;
        } catch (Exception e) {
            // An exception during setup is only logged, and the loop then runs with whatever step
            // was already set.
            LogFacade.error(tag + ".start()", e);
        }

        processSteps();
    }

    /**
     * A usable finished file completes the task without network access. Otherwise the search moves
     * on to partial files.
     */
    private Step findFinishedFile() {
        FinalDownloadTask current = task;
        if (current == null) {
            LogManager.info(tag, "findFinishedFile tempTask == null");
            fail(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }

        // 检查是否下载过
        DownCacheMgr.DownloadSongInfo songInfo = DownCacheMgr.findDownloadSong(current.type, current.quality,
                current.music.rid);
        // 找不到，并且无网络时再按歌曲查找
        if (songInfo == null && current.type == DownloadProxy.DownType.PLAY && !NetworkStateUtil.isConnected()) {
            songInfo = DownCacheMgr.findAacDownloadSong(current.music);
        }
        MusicQuality musicQuality = null;
        if (songInfo != null) {
            musicQuality = MusicQuality.fromBitrate(songInfo.bitrate);
        }

        // A cached file is accepted when refreshToken returns true, or when the music supports the
        // quality derived from the file's bitrate.
        if (songInfo != null && (UserInfoHelper.refreshToken() ||
                (musicQuality != null && current.music.supportsQuality(musicQuality)))) {
            current.localPath = songInfo.path;
            current.bitrate = songInfo.bitrate;
            current.format = DownCacheMgr.getBaseName(current.localPath);
            // 文件大小
            totalSize = (int) FileUtils.getFileSize(current.localPath);
            // A zero size or a failed finishDownload fails the task instead of falling back to a
            // network download.
            if (totalSize > 0 && (finishDownload() != Step.FAILED)) {
                // 找到文件，立即进行下载成功处理
                current.localPath = current.savePath;
                notifyStart(totalSize, totalSize, current.bitrate, DownloadDelegate.DataSrc.LOCAL_FULL);
                return Step.NOTIFYSUCCESS;
            }
            LogManager.error(tag, String.format(" findFinishedFile task totalSize:%s Step:%s", totalSize, currentStep));
            return Step.FAILED;
        }
        return Step.FIND_PART_FILE;
    }

    /**
     * Fails early with no network, or when the network override check returns true. It then picks
     * the partial file to continue and always moves on to anti-stealing.
     */
    private Step findPartFile() {
        if (!NetworkStateUtil.isConnected()) {
            // 无网络
            fail(DownloadDelegate.ErrorCode.NO_NET);
            return Step.FAILED;
        }

        if (NetworkStateUtil.isNetworkOverride()) {
            // 用户设置了仅WIFi，且当前非WIFI环境
            fail(DownloadDelegate.ErrorCode.ONLYWIFI);
            return Step.FAILED;
        }

        FinalDownloadTask current = task;
        if (current == null) {
            LogManager.info(tag, "findPartFile tempTask == null");
            fail(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }

        // 查找已下载的半成品
        String newPath = DownCacheMgr.findDatFile(current.type, current.quality, current.music.rid);
        // When no .dat file is found, the current localPath is kept. When both exist and differ,
        // the one with the higher stored value per byte wins; an empty old file always yields to
        // the new one.
        if (TextUtils.isEmpty(newPath)) {
            newPath = current.localPath;
        } else if (!TextUtils.isEmpty(current.localPath) && !current.localPath.equals(newPath)) {
            //try to use best choice
            // 比较本地路径 current.localPath 与 newPath 两个文件
            long oldTotalSize = FileUtils.getFileSize(current.localPath);
            if (oldTotalSize == 0) {
                current.progressListener = null;
            } else {
                long newTotalSize = FileUtils.getFileSize(newPath);

                float oldRate = DownCacheMgr.readBitrateFromFile(DownCacheMgr.findInfoFile(current.localPath));
                // E.g. old stored value 128 over 4000000 bytes gives 3.2e-5, and new 320 over
                // 8000000 bytes gives 4.0e-5. The new path wins and progressListener is cleared.
                // On a tie the new path also wins.
                float oldQuality = oldRate / oldTotalSize;

                float newRate = DownCacheMgr.readBitrateFromFile(DownCacheMgr.findInfoFile(newPath));
                float newQuality = newRate / newTotalSize;

                //如果本地路径的下载文件的质量大于 newQuality，使用本地路径
                if (!(oldQuality > newQuality)) {
                    current.progressListener = null;
                } else {
                    newPath = current.localPath;
                }
            }
        }

        current.localPath = newPath;
        // Format and bitrate are parsed from the chosen path's name, so they match the partial
        // file being continued.
        if (!TextUtils.isEmpty(newPath)) {
            current.format = DownCacheMgr.getBaseName(current.localPath);
            current.bitrate = DownCacheMgr.parseBitrate(current.localPath);
        }
        // The step is ANTISTEALING even when no partial file exists, because the download URL
        // comes from that request.
        return Step.ANTISTEALING;
    }

    /**
     * Skips the network when the info file shows the file complete. Otherwise it checks for at
     * least 1 MB free and opens a session.
     */
    protected Step realDownload() {
        LogManager.info("applog", "测试播放获取防盗链成功开始真正下载");
        BaseDownloadTask current = task;
        if (current == null) {
            LogManager.info(tag, "realDownload tempTask == null");
            fail(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        if (!NetworkStateUtil.isConnected()) {
            fail(DownloadDelegate.ErrorCode.NO_NET);
            return Step.FAILED;
        }

        // 读取.info文件，断点续传
        localFile = DownCacheMgr.findInfoFile(current.localPath);
        int bitrate = 0;
        if (localFile != null) {
            // The value read from the info file becomes localSize. When it is positive and equals
            // readInfoBitrate for the path, the file is taken as complete and goes straight to
            // DOWNFINISH.
            bitrate = DownCacheMgr.readBitrateFromFile(localFile);
            localSize = bitrate;
            if (bitrate > 0 && bitrate == DownCacheMgr.readInfoBitrate(current.localPath)) {
                return Step.DOWNFINISH;
            }
        }

        // 创建下载文件夹
        String saveFolder = FileUtils.getParentDir(current.localPath);
        if (!FileUtils.isExist(saveFolder)) {
            FileUtils.mkdirs(saveFolder);
        }
        // 判断空间是否不足，1M
        if (hasNotEnoughSpace(1024 * 1024)) {
            fail(DownloadDelegate.ErrorCode.NOSPACE);
            return Step.FAILED;
        }
        LogFacade.logInfo(tag, "realDownload 008 retryTimes:" + Integer.toString(retryTimes));
        // resumeOffset is reset, so the startDownload call below always opens a new session.
        resumeOffset = 0;
        return startDownload(bitrate);
    }

    /**
     * Creates the HTTP session on the download handler and starts the stall timer. It returns
     * WAITING, so onResult, onData, onComplete or onFailed continue the flow.
     */
    protected Step startDownload(int bitrate) {
        FinalDownloadTask current = task;
        if (current == null) {
            LogManager.info(tag, "_realDownload tempTask == null");
            fail(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }
        lastActiveTime = 0;

        if (resumeOffset == 0) {
            LogFacade.logInfo(tag, "realDownload 008");
            // The proxy is used only on the first retry (retryTimes == 1), and only for PLAY, SONG
            // and RADIO tasks.
            boolean isUseProxy = retryTimes == 1
                    && isProxyEligible(current);

            session = new HttpSession();
            session.setHandler(handlerHolder.getHandler());
            if (isUseProxy) {
                // 重连第一次用代理
                String host = HttpUtils.getHost(this.task.url);
                // The Host header keeps the original host, while the request goes to the URL from
                // getProxyUrl, which keeps the original path.
                session.addHeader("Host", host);
                session.setProxy(host, IHttpNotifyEx.ProxyType.RESUA_PROXY);
                // With a value of 0 from the info file, the session is also given the original URL
                // through setNo302Url.
                if (bitrate == 0) {
                    String urlNo302 = current.url;
                    session.setNo302Url(true, urlNo302);
                }
                session.download(getProxyUrl(), bitrate, this.task.localPath, this);
                LogManager.info(tag, "realDownload 正在播放代理地址");
            } else {
                session.download(current.url, bitrate, current.localPath, this);
            }
            startTimer();
        }
        return Step.WAITING;
    }

    protected boolean isProxyEligible(FinalDownloadTask task) {
        return task.type == DownloadProxy.DownType.PLAY ||
                task.type == DownloadProxy.DownType.SONG ||
                task.type == DownloadProxy.DownType.RADIO;
    }

    /**
     * lastActiveTime is set right away, so a session that never sends data counts as stalled 6 s
     * after this call. The timer itself is started on the download handler.
     */
    protected void startTimer() {
        lastActiveTime = System.currentTimeMillis();
        MessageManager.getInstance().dispatch(handlerHolder.getHandler(), new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                timer.startSafely(SPEED_TIME, false);
            }
        });
    }

    /**
     * For each chunk, the transfer count is written to the info file and becomes localSize.
     */
    @Override
    public void onData(HttpSession session, int totalsize, int transfer, byte[] buff, int buffLen) {
        if (App.isInitialized()) {
            return;
        }
        if (task == null) {
            return;
        }
        FinalDownloadTask current = this.task;
        if (current == null) {
            LogManager.info(tag, "IHttpNotifyProgress tempTask==null");
            return;
        }

        DownCacheMgr.writeInfoFile(localFile, current.type, transfer);
        localSize = transfer;
        // 如果当前下载大小*20 <= 总共大小，直接显示
        if (transfer * 20 <= totalsize) {
            notifyProgress();
        } else {
            if (timer != null && !timer.isRunning() && this.session != null) {
                timer.start(100);// 0.1秒后开始
            }
        }
    }

    /**
     * Forwards interim session results to the delegate the same way onResult does.
     */
    @Override
    public void onNotifyResult(HttpSession session, HttpResult result) {
        notifyResult(result);
    }

    // 下载回调
    @Override
    public void onComplete(HttpSession session, HttpResult result) {
        LogFacade.debug("Tag", "IHttpNotifyFinish");
        LogFacade.logInfo(tag, "down finish ip " + CopyrightIpChecker.clientIp + " local ip: "
                + CopyrightIpChecker.getLocalIpAddress() + " type:" + NetworkStateUtil.getNetworkType()
                + " statuscode: " + result.code
                + " url302:" + result.url302
                + " url: " + result.url);
        FinalDownloadTask current = task;
        if (current == null) {
            LogManager.info(tag, "IHttpNotifyFinish tempTask==null");
            return;
        }

        // Content that looks like text is treated as a failed download. The file is deleted, and
        // onFailed decides between retry and failure.
        if (!checkData()) {
            FileUtils.deleteFile(current.localPath);
            LogFacade.debug(tag, "IHttpNotifyFinish checkData fail");
            onFailed(session, result);
            return;
        }
        setResult(result);
        errorInfo = new ErrorExtraInfo();
        errorInfo.setHttpResult(result);

        // Clearing session and lastActiveTime stops checkTimeout from cancelling a session that
        // has already completed.
        this.session = null;
        this.lastActiveTime = 0;
        currentStep = Step.DOWNFINISH;
        //download的cdn请求统计
        CgiLogReporter.CgiLogBuilder cgiLogBuilder = new CgiLogReporter.CgiLogBuilder("CDN_REQUEST")
                .setResult(result)
                .setDownType(task.type.name())
                .setHostIp(result.serverIp);

        CgiLogReporter.report(cgiLogBuilder.setMusicRid(task.music != null ? task.music.rid : 0));

        processSteps();
    }

    /**
     * Scans at most the first 50 bytes for "html", "http" or "style"; e.g. a file starting with
     * "<html>" fails. A missing task, or any exception while opening or reading the file, counts
     * as valid.
     */
    protected boolean checkData() {
        BaseDownloadTask temp = task;
        if (temp == null) {
            LogManager.info(tag, "notifyDelegate tempTask == null");
            return true;
        }
        try {
            File f = new File(temp.localPath);
            FileInputStream fin = new FileInputStream(f);
            // 检查文件头是否是HTML等文本内容
            try {
                // available() caps the read, so a file shorter than 50 bytes is read only as far
                // as its length.
                int len = Math.min(fin.available(), 50);
                CharSequence head = IoUtil.readString(fin, len);
                String sh = head.toString();
                LogFacade.debug(tag, "checkData head is " + sh);
                if (sh.indexOf("html") != -1 || sh.indexOf("http") != -1 || sh.indexOf("style") != -1) {
                    return false;
                }
            } finally {
                fin.close();
            }
        } catch (Throwable ignored) {
        }
        return true;
    }

    /**
     * Only stores the result, so a later errorInfo built from httpResult reflects the response
     * received with the proxy type.
     */
    @Override
    public void onProxyType(HttpSession session, HttpResult result, IHttpNotifyEx.ProxyType type) {
        setResult(result);
    }

    /**
     * The same reset as autoStop, but the listener is not called.
     */
    protected void stop() {
        LogFacade.logInfo(tag, "stop");
        clear();
    }

    /**
     * The reset is queued on the download handler, the same handler the session and anti-stealers
     * were given. The timer, session and anti-stealer are stopped first. fail(SUCCESS) then resets
     * errorCode and keeps errorInfo.
     */
    protected void clear() {
        MessageManager.getInstance().dispatch(handlerHolder.getHandler(), new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                timer.stop();
                lastActiveTime = 0;
                if (session != null) {
                    session.cancel();
                    session = null;
                }
                if (antiStealer != null) {
                    antiStealer.cancel();
                }
                if (task != null) {
                    // paused goes back to false before the task is dropped, so the task object no
                    // longer reads as held by this core.
                    task.paused = false;
                    task = null;
                }
                LogManager.info(tag, "clear");
                localFile = null;
                fail(DownloadDelegate.ErrorCode.SUCCESS);
                totalSize = 0;
                localSize = 0;
                currentStep = Step.WAITING;
                running = false;
            }
        });
    }

    protected FinalDownloadTask getTask() {
        return task;
    }

    /**
     * notifyProgress reuses one instance for every progress post, and set overwrites that object's
     * fields each time.
     */
    static final class ProgressRunner extends MessageManager.DelayedMessageTask {
        FinalDownloadTask task;
        int downloaded;
        int total;
        float speed;

        @Override
        public void handle() {
            if (App.isInitialized()) {
                return;
            }
            try {
                LogFacade.logInfo("ProgressRunner", String.format("taskId:%s taskType:%s ", task.index, (task.type.toString())));
                task.delegate.DownloadDelegate_Progress(task.index, task.type.ordinal(), downloaded, total, speed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns itself, so notifyProgress can fill and post it in one expression.
         */
        public ProgressRunner set(FinalDownloadTask task, int downloaded,
                                  int total, float speed) {
            this.task = task;
            this.downloaded = downloaded;
            this.total = total;
            this.speed = speed;
            return this;
        }
    }
}
