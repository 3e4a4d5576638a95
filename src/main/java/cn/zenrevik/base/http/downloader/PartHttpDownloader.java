/*
 * Downloads one HTTP resource into a local file as a series of byte-range parts, pacing later
 * parts by how far a player has got. run() first prepares the file, either creating it or cutting
 * it back to startPos, and then sends a HEAD request with a Range header. On a success code it
 * plans the parts from the content length and the Content-Range header, then runs a polling loop
 * on the calling thread. That loop runs one DownloadPart at a time and moves on only when
 * downloadNextPart advances currentIndex, which the loop itself does while the buffered end is
 * below playRate plus a safety margin, or which a player triggers through checkBufferAndDownload.
 * The downloading flag and currentIndex are the state shared between the loop and outside callers,
 * and cancel stops the loop and silences every callback.
 */
package cn.zenrevik.base.http.downloader;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpsUtils;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 分段下载的类
 */
public class PartHttpDownloader implements DownloadPart.PartDownloadListener, Runnable {

    /**
     * 头部段占文件总大小的比例
     */
    private float headRatio = 0;

    /**
     * 文件的总大小
     */
    private int totalSize = 0;

    /**
     * 开始下载的位置
     */
    private int startPos = 0;

    /**
     * 进度信息
     */
    private int downloadedPos = 0;

    private String filePath;
    private String url;

    /**
     * Supplies url and localPath, and is handed to every DownloadPart the split methods create.
     */
    private BaseDownloadTask task;

    /**
     * 是否正在下载
     */
    private volatile Boolean downloading = false;

    /**
     * 尾部每段占剩余大小的比例
     */
    private float tailRatio = 0.0F;

    /**
     * The part the loop is running now; cancel() reaches it from another thread to stop its
     * transfer.
     */
    private DownloadPart activePart;
    /**
     * Once true, the loop exits at its next pass and every notify method drops its callback.
     */
    private boolean cancelled = false;
    /**
     * Stays 0 until downloadParts has planned the parts, so downloadNextPart and
     * checkBufferAndDownload refuse before any parts exist.
     */
    private int partCount = 0;
    /**
     * Index into parts of the part to run next; splitIntoParts may start it past parts that end at
     * or before startPos, and afterwards only downloadNextPart moves it.
     */
    private int currentIndex = 0;

    private List<DownloadPart> parts;
    private DownloadListener2 listener;
    /**
     * Every entry is added to each new connection; openConnection2 sets Range to bytes=0- before
     * adding them.
     */
    private Map<String, String> requestHeaders = new HashMap<String, String>();

    /**
     * When set, listener callbacks are posted to this handler instead of running on the download
     * thread.
     */
    private Handler handler;

    /**
     * Fraction of the media already played, from 0 to 1, compared against endPos / totalSize to
     * decide whether to fetch the next part.
     */
    private float playRate = 0.0f;

    public PartHttpDownloader(BaseDownloadTask task, int startPos, float headRatio, float tailRatio) {
        this.task = task;
        this.url = task.url;
        this.filePath = task.localPath;
        this.headRatio = headRatio;
        this.tailRatio = tailRatio;
        this.startPos = startPos;
    }

