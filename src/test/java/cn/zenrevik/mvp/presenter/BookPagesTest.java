package cn.zenrevik.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.callback.BookDetailListener;
import app.callback.BookListPageListener;
import app.callback.BookSearchListener;
import app.callback.TagListListener;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import standin.Catalogue;
import standin.ServiceStandIn;
import cn.zenrevik.kwmusiccar.ui.ScreensApp;

/**
 * The book pages' data through the presenters the pages create, KwBookApiImpl, the
 * request classes' URLs and the first commit's parsers, answered by the stand-in server: ranking
 * tabs and their books, search, and a book's detail, with the error paths the pages show.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPagesTest {
    private static ServiceStandIn server;
    /** What the view received: a result, or an error code. */
    private final AtomicReference<Object> received = new AtomicReference<>();
    /** The presenters hold their views weakly; the test keeps them. */
    private final List<Object> views = new java.util.ArrayList<>();

    private <V> V keep(V view) {
        views.add(view);
        return view;
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = ScreensApp.startStandIn();
    }

    /** A test may have led the proxy to a server that has stopped. */
    @Before
    public void throughTheStandIn() {
        server.useAsHttpProxy();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the view got something. */
    private Object await() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (received.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the view got nothing", received.get());
        return received.getAndSet(null);
    }

    private abstract class View {
        public void onLoadStart() {
        }

        public void onLoadError(int errorCode) {
            received.set(errorCode);
        }
    }

    @Test
    public void rankingTabsAndTheBooksOfATag() throws Exception {
        TagPresenter tags = new TagPresenter();
        tags.attachView(keep(new TagListListenerView()));
        tags.loadTags();
        List<TSTagInfo> tabs = (List<TSTagInfo>) await();
        assertEquals(1, tabs.size());
        assertEquals("Hot", tabs.get(0).getName());
        assertEquals(2, tabs.get(0).getChildTagListInfos().size());

        TagBookPresenter books = new TagBookPresenter();
        books.attachView(keep(new BookPageView()));
        books.loadTagBooks(tabs.get(0).getChildTagListInfos().get(1), tabs.get(0).getId(), 1, 30);
        KwList<BookBean> page = (KwList<BookBean>) await();
        assertEquals(2, page.getTotal());
        assertEquals("Star Maps", page.getList().get(0).mName);
        assertEquals(9002, page.getList().get(0).mBookId);
    }

    @Test
    public void searchFindsBooksByName() throws Exception {
        SearchBookPresenter search = new SearchBookPresenter();
        search.attachView(keep(new SearchView()));
        search.searchBooks("harbour", 0, 30);
        SearchBookInfo info = (SearchBookInfo) await();
        assertEquals(1, info.getTotal());
        assertEquals(9001, info.getBooks().get(0).mBookId);
        assertEquals("Ada Reed", info.getBooks().get(0).mArtist);

        // No book found: the empty result (3), as the other searches answer it.
        search.searchBooks("nothing like this", 0, 30);
        assertEquals(3, await());
    }

    @Test
    public void bookDetailAndItsErrors() throws Exception {
        BookDetailPresenter detail = new BookDetailPresenter();
        detail.attachView(keep(new DetailView()));
        detail.loadBook(9003);
        BookBean book = (BookBean) await();
        assertEquals("Kitchen Physics", book.mName);
        assertEquals(92, book.categoryId);
        assertEquals("Ben Ortiz", book.artistBeans.get(0).name);

        // An unknown book: the service answers 404, which the page shows as error 1000.
        detail.loadBook(1);
        assertEquals(1000, await());

        // Without the service the search page shows the network error (1000 maps to 2).
        ServiceStandIn gone = new ServiceStandIn(Catalogue.load()).start(0);
        gone.useAsHttpProxy();
        gone.stop();
        SearchBookPresenter search = new SearchBookPresenter();
        search.attachView(keep(new SearchView()));
        search.searchBooks("harbour", 0, 30);
        assertEquals(2, await());
    }

    @Test
    public void bookDetailWithoutArtistsKeepsItsRank() {
        // A book the service lists without an artists array still parses, rank data included.
        bookapi.AlbumDetailRequest request = new bookapi.AlbumDetailRequest();
        request.setAlbumId(9004);
        String json = "{\"name\":\"Quiet Rooms\",\"rank_data\":{\"data\":{\"9004\":{\"name\":\"Hot\",\"rank\":3}}}}";
        api.ApiResponse<BookBean> response = (api.ApiResponse<BookBean>) request.parse(json.getBytes());
        assertEquals(0, response.getCode());
        assertEquals("Quiet Rooms", response.getData().mName);
        assertEquals(3, response.getData().rankId);
    }

    private class TagListListenerView extends View implements TagListListener {
        @Override
        public void onTagsLoaded(List<TSTagInfo> infoList) {
            received.set(infoList);
        }
    }

    private class BookPageView extends View implements BookListPageListener {
        @Override
        public void onBookPage(KwList<BookBean> bookBeanList) {
            received.set(bookBeanList);
        }
    }

    private class SearchView extends View implements BookSearchListener {
        @Override
        public void onSearchBook(SearchBookInfo data) {
            received.set(data);
        }
    }

    private class DetailView extends View implements BookDetailListener {
        @Override
        public void onBookDetail(BookBean book) {
            received.set(book);
        }

        @Override
        public void onFavoriteChanged(boolean fav) {
        }

        @Override
        public void onChargeInfo(BookChargeInfo info) {
        }

        @Override
        public void onBookLoadError(int errorCode) {
            received.set(errorCode);
        }
    }
}
