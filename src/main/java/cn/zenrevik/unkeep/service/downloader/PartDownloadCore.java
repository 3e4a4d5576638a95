/*
 * Downloads a track in parts for tasks that are not SONG type, whose music has a playRate of zero
 * or less and whose format is not aac; every other task goes through the base DownloadCore path. A
 * PartHttpDownloader runs on the thread pool, and its listener feeds localSize, currentStep and
 * processSteps of the base class. Callers can ask for the next part directly or let play and
 * buffer progress decide. onTick also acts as a watchdog, asking for the next part 40 seconds
 * after the last recorded activity.
 */
package cn.zenrevik.unkeep.service.downloader;

import cn.zenrevik.base.http.downloader.DownloadListener2;
import cn.zenrevik.base.http.downloader.PartHttpDownloader;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import messaging.CallbackExecutor;

/**
 * 分段下载核心类
 */
public class PartDownloadCore extends DownloadCore {

    /**
     * Zero means the watchdog is off; otherwise it holds the time in milliseconds when part
     * activity was last recorded.
     */
    private long lastActiveTime2 = 0;
    /**
     * Null until startDownload takes the part path, and reset by clear(); while null,
     * downloadNextPart and adjustSpeed return false.
     */
    private PartHttpDownloader httpTask;

    public PartDownloadCore(CallbackExecutor executor, TaskListener listener, String fileType) {
        // The type gets a "_Part" suffix, so "mp3" is passed on as "mp3_Part".
        super(executor, listener, fileType + "_Part");
    }

    /**
     * 执行下载下一段操作。
     */
    public boolean downloadNextPart() {
        // The network check comes first, so with no connection the result is false even when a
        // part downloader exists.
        if (!NetworkStateUtil.isConnected()) {
            LogManager.info(tag, "没有网络不执行下载下一段"); // 分段下载不容许在没有网络时下载更多
            return false;
        }

        FinalDownloadTask task = getTask();
        // SONG tasks and tasks that took the base path have no part downloader, so the result is
        // false.
        if (task == null || task.type == DownloadProxy.DownType.SONG || httpTask == null) { // 只有分段下载才有
            return false;
        }
        return httpTask.downloadNextPart();
    }

    /**
     * 根据播放进度和缓冲进度调整分段下载。
     */
    public boolean adjustSpeed(float playProgress, float bufferProgress) {
        if (!NetworkStateUtil.isConnected()) {
            LogManager.info(tag, "没有网络不执行下载下一段"); // 分段下载不容许在没有网络时下载更多
            return false;
        }
        FinalDownloadTask task = getTask();
        if (task == null || task.type == DownloadProxy.DownType.SONG || httpTask == null) { // 只有分段下载才有
            return false;
        }
        // Passes both progress values to the downloader, which decides whether to fetch more; its
        // result is returned unchanged.
        return httpTask.checkBufferAndDownload(playProgress, bufferProgress);
    }

