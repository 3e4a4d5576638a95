/*
 * Implements DownloadDao over the shared DbHelper database, mostly by passing where clauses to
 * DbEntityUtils for the changting_book, changting_chapter and changting_downloadtask tables. A
 * task counts as finished when its state column equals the ordinal of DownloadState.Finished. Each
 * call fetches the writable database from DbHelper, so DbHelper.init must already have run.
 */
package cn.zenrevik.changtingkit.db;

import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;
import cn.zenrevik.mod.download.DownloadState;

import java.util.List;

public class DownloadDaoImpl implements DownloadDao {

    @Override
    public List<BookBean> getFinishedBooks() {

        int state = DownloadState.Finished.ordinal();

        // Joins books to their finished tasks and groups by book_id so each book appears once;
        // readEntity then takes BookBean's annotated columns from the joined row.
        String s = "select * from changting_book inner join changting_downloadtask "
                + "on changting_book.book_id=changting_downloadtask.book_id where changting_downloadtask.state="
                + state + " group by changting_downloadtask.book_id order by "
                + "changting_downloadtask.task_id desc";

        return DbEntityUtils.queryRawList(getWritableDb(), BookBean.class, s);
    }

    @Override
    public List<DownloadTask> getFinishedTasksByBook(long bookId) {

        return DbEntityUtils.queryList(getWritableDb(), DownloadTask.class,
                "book_id = ? AND state == ?",
                new String[] { String.valueOf(bookId),
                        String.valueOf(DownloadState.Finished.ordinal()) });
    }

    @Override
    public List<ChapterBean> getFinishedChapters(long bookId) {
        SQLiteDatabase db = getWritableDb();

        // Selects the chapters that have a finished task for this book. For each one, it then
        // looks up the tasks by chapter_id and copies the first task's savePath into mFilePath; no
        // ordering is given, so "first" is whichever row SQLite returns first.
        String s = "select * from changting_chapter where chapter_id in (select chapter_id from changting_downloadtask"
                + " where book_id =" + bookId + " and state =" + DownloadState.Finished.ordinal() + ")";
        List<ChapterBean> beanList =
                DbEntityUtils.queryRawList(db, ChapterBean.class, s);

        for (int i = 0; i < beanList.size(); i++) {
            String sql = "select * from changting_downloadtask where chapter_id ="
                    + beanList.get(i).mRid;
            List<DownloadTask> downloadTasks = DbEntityUtils.queryRawList(db, DownloadTask.class,
                    sql);
            beanList.get(i).mFilePath = downloadTasks.get(0).savePath;
        }

        return beanList;
    }

    @Override
    public boolean deleteTasksByChapter(long cid) {

        // True when at least one task row for the chapter was removed.
        return DbEntityUtils.deleteRows(getWritableDb(), "changting_downloadtask",
                "chapter_id = ?", new String[] { String.valueOf(cid) }) > 0;
    }

    @Override
    public ChapterBean getChapter(long cid) {

        List<ChapterBean> chapters =
                DbEntityUtils.queryList(getWritableDb(), ChapterBean.class, "chapter_id = ?",
                        new String[] { String.valueOf(cid) });

        // If several rows share the chapter_id, the first one returned is used.
        return chapters != null && chapters.size() > 0 ? chapters.get(0) : null;
    }

    /**
     * Matches on chapter_id, which is unique among tasks (the task_id changes each time the
     * downloader starts the task), and returns true only if a row changed.
     */
    @Override
    public boolean updateTask(DownloadTask task) {

        return DbEntityUtils.updateEntityWhere(getWritableDb(), task,
                "chapter_id = ?",
                new String[] { String.valueOf(task.chapterId) }) > 0;
    }

    @Override
    public long saveDownload(BookBean book, ChapterBean chapter, DownloadTask task) {

        SQLiteDatabase db = getWritableDb();
        // The book and chapter inserts ignore their results: on a constraint conflict they return
        // -1 and leave the existing rows in place. Only the task's row id, or -1, is returned.
        DbEntityUtils.insertEntity(db, book);

        DbEntityUtils.insertEntity(db, chapter);

        return insertTask(task);
    }

    @Override
    public List<DownloadTask> getFinishedTasks() {

        return DbEntityUtils.queryList(getWritableDb(), DownloadTask.class, "state = ?",
                new String[] { String.valueOf(DownloadState.Finished.ordinal()) });
    }

    @Override
    public List<DownloadTask> getUnfinishedTasks() {

        // Any state other than Finished counts as unfinished.
        return DbEntityUtils.queryList(getWritableDb(), DownloadTask.class, "state != ?",
                new String[] { String.valueOf(DownloadState.Finished.ordinal()) });
    }

    private SQLiteDatabase getWritableDb() {
        return DbHelper.getInstance().getWritableDatabase();
    }

    /**
     * Public, though not part of DownloadDao; returns -1 when the insert fails.
     */
    public long insertTask(DownloadTask task) {

        SQLiteDatabase db = getWritableDb();
        return DbEntityUtils.insertEntity(db, task);
    }
}
