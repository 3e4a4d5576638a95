package app.book.listener;

import cn.zenrevik.changtingkit.db.entity.DownloadTask;
import base.BaseView;

import cn.zenrevik.bean.ChapterBean;

import java.util.List;

/**
 * Download progress callbacks for chapters; failure carries the chapter itself with a code and
 * message.
 */
public interface ChapterListener extends BaseView {
    void onChapterStart(DownloadTask task);

    void onChapterStop(DownloadTask task);

    void onChapterFailed(ChapterBean chapter, int code, String msg);

    void onChapterPaused(DownloadTask task);

    void onChapterListLoaded(List<DownloadTask> list);
}
