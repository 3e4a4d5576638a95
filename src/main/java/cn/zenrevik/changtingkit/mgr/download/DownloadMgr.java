/*
 * Declares the chapter download manager: queueing after verification, starting and pausing,
 * deleting, and looking up tasks, chapters and books by chapter or book id, with init for setup
 * before other calls.
 */
package cn.zenrevik.changtingkit.mgr.download;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;

import java.util.List;

public interface DownloadMgr {
    int checkAndDownload(BookBean book, ChapterBean chapter, boolean userForce);

    DownloadTask getFinishedTask(long chapterId);

    boolean deleteAllTasks(int taskStatus);

    DownloadTask getTaskById(long chapterId);

    boolean deleteTask(DownloadTask task);

    ChapterBean getTaskChapter(DownloadTask task);

    List<ChapterBean> getBookChapters(long bid);

    void startTask(DownloadTask task, boolean userForce);

    List<BookBean> getBooks();

    boolean pauseTask(DownloadTask task);

    void init();

    List<DownloadTask> getPendingTasks();

    List<DownloadTask> getAllTasks();

    boolean deleteFinishedTasksByBook(long bid);

}
