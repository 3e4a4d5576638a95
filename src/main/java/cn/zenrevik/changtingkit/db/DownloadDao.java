/*
 * Contract for saving and querying downloaded books, chapters and their download tasks, where
 * "finished" means the task's state matches DownloadState.Finished.
 */
package cn.zenrevik.changtingkit.db;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;

import java.util.List;

public interface DownloadDao {

    List<BookBean> getFinishedBooks();

    List<DownloadTask> getFinishedTasksByBook(long bid);

    List<ChapterBean> getFinishedChapters(long bookId);

    boolean deleteTasksByChapter(long cid);

    ChapterBean getChapter(long cid);

    boolean updateTask(DownloadTask task);

    long saveDownload(BookBean book, ChapterBean chapter, DownloadTask task);

    List<DownloadTask> getFinishedTasks();

    List<DownloadTask> getUnfinishedTasks();
}
