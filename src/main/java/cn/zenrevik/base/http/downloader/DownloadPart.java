package cn.zenrevik.base.http.downloader;

import cn.zenrevik.base.http.HttpsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Downloads one byte range [startPos, endPos] of a task's URL into the same range of its local
 * file, reporting the file position reached as it goes.
 */
public class DownloadPart implements Runnable {

    /** What the part's owner is told while the part runs. */
    public interface PartDownloadListener {
        void onStart();

        /** The file position the part has written up to. */
        void onPartProgress(int progress);

        /** The part failed with the code and message also kept in its result. */
        void onPartFailed(int code, String message);
    }

    /** How a part ended: code 0 is success. */
    public static class PartResult {
        public int code = -1;
        public String message = "";

        public boolean isSuccess() {
            return code == 0;
        }
    }

    private final BaseDownloadTask task;
    private int startPos;
    private final int endPos;
    private volatile PartDownloadListener listener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private final PartResult result = new PartResult();

    public DownloadPart(BaseDownloadTask task, int startPos, int endPos) {
        this.task = task;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setListener(PartDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Continues the part from pos, the bytes before it being in the file already.
     */
    public void resumeFrom(int pos) {
        startPos = pos;
    }

    public PartResult getResult() {
        return result;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public void run() {
        PartDownloadListener l = listener;
        if (l != null) {
            l.onStart();
        }
        HttpURLConnection c = null;
        try (RandomAccessFile file = new RandomAccessFile(task.localPath, "rw")) {
            c = (HttpURLConnection) new URL(task.url).openConnection();
            connection = c;
            if (c instanceof HttpsURLConnection) {
                ((HttpsURLConnection) c).setSSLSocketFactory(HttpsUtils.getSSLSocketFactory());
            }
            c.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                result.code = code;
                result.message = "HTTP " + code;
                return;
            }
            // A server that ignores the range sends the whole file from 0.
            long pos = code == HttpURLConnection.HTTP_OK ? 0 : startPos;
            file.seek(pos);
            InputStream in = c.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (!cancelled && pos <= endPos && (n = in.read(buffer)) > 0) {
                file.write(buffer, 0, n);
                pos += n;
                l = listener;
                if (l != null) {
                    l.onPartProgress((int) pos);
                }
            }
            in.close();
            if (cancelled) {
                result.code = 1;
                result.message = "cancelled";
            } else {
                result.code = 0;
                result.message = "";
            }
        } catch (IOException e) {
            if (cancelled) {
                result.code = 1;
                result.message = "cancelled";
            } else {
                result.code = 2;
                result.message = String.valueOf(e.getMessage());
            }
        } finally {
            if (c != null) {
                c.disconnect();
            }
            connection = null;
        }
        l = listener;
        if (!result.isSuccess() && l != null) {
            l.onPartFailed(result.code, result.message);
        }
    }
}