    /**
     * Returns false, which stops run(), when the path is empty (reported as failure code 2) or
     * when truncation throws. With startPos 5000 and a 3000-byte file, startPos becomes 0 and the
     * file is emptied; with an 8000-byte file the file is cut to 5000 bytes.
     */
    private boolean prepareFile() {
        LogManager.error("PartHttpDownloader", "filePath is" + filePath);
        if (TextUtils.isEmpty(filePath)) {
            LogManager.error("PartHttpDownloader", "filePath is null");
            notifyFailed(2, "filePath is empty");
            return false;
        }

        boolean result = false;
        File file = null;
        try {
            file = new File(filePath);
            if (file.exists()) {
                LogManager.info("PartHttpDownloader", "文件已存在无需创建");
                result = true;
            } else {
                result = file.createNewFile();
                LogManager.info("PartHttpDownloader", "create new file result:" + result + " path: " + filePath);
            }
        } catch (IOException e) {
            result = false;
            LogManager.warn("PartHttpDownloader", "create file fail" + e);
        }

        // The length check and truncation happen only when the file already existed or was just
        // created.
        if (result) {
            // 文件存在的情况下检测文件大小是否和startPos，检测start点之前的文件是否完整
            long fileLength = file.length();
            LogManager.info("PartHttpDownloader", "startPos: " + startPos + " fileLength: " + fileLength);
            // This resets the field itself, so downloadParts and the split methods see the
            // adjusted resume point.
            if (fileLength < startPos) {
                LogManager.info("PartHttpDownloader", "文件大小小于传入进度，从头开始下载");
                startPos = 0;
            }

            // 将文件截断到startPos
            try (RandomAccessFile raf = new RandomAccessFile(filePath, "rw")) {
                raf.setLength(startPos);
            } catch (IOException e) {
                LogManager.error("PartHttpDownloader", "setLength： " + e);
                return false;
            }
        }
        return true;
    }

    /**
     * Only the presence of the header counts; its value is not parsed.
     */
    private boolean hasContentRange(HttpURLConnection con) {
        Map<String, List<String>> headers = con.getHeaderFields();
        if (headers.containsKey("Content-Range")) {
            return true;
        }
        return false;
    }

    /**
     * Example: totalSize 1,000,000, headRatio 0.1, tailRatio 0.2 gives a head part [0,100000],
     * tailBytes 180000 and count 5. It then builds four tail parts [100001,280001],
     * [280002,460002], [460003,640003] and [640004,820004], followed by a last part
     * [820005,1000000].
     */
    private void splitIntoParts() {

        int startPostion = 0;

        // 若有头部下载区间
        int headBytes = (int) (totalSize * getHeadRatio());

        if (headBytes > 0) {
            DownloadPart downloader = new DownloadPart(task, startPostion, headBytes);
            parts.add(downloader);
            startPostion = headBytes;
        }

        int bufferSize = (int) (totalSize - startPostion);

        int tailBytes = (int) (bufferSize * getTailRatio());
        // The loop builds count - 1 slices because the last part always runs to totalSize and
        // takes whatever remainder the integer division leaves.
        int count = tailBytes == 0 ? 0 : bufferSize / tailBytes;

        // Each following part starts one byte after the previous part's end, so with a head part
        // the first tail part begins at headBytes + 1.
        if (headBytes > 0) {
            startPostion++;
        }

        if (count > 0) {
            for (int i = 0; i < count - 1; i++) {
                DownloadPart downloader = new DownloadPart(task, startPostion, startPostion + tailBytes);

                LogManager.info("PartHttpDownloader", "start : " + downloader.getStartPos() + " stop: " + downloader.getEndPos() + " startPos: " + startPos);
                parts.add(downloader);
                startPostion += tailBytes + 1;
                
                // startPos已超过该段末尾，跳过该段
                if (startPos >= downloader.getEndPos()) {
                    LogManager.info("PartHttpDownloader", "startPos: " + startPos + " 大于 downloader.getEndPos()： " + downloader.getEndPos());
                    currentIndex++;
                }
            }
        }

        LogManager.info("PartHttpDownloader", "currentPart: " + currentIndex);
        DownloadPart lastPart = new DownloadPart(task, startPostion, totalSize);
        parts.add(lastPart);
    }
    