    @Override
    protected Step startDownload(int index) {
        final FinalDownloadTask task = getTask();
        if (task == null) {
            LogManager.info(tag, "_realDownload task == null");
            fail(DownloadDelegate.ErrorCode.OTHERS);
            return Step.FAILED;
        }

        // All four conditions must hold. For example, a PREFETCH task with format "mp3" and
        // playRate 0 is split into parts, while the same task with format "aac" uses the base
        // download.
        if (task.music != null && task.music.playRate <= 0.0F && task.type != DownloadProxy.DownType.SONG && !"aac".equals(task.format)) { // aac格式等使用默认下载
            // Arms the 40-second watchdog that onTick checks.
            lastActiveTime2 = System.currentTimeMillis();

            httpTask = new PartHttpDownloader(task, index, 0.4F, 0.5F);
            httpTask.setHandler(handlerHolder.getHandler());
            httpTask.setPlayRate(task.music.playRate);

            LogFacade.logInfo(tag, "realDownload 009");
            httpTask.setListener(new DownloadListener2() {
                @Override
                public void onFailed(int index, String savePath) {
                    // pass
                }

                @Override
                public void onStart(int index, int position) {
                    // For a large starting position, half of it is reported first and the full
                    // value after 500 ms. For example, position 20000 reports localSize 10000,
                    // then sets it to 20000 after the pause.
                    if (position > 10000) {
                        localSize = position / 2;
                        onResult(null, index, null);
                        // An interrupted sleep is ignored, and the full position is still applied.
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) { // nop;
                        }
                        // Keeps any larger localSize that onProgress may have set during the
                        // sleep.
                        if (position > localSize) {
                            localSize = position;
                        }
                    } else {
                        localSize = position;
                        onResult(null, index, null);
                    }
                }

                @Override
                public void onPartStart(int index) {
                    // pass
                }

                @Override
                public void onPartFinish(int index, int errorCode, String strError) {
                    // Reads the field once, so the checks below use one reference even if clear()
                    // nulls it; a null means the task was cleared and the callback does nothing.
                    PartHttpDownloader searchTask = httpTask;
                    if (searchTask == null) {
                        return;
                    }
                    if (errorCode != 0) { // 出错时当做下载失败处理
                        // The step is set before processSteps runs, so the step processing sees
                        // FAILED.
                        currentStep = Step.FAILED;
                        fail(DownloadDelegate.ErrorCode.NET_ERROR);
                        LogManager.info(tag, "onPartFinish: " + index + " message: " + strError);
                        processSteps();
                    } else {
                        if (task.type == DownloadProxy.DownType.PREFETCH) {
                            // 预下载只休眠不停止任务
                            currentStep = Step.DOWNPARTFINISH;
                            processSteps();
                        } else {
                            lastActiveTime2 = System.currentTimeMillis(); // 进度不回调的时候也要记录活跃时间
                            // With 5 parts, progress is reported again after parts 0 to 4 but not
                            // once the index reaches 5.
                            if (searchTask.getCurrentIndex() < searchTask.getPartCount()) { // 如果下载到大于分段总数时说明下载完了，不需要再控制
                                onData(null, totalSize, localSize, null, 0); // 把进度再回一次，表示任务当前正在进行中
                            }
                        }
                    }
                }

                @Override
                public void onProgress(int index, int localSize) {
                    if (task != null) {
                        // The size is written to the info file before the in-memory localSize is
                        // updated.
                        DownCacheMgr.writeInfoFile(localFile, task.type, localSize);
                        PartDownloadCore.this.localSize = localSize;
                    }
                }

                @Override
                public void onFinish(boolean isSuccess, String strError) {
                    // Disarms the watchdog so onTick cannot request another part after
                    // completion.
                    lastActiveTime2 = 0;
                    // When checkData fails, the partial file is removed and processSteps is not
                    // called, so currentStep keeps its previous value.
                    if (!checkData()) {
                        FileUtils.deleteFile(task.localPath); // 清除掉已下载的数据
                        LogFacade.debug(tag, "IHttpNotifyFinish checkData fail");
                    } else {
                        if (isSuccess) {
                            currentStep = Step.DOWNFINISH;
                        } else {
                            currentStep = Step.FAILED;
                            fail(DownloadDelegate.ErrorCode.NET_ERROR);
                            LogManager.info(tag, "onFinish message: " + strError);
                        }
                        processSteps();
                    }
                }
            });

            // The downloader runs on a pool thread, and the base timer drives onTick. WAITING is
            // returned because the result arrives later through the listener.
            KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, httpTask);
            super.startTimer();
            return Step.WAITING;
        } else { // 下载文件
            return super.startDownload(index); // 其他类型跟普通下载一致
        }
    }

    @Override
    public void onTick(KwTimer timer) {
        // The base tick runs before the watchdog check.
        super.onTick(timer);
        if (lastActiveTime2 != 0
                && System.currentTimeMillis() - lastActiveTime2 >= 40000L) {
            LogManager.info(tag, "超时未下载，为了确保播放器不报错，直接下载下一部分");
            downloadNextPart(); // 分段下载超时的
            lastActiveTime2 = 0;
        }
    }

    @Override
    protected void clear() {
        super.clear();
        // 清零
        if (httpTask != null) {
            // Dropping the reference makes later downloadNextPart, adjustSpeed and onPartFinish
            // calls do nothing.
            httpTask.cancel(false);
            httpTask = null;
        }
    }

    @Override
    protected boolean isStalled() {
        // Always returns false, whichever download path the task took.
        return false;
    }
}
