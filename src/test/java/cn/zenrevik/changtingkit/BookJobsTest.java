package cn.zenrevik.changtingkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.callback.ChapterListListener;
import app.manager.ManagerHub;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.base.util.ResourceUtil;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.db.DbHelper;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;
import cn.zenrevik.changtingkit.mgr.download.DownloadMgr;
import cn.zenrevik.changtingkit.mgr.playcontrol.PlayController;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeApi;
import cn.zenrevik.changtingkit.mgr.subscribe.SubscribeManager;
import cn.zenrevik.changtingkit.service.MainService;
import cn.zenrevik.kwmusiccar.ui.StandInTestBase;
import cn.zenrevik.mvp.presenter.ChapterListPresenter;

/**
 * The audiobook jobs behind a book's page, through the app's own classes as the pages join them,
 * answered by the stand-in server: the chapter list page by page, subscribing (which needs a
 * signed-in user) and a chapter download that ends under the downloaded books, with the chapter
 * rights of the unpaid billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest extends StandInTestBase {
    static {
        // The system binds the services the app asks for (here the chapter player's service).
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private BookBean book;
    /** The presenter holds its view weakly; the test keeps it. */
    private ChapterView view;

    @Before
    public void setUp() throws Exception {
        DbHelper.init(RuntimeEnvironment.getApplication());
        book = new BookBean();
        book.mBookId = 9001;
        book.mName = "The Long Harbour";
        book.mArtist = "Ada Reed";
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper for a while, letting the app's threads answer. */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static class ChapterView implements ChapterListListener {
        final AtomicReference<Object> received = new AtomicReference<>();

        @Override
        public void onChapterListInfo(ChapterListInfo info) {
            received.set(info);
        }

        @Override
        public void onChapters(ChapterListInfo info, List<ChapterBean> chapterBeanList) {
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadError(int errorCode) {
            received.set(errorCode);
        }
    }

    /** One page of the book's chapters, as the chapter list page asks for it. */
    private ChapterListInfo chapters(int page, int pageSize, boolean downloaded) throws InterruptedException {
        ChapterListPresenter presenter = new ChapterListPresenter();
        view = new ChapterView();
        presenter.attachView(view);
        presenter.requestChapters(book, page, pageSize, downloaded);
        assertTrue("the page got an answer", await(() -> view.received.get() != null));
        Object got = view.received.get();
        assertTrue("chapters, not error " + got, got instanceof ChapterListInfo);
        ChapterListInfo info = (ChapterListInfo) got;
        for (ChapterBean c : info.getChapterBeans()) {
            c.mBookId = book.mBookId;
            c.mBookName = book.mName;
        }
        return info;
    }

    private static List<Long> ids(List<ChapterBean> chapters) {
        List<Long> ids = new ArrayList<>();
        for (ChapterBean c : chapters) {
            ids.add(c.mRid);
        }
        return ids;
    }

    @Test
    public void chapterListComesPageByPage() throws Exception {
        ChapterListInfo first = chapters(0, 2, false);
        assertEquals(3, first.getTotal());
        assertEquals(List.of(90011L, 90012L), ids(first.getChapterBeans()));
        ChapterListInfo second = chapters(1, 2, false);
        assertEquals(List.of(90013L), ids(second.getChapterBeans()));

        book.mBookId = 9999;
        ChapterListPresenter presenter = new ChapterListPresenter();
        view = new ChapterView();
        presenter.attachView(view);
        presenter.requestChapters(book, 0, 2, false);
        assertTrue(await(() -> view.received.get() != null));
        assertTrue("an unknown book gives an error", view.received.get() instanceof Integer
                || ((ChapterListInfo) view.received.get()).getChapterBeans().isEmpty());
    }

    @Test
    public void aVipChapterIsRefusedWhereAFreeOnePlays() throws Exception {
        List<ChapterBean> page = chapters(0, 30, false).getChapterBeans();
        // The host knows each chapter file's length (3 s), as a device's player would.
        for (ChapterBean c : page) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cxcnd.musicsvc.example/tingshu/chapter/"
                    + c.mRid + ".mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        PlayController player = ManagerHub.getPlayControlMgr();
        // The app's start opened the player (KuwoApp.initModules); its play bar asks for the
        // player's state, and that first call binds the chapter player's service.
        player.getStatus();
        settle(1000);
        // The player works: the free chapter beside it plays.
        player.play(book, page, 0, 0);
        assertTrue(await(() -> player.getStatus() == PlayProxy.Status.PLAYING));
        player.stop();

        player.play(book, page, 2, 0);
        settle(3000);
        assertTrue("the VIP chapter does not play, status " + player.getStatus(),
                player.getStatus() != PlayProxy.Status.PLAYING);
    }

    @Test
    public void aFreeChapterDownloadsAndShowsUnderDownloadedBooks() throws Exception {
        List<ChapterBean> page = chapters(0, 30, false).getChapterBeans();
        ChapterBean free = page.get(0);
        ChapterBean vip = page.get(2);
        DownloadMgr downloads = ManagerHub.getDownloadMgr();

        assertEquals(0, downloads.checkAndDownload(book, free, true));
        boolean done = await(() -> downloads.getFinishedTask(free.mRid) != null);
        DownloadTask t0 = downloads.getTaskById(free.mRid);
        assertTrue("the chapter finished downloading " + (t0 == null ? null : t0.state + " " + t0.progress + " " + t0.url + " " + t0.savePath), done);
        DownloadTask task = downloads.getFinishedTask(free.mRid);
        assertTrue("the file is kept", new File(task.savePath).length() > 0);
        assertEquals(9001, downloads.getBooks().get(0).mBookId);
        assertEquals(List.of(90011L), ids(chapters(0, 30, true).getChapterBeans()));
        assertEquals("a finished chapter is not fetched again", -100, downloads.checkAndDownload(book, free, true));

        // The billing stand-in answers unpaid: a VIP chapter is refused and never queued.
        downloads.checkAndDownload(book, vip, true);
        settle(3000);
        assertNull(downloads.getTaskById(vip.mRid));

        assertTrue(downloads.deleteFinishedTasksByBook(book.mBookId));
        assertTrue(downloads.getBooks().isEmpty());
    }

    @Test
    public void subscribingNeedsASignedInUser() throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        SubscribeApi subscribe = SubscribeManager.getInstance();
        subscribe.toggleSubscribe(book, new SubscribeApi.SubscribeCallback() {
            @Override
            public void onResult(boolean subscribed) {
                result.set("subscribed=" + subscribed);
            }

            @Override
            public void onFailed() {
                result.set("failed");
            }
        });
        assertTrue(await(() -> result.get() != null));
        assertEquals("signed out, the request is not sent", "failed", result.get());
    }

    @Test
    public void theKitsTemporaryFilesGoWhenItsServiceStops() throws Exception {
        // The app's start ran the kit's start (KwChangTingApp, KuwoApp.init).
        File temp = new File(ResourceUtil.getString(14), "part.tmp");
        assertTrue(temp.createNewFile());
        Robolectric.buildService(MainService.class).create().destroy();
        assertTrue("the temporary file is deleted", !temp.exists());
    }
}