    /**
     * Example: totalSize 500,000 gives [0,250000] and [250001,500000].
     */
    private void splitIntoTwo() {
        LogManager.info("PartHttpDownloader", "file size: " + totalSize + " 文件中等分两段");
        DownloadPart part1 = new DownloadPart(task, 0, totalSize / 2);
        LogManager.info("PartHttpDownloader", "start : " + part1.getStartPos() + " stop: " + part1.getEndPos() + " startPos: " + startPos);
        parts.add(part1);
        
        DownloadPart part2 = new DownloadPart(task, totalSize / 2 + 1, totalSize);
        LogManager.info("PartHttpDownloader", "start : " + part2.getStartPos() + " stop: " + part2.getEndPos() + " startPos: " + startPos);
        parts.add(part2);
    }
    
    /**
     * One part covers the whole file. This is also used when the length is unknown, since
     * getContentLength then returns -1.
     */
    private void useSinglePart() {
        LogManager.info("PartHttpDownloader", "file size: " + totalSize + " 文件太小不分段");
        DownloadPart part1 = new DownloadPart(task, 0, totalSize);
        LogManager.info("PartHttpDownloader", "start : " + part1.getStartPos() + " stop: " + part1.getEndPos() + " startPos: " + startPos);
        parts.add(part1);
    }

    private void disconnect(HttpURLConnection con) {
        if (con != null) {
            try {
                con.disconnect();
            } catch (Exception e) {
                LogManager.warn("PartHttpDownloader", "disconnect: " + e);
            }
        }
    }

    /**
     * Runs the whole download, not just the check, because a success code leads straight into
     * downloadParts inside this try. Any exception from the loop therefore ends in notifyFailed:
     * code 2 for IOException and code 3 for anything else.
     */
    private void connectAndCheck(String url) {
        LogManager.info("PartHttpDownloader", "connectAndDownload:" + url);
        HttpURLConnection con = null;
        try {
            con = openConnection2(url);
            con.setRequestMethod("HEAD");
            con.connect();

            int code = con.getResponseCode();
            LogManager.info("PartHttpDownloader", "code:" + code);
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED || code == HttpURLConnection.HTTP_PARTIAL) {
                downloadParts(con);
                return;
            } else if (code == HttpURLConnection.HTTP_NOT_FOUND || code == HttpURLConnection.HTTP_GONE || code == HttpURLConnection.HTTP_FORBIDDEN) {
                LogManager.info("PartHttpDownloader", "code " + code + ",open url invalid");
                // tryFallbackUrl always returns false, so these codes always end in failure code
                // 1.
                boolean ret = tryFallbackUrl();
                if (!ret) {
                    LogManager.info("PartHttpDownloader", "http error code: " + code);
                    notifyFailed(1, "网络请求错误: " + code);
                }
                return;
            } else if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = con.getHeaderField("Location");
                if (!TextUtils.isEmpty(location)) {
                    LogManager.info("PartHttpDownloader", "code 302,open url: " + location);
                    connectAndCheck(location);
                    return;
                }
            }

