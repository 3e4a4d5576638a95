package app.book.listener;

import cn.zenrevik.changtingkit.db.entity.DownloadTask;
import base.BaseView;

import cn.zenrevik.bean.ChapterBean;

import java.util.List;

/**
 * Chapter download callbacks: a task's progress or state changed, the result of adding a chapter
 * (the chapter itself with a code and message; 100 is success), one task or a list of tasks
 * deleted.
 */
public interface ChapterListener extends BaseView {
    void onTaskProgressChanged(DownloadTask task);

    void onTaskStateChanged(DownloadTask task);

    void onChapterAddResult(ChapterBean chapter, int code, String msg);

    void onTaskDeleted(DownloadTask task);

    void onTasksDeleted(List<DownloadTask> list);
}
