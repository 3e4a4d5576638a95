package app.model2;

import cn.zenrevik.bean.ChapterBean;

import cn.zenrevik.changtingkit.db.entity.DownloadTask;

public class ChapterState {

    private DownloadTask playList;
    private ChapterBean chapter;

    public DownloadTask getPlayList() {
        return playList;
    }

    public ChapterBean getChapter() {
        return chapter;
    }

    public void setPlayList(DownloadTask playList) {
        this.playList = playList;
    }

    public void setChapter(ChapterBean chapter) {
        this.chapter = chapter;
    }
}