            LogManager.info("PartHttpDownloader", "http error code: " + code);
            notifyFailed(1, "网络请求错误: " + code);
        } catch (IOException e) {
            LogManager.logThrowable("PartHttpDownloader", e);
            notifyFailed(2, e.getMessage());
        } catch (Exception e) {
            notifyFailed(3, e.getMessage());
        } finally {
            // On the success path planParts has already disconnected; this second call goes
            // through the same exception-catching helper.
            disconnect(con);
        }
    }

    /**
     * Blocks until the last part succeeds, a part fails, the download is cancelled or the thread
     * is interrupted.
     */
    private void downloadParts(HttpURLConnection con) throws IOException {

        planParts(con);

        partCount = parts.size();

        // Reports startPos as the current position, so a resumed download starts its progress at
        // the bytes already kept on disk.
        notifyStart(totalSize, startPos);

        downloadedPos = startPos;

        LogManager.info("PartHttpDownloader", "totalPart: " + partCount);

        if (downloadedPos < 0) {
            downloadedPos = 0;
        }
        
        //标志当前正在下载
        downloading = true;

        // Index of the last part begun. While currentIndex does not exceed it, the loop sleeps 300
        // ms per pass waiting for downloadNextPart.
        int lastIndex = -1;
        while (true) {
            
            if (cancelled) {
                break;
            }

            if (lastIndex >= currentIndex) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    LogManager.errorWithThrowable("PartHttpDownloader", "downloadFile sleep ", e);
                    Thread.currentThread().interrupt();
                    break;
                }
                continue;
            }
            
            if (!downloading) {
                continue;
            }

            lastIndex = currentIndex;
            activePart = parts.get(currentIndex);
            activePart.setListener(this);

            // These locals shadow the field; this.startPos below is the resume point.
            int startPos = activePart.getStartPos();
            int endPos = activePart.getEndPos();

            // The part lies wholly before the resume point, so it is not fetched again and the
            // loop only decides whether to move on. Example: part end 280001 of 1,000,000 gives
            // 0.28, which is below playRate 0.2 plus margin 0.10, so the next part is requested.
            if (this.startPos > endPos) {
                downloading = false;

                float extra = getSafetyMargin();
                float downloadedRate = endPos * 1.0f / totalSize;
                if (downloadedRate < playRate + extra) {
                    LogManager.info("PartHttpDownloader", "播放器需要:" + (playRate + extra) + " 继续下载");
                    downloadNextPart();
                } else {
                    LogManager.info("PartHttpDownloader", "downloaded waiting nextPart");
                }
                continue;
            }

            // Example: for part [0,200000] with resume point 50000, the part is told to start at
            // 50000.
            if (this.startPos > startPos && this.startPos < endPos) {
                // 当传递进来的startPos中间的时候，就从这个地方开始，
                // 0-200，200开始，则是进行断点处理
                activePart.resumeFrom(this.startPos);
            }

            downloadedPos = activePart.getStartPos();
            notifyPartStart(currentIndex);
            // Runs on this thread; progress arrives meanwhile through onPartProgress.
            activePart.run();
            // Clearing the flag lets downloadNextPart accept a request again, whether from this
            // loop or from the player.
            downloading = false;
            
            //分段结束，如果成功算下载到这个位置
            downloadedPos = activePart.getEndPos();
            activePart.setListener(null);

            DownloadPart.PartResult result = activePart.getResult();
            notifyPartFinish(currentIndex, result.code, result.message);

            if (result.isSuccess()) {
                // Done when the last part has run or when the part's end has reached totalSize.
                if (currentIndex >= parts.size() - 1) {
                    // 这个文件已经下载完成
                    notifyFinish(true, "");
                    LogManager.info("PartHttpDownloader", "下载完成");
                    break;
                } else if (downloadedPos >= totalSize) {
                    // 这个文件已经下载完成
                    notifyFinish(true, "");
                    LogManager.info("PartHttpDownloader", "下载完成");
                    break;
                }

                // Same prefetch rule as above. If the buffer is already ahead, the loop keeps
                // sleeping until checkBufferAndDownload advances the index.
                float extra = getSafetyMargin();
                float downloadedRate = endPos * 1.0f / totalSize;
                if (downloadedRate < playRate + extra) {
                    LogManager.info("PartHttpDownloader", "播放器需要:" + (playRate + extra) + " 继续下载");
                    downloadNextPart();
                }
            } else {
                // A failed part ends the whole download, with the part's own message passed on.
                notifyFinish(result.isSuccess(), result.message);
                LogManager.info("PartHttpDownloader", "下载 currentPart: " + currentIndex + " 失败 message " + result.message);
                break;
            }
        }
    }

    /**
     * Files over 786432 bytes use the ratio-based split, files over 262144 bytes and up to 786432
     * are split into two halves, and anything else becomes one part. A missing Content-Range
     * header always gives one part.
     */
    private void planParts(HttpURLConnection con) {
        totalSize = con.getContentLength();
        disconnect(con);
        LogManager.info("PartHttpDownloader", "total size: " + totalSize);

        parts = new ArrayList<DownloadPart>();
        // 采用分段下载是需要有这样的请求头："Content-Range": "bytes $from-$to/$document_size"
        if (hasContentRange(con)) {
            if (totalSize > 262144) {
                if (totalSize <= 786432){
                    splitIntoTwo();
                } else {
                    splitIntoParts();
                }
            } else {
                useSinglePart();
            }
        } else {
            useSinglePart();
        }

    }

    /**
     * Files over 524288 bytes keep 10% ahead of playback; smaller ones keep 20%.
     */
    private float getSafetyMargin() {
        return totalSize > 524288 ? 0.10f : 0.20f;
    }

    public float getHeadRatio() {
        return headRatio;
    }

    public float getTailRatio() {
        return tailRatio;
    }

    /**
     * Applies the SSL socket factory from HttpsUtils to HTTPS connections, then copies
     * requestHeaders onto the request.
     */
    private HttpURLConnection openConnection2(String url) throws IOException {
        URL mUrl = new URL(url);
        HttpURLConnection con = (HttpURLConnection) mUrl.openConnection();
        if (con instanceof HttpsURLConnection) {
            SSLSocketFactory sslSocketFactory = HttpsUtils.getSSLSocketFactory();
            ((HttpsURLConnection) con).setSSLSocketFactory(sslSocketFactory);
        }

        // This overwrites any earlier Range value, so the check always asks for the whole resource
        // from byte 0.
        requestHeaders.put("Range", "bytes=" + "0" + "-");

        if (requestHeaders != null && requestHeaders.size() > 0) {
            Iterator<String> keys = requestHeaders.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = requestHeaders.get(key);
                con.addRequestProperty(key, value);
            }
        }
        return con;
    }

    private boolean tryFallbackUrl() {
        return false;
    }

    @Override
    public void onPartProgress(int progress) {
        notifyProgress(totalSize, progress);
    }

    /**
     * The posted runnable reads the listener field when it runs, so it uses whatever listener is
     * set at that moment; without a handler the callback runs on the download thread.
     */
    private void notifyFailed(final int code, final String msg) {
        LogManager.error("PartHttpDownloader", "notifyFailed: " + code + " msg: " + msg + " cancel: " + cancelled);
        if (cancelled) {
            return;
        }

        // 通过handler通知上层
        if (handler != null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailed(code, msg);
                    }
                }
            };
            handler.post(r);
        } else {
            if (listener != null) {
                listener.onFailed(code, msg);
            }
        }
    }

    /**
     * Called once when the loop ends on success or on a failed part; nothing is sent after cancel.
     */
    private void notifyFinish(final boolean success, final String msg) {
        LogManager.error("PartHttpDownloader", "notifyFinish cancel: " + cancelled);
        if (cancelled) {
            return;
        }

        // 通过handler通知上层
        if (handler != null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFinish(success, msg);
                    }
                }
            };
            handler.post(r);
        } else {
            if (listener != null) {
                listener.onFinish(success, msg);
            }
        }
    }

    /**
     * Follows the same cancel and handler rules as notifyFailed.
     */
    private void notifyPartFinish(final int index, final int code, final String message) {
        LogManager.info("PartHttpDownloader", "notifyPartFinish: " + index + " size: " + downloadedPos + " cancel: " + cancelled + " code: " + code + " message：" + message);
        if (cancelled) {
            return;
        }

        // 通过handler通知上层
        if (handler != null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPartFinish(index, code, message);
                    }
                }
            };
            handler.post(r);
        } else {
            if (listener != null) {
                listener.onPartFinish(index, code, message);
            }
        }
    }

    /**
     * Follows the same cancel and handler rules as notifyFailed.
     */
    private void notifyPartStart(final int index) {
        LogManager.error("PartHttpDownloader", "notifyPartStart: " + index + " cancel: " + cancelled);
        if (cancelled) {
            return;
        }

        // 通过handler通知上层
        if (handler != null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPartStart(index);
                    }
                }
            };
            handler.post(r);
        } else {
            if (listener != null) {
                listener.onPartStart(index);
            }
        }
    }

    /**
     * Called for every progress update, so unlike the other notify methods it does not log.
     */
    private void notifyProgress(final int total, final int current) {
        if (cancelled) {
            return;
        }

        // 通过handler通知上层
        if (handler != null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProgress(total, current);
                    }
                }
            };
            handler.post(r);
        } else {
            if (listener != null) {
                listener.onProgress(total, current);
            }
        }
    }

    /**
     * Follows the same cancel and handler rules as notifyFailed.
     */
    private void notifyStart(final int total, final int current) {
        LogManager.error("PartHttpDownloader", "notifyStart total" + total + " current: " + current);
        if (cancelled) {
            return;
        }

        // 通过handler通知上层
        if (handler != null) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart(total, current);
                    }
                }
            };
            handler.post(r);
        } else {
            if (listener != null) {
                listener.onStart(total, current);
            }
        }
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    // 用于播放器动态设置播放进度
    public void setPlayRate(float rate) {
        // Not synchronized; the loop reads the new value the next time it checks the buffer.
        this.playRate = rate;
    }

    // 取消下载，可选删除文件
    public void cancel(boolean removeFile) {
        // The loop sees this flag at its next pass, and the active part is cancelled at once.
        // Deleting the file does not wait for the loop to exit.
        cancelled = true;
        
        if (activePart != null) {
            activePart.cancel();
        }

        if (removeFile) {
            LogManager.info("PartHttpDownloader", "cancel and delete file: "+filePath);
            FileUtils.deleteFile(filePath);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Left empty; the loop reads a part's failure from getResult after run returns.
     */
    @Override
    public void onPartFailed(int code, String msg) {

    }

    /**
     * This only sets the flag and advances the index. The polling loop in downloadParts picks it
     * up. It refuses while a part is running or once currentIndex is the last part.
     */
    public synchronized boolean downloadNextPart() {

        LogManager.info("PartHttpDownloader", "downloadNextPart: " + downloading);

        if (downloading) {
            return false;
        }

        // With 3 parts and currentIndex 2, 3 >= 3, so the request is refused.
        if (currentIndex + 1 >= partCount) {
            return false;
        }

        // Setting the flag claims the next part, so repeated calls are refused until the loop has
        // run it and cleared the flag.
        downloading = true;
        ++currentIndex;
        
        return true;
    }

    // 检测当前连续缓冲大小，将要下载下一个partial,需要符合2个条件
    // 1 当前没有正在运行的下载线程
    // 2 currentPart对应的内容缓冲量不够
    public boolean checkBufferAndDownload(float playedTime, float duration) {
        
        if (downloading) {
            LogManager.info("PartHttpDownloader", "downloadNextPart currentPart is " + currentIndex + " downloading:" + downloading);
            return false;
        }

        // Example: a part ending at 460002 of 1,000,000 gives 0.46; with margin 0.10 and 37 of 100
        // seconds played, 0.36 <= 0.37, so the next part is requested.
        if (currentIndex >= 0 && currentIndex < partCount) {
            DownloadPart part = parts.get(currentIndex);
            float downloadedRate = part.getEndPos() * 1.0f / totalSize;

            // 传进来的是播放多少时间，则也采用时间比算
            playRate = playedTime / duration;

            float extra = getSafetyMargin();
            // This is the loop's own test rearranged; only exact equality differs, and it asks for
            // the next part here but not in the loop.
            if (downloadedRate - extra <= playRate) {
                LogManager.info("PartHttpDownloader", "downloadNextPart downloadedRate is " + downloadedRate + " playRate:" + playRate + " extra: " + extra);
                return downloadNextPart();
            }
        }
        return false;
    }

    public int getPartCount() {
        return partCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void run() {
        boolean ret = prepareFile();
        if (!ret) {
            return;
        }
        connectAndCheck(url);
    }

}
