/*
 * Pairs a ChapterBean with its DownloadTask record; each is set on its own and is null until set.
 */
package app.model2;

import cn.zenrevik.bean.ChapterBean;

import cn.zenrevik.changtingkit.db.entity.DownloadTask;

public class ChapterState {

    private DownloadTask downloadTask;
    private ChapterBean chapter;

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public ChapterBean getChapter() {
        return chapter;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public void setChapter(ChapterBean chapter) {
        this.chapter = chapter;
    }
}
