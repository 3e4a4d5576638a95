package cn.zenrevik.tingshu.mvp.presenter;

import cn.zenrevik.bean.ChapterBean;

/**
 * Presenter of the audiobook now-playing page: holds its model and view and takes the page's
 * play, list, download and subscribe actions.
 */
public abstract class TingshuPresenter<M, V> {

    protected M model;
    protected V view;

    public void attach(M model, V view) {
        this.model = model;
        this.view = view;
    }

    public abstract void init();

    public abstract void release();

    public abstract void afterSeek();

    public abstract void playChapter(int position);

    public abstract void loadChapters(boolean loadMore);

    public abstract void downloadChapter();

    public abstract boolean canDownload(ChapterBean chapter);

    public abstract void playNext();

    public abstract void playPrevious();

    public abstract void togglePlay();

    public abstract void toggleSubscribe();
}
