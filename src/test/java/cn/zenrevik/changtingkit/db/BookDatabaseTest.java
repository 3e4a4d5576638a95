/*
 * Exercises the book database under Robolectric, through CloudManager and directly through
 * RecentDaoImpl, DownloadDaoImpl and DbEntityUtils. setUp opens DbHelper on the test application
 * and builds the one book and two chapters that every test shares. The first test goes through
 * CloudManager, which keeps the current book, the now-playing chapters and the recents. The others
 * call the DAOs directly: the now-playing list's append-or-replace switch, a download row moving
 * from unfinished to finished and being deleted, and the null or -1 answers for rows and classes
 * the mapping does not know.
 */
package cn.zenrevik.changtingkit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;
import cn.zenrevik.changtingkit.mgr.cloud.CloudCallback;
import cn.zenrevik.changtingkit.mgr.cloud.CloudManager;
import cn.zenrevik.mod.download.DownloadState;

/**
 * The book database (DbHelper's reflection mapping over SQLite): recent books and the now-playing
 * list as the player keeps them, and the rows behind chapter downloads and the
 * downloaded-books list.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {

    private BookBean book;
    private ChapterBean first;
    private ChapterBean second;

    @Before
    public void setUp() {
        // DbHelper must be initialised before any DAO is built or DbHelper.getInstance() is
        // called.
        DbHelper.init(RuntimeEnvironment.getApplication());
        book = new BookBean();
        book.mBookId = 9001;
        book.mName = "The Long Harbour";
        book.mArtist = "Ada Reed";
        first = chapter(90011, "Chapter 1");
        second = chapter(90012, "Chapter 2");
    }

    /**
     * Each chapter carries the shared book's id, so chapters and download rows can be looked up by
     * that book.
     */
    private ChapterBean chapter(long id, String name) {
        ChapterBean c = new ChapterBean();
        c.mRid = id;
        c.mBookId = book.mBookId;
        c.mName = name;
        c.mDuration = 300;
        return c;
    }

    /**
     * Builds a recent entry for the second chapter (index 1 of the two-chapter list). Only
     * progress varies, so two calls describe the same book at different positions.
     */
    private RecentBean recent(int progress) {
        RecentBean r = new RecentBean();
        r.bookId = book.mBookId;
        r.bookName = book.mName;
        r.chapterId = second.mRid;
        r.chapterName = second.mName;
        r.index = 1;
        r.duration = 300000;
        r.progress = progress;
        r.lastAccessTime = 1000;
        return r;
    }

    @Test
    public void recentBookAndNowPlayingListAreKeptAndRestored() {
        CloudManager cloud = CloudManager.getInstance();
        cloud.setCurBook(book);
        cloud.setChapters(Arrays.asList(first, second), true);
        // Two recents for the same book: the assertions below expect a single entry that holds the
        // later progress (5000), so the second call replaces the first instead of adding to it.
        cloud.addRecent(recent(1234));
        cloud.addRecent(recent(5000));

        List<RecentBean> recents = cloud.getRecentList();
        assertEquals(1, recents.size());
        assertEquals(5000, recents.get(0).progress);
        assertEquals(1, recents.get(0).index);
        List<ChapterBean> nowPlaying = cloud.getRecentChapters();
        assertEquals(2, nowPlaying.size());
        assertEquals("Chapter 2", nowPlaying.get(1).mName);
        assertEquals("The Long Harbour", cloud.getRecentBook(recents.get(0)).mName);

        // A one-element array lets the anonymous callback pass the list out, because locals it
        // captures must be effectively final.
        final List<?>[] after = new List<?>[1];
        cloud.operateRecent(recents.get(0), new CloudCallback() {
            @Override
            public void onSuccess(List<RecentBean> recentList, List<BookBean> collectList) {
                after[0] = recentList;
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
        // after[0] is read straight after the call, so this relies on onSuccess having run before
        // operateRecent returned; otherwise it is still null. The only recent is gone afterwards.
        assertTrue(after[0].isEmpty());
    }

    @Test
    public void nowPlayingListIsReplacedOnlyWhenAskedTo() {
        RecentDaoImpl dao = new RecentDaoImpl();
        assertTrue(dao.saveNowPlaying(Arrays.asList(first), true));
        // false appends to the stored list (first plus second gives 2), while true at 109 replaces
        // it with one chapter.
        dao.saveNowPlaying(Arrays.asList(second), false);
        assertEquals(2, dao.getNowPlaying().size());
        dao.saveNowPlaying(Arrays.asList(second), true);
        assertEquals(1, dao.getNowPlaying().size());
        // A null list returns false rather than throwing.
        assertFalse(dao.saveNowPlaying(null, true));
    }

    @Test
    public void finishedDownloadShowsItsBookAndChapterFile() {
        DownloadDaoImpl dao = new DownloadDaoImpl();
        DownloadTask task = new DownloadTask();
        task.bookId = book.mBookId;
        task.chapterId = first.mRid;
        task.state = DownloadState.Waiting;
        // A successful save returns a positive value. A Waiting task counts as unfinished and does
        // not list its book as finished.
        assertTrue(dao.saveDownload(book, first, task) > 0);
        assertTrue(dao.getFinishedBooks().isEmpty());
        assertEquals(1, dao.getUnfinishedTasks().size());

        // The downloader gives the task a new id when it starts; the row is still found.
        task.taskId = 7;
        // savePath is what getFinishedChapters later returns as the chapter's mFilePath.
        task.state = DownloadState.Finished;
        task.savePath = "/data/changting/9001_90011.mp3";
        assertTrue(dao.updateTask(task));

        List<BookBean> books = dao.getFinishedBooks();
        assertEquals(1, books.size());
        assertEquals("The Long Harbour", books.get(0).mName);
        List<ChapterBean> chapters = dao.getFinishedChapters(book.mBookId);
        assertEquals(1, chapters.size());
        assertEquals(task.savePath, chapters.get(0).mFilePath);
        assertEquals(DownloadState.Finished, dao.getFinishedTasksByBook(book.mBookId).get(0).state);
        assertTrue(dao.getUnfinishedTasks().isEmpty());

        // Deleting by chapter id removes the only row, so the book drops off the finished list. A
        // second delete matches nothing and returns false.
        assertTrue(dao.deleteTasksByChapter(first.mRid));
        assertTrue(dao.getFinishedBooks().isEmpty());
        assertFalse(dao.deleteTasksByChapter(first.mRid));
    }

    @Test
    public void tableWithoutAnnotationOrUnknownRowGivesNothing() {
        // A class without the table mapping gives null SQL, inserting a String gives -1, and an
        // unknown chapter id gives null.
        assertNull(DbEntityUtils.createTableSql(String.class));
        assertEquals(-1, DbEntityUtils.insertEntity(DbHelper.getInstance().getWritableDatabase(), "x"));
        assertNull(new DownloadDaoImpl().getChapter(1));
        // A second insert of the same book is refused by its key; the first row stays.
        RecentDaoImpl recents = new RecentDaoImpl();
        recents.saveBook(book);
        // The copy keeps mBookId 9001, so its save collides on the key with the first row.
        BookBean other = new BookBean(book);
        other.mName = "Other";
        recents.saveBook(other);
        // recent(0) carries bookId 9001, so the lookup returns the name of the first saved book.
        RecentBean r = recent(0);
        assertEquals("The Long Harbour", recents.getBookForRecent(r).mName);
    }
}
