/*
 * Every helper forwards to one shared KwBookApiImpl, built when the class loads; some first fill a
 * request from plain arguments. Each helper returns the handle the API call gives, so the page can
 * cancel the answer later.
 */
package bookcharge;

import bookapi.BookApi;
import bookapi.BookOrderRequest;
import bookapi.ClassifyContentRequest;
import bookapi.RankByTagRequest;
import bookapi.RankTagRequest;
import bookapi.SimilarBooksRequest;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.changtingkit.api.imp.KwBookApiImpl;

import java.util.List;

/**
 * Static entry to the audiobook API (KwBookApiImpl) in the forms the pages call it.
 */
public class BookChargeApi {

    /**
     * One instance for the whole process, shared by every static helper and by callers of getApi.
     */
    private static final BookApi API = new KwBookApiImpl();

    public static BookApi getApi() {
        return API;
    }

    /**
     * One page of the books similar to a book.
     */
    public static BookChargeHandle fetchBooks(long bookId, int page, int pageSize,
            BookChargeCallback<KwList<BookBean>> callback) {
        SimilarBooksRequest request = new SimilarBooksRequest();
        // The book id is sent as the album id of the similarity request, together with the page
        // and page size.
        request.setAlbumId(bookId);
        request.setPage(page);
        request.setPageSize(pageSize);
        return API.similarBooks(request, callback);
    }

    public static BookChargeHandle fetchSubClassifyBooks(ClassifyContentRequest request,
            BookChargeCallback<List<BookBean>> callback) {
        return API.classifyBooks(request, callback);
    }

    /**
     * One page of the books of a ranking tag (tab tagId, tag childId).
     */
    public static BookChargeHandle fetchTagBooks(int tagId, int childId, int page, int pageSize,
            BookChargeCallback<KwList<BookBean>> callback) {
        RankByTagRequest request = new RankByTagRequest();
        // Note the mapping: tagId goes to setTabId and childId goes to setTagId. For example,
        // fetchTagBooks(3, 17, 1, 20, cb) asks for tab 3, tag 17, page 1, with 20 books per page.
        request.setTabId(tagId);
        request.setTagId(childId);
        request.setPage(page);
        request.setPageSize(pageSize);
        return API.rankBooksByTag(request, callback);
    }

    public static BookChargeHandle fetchTags(BookChargeCallback<List<TSTagInfo>> callback) {
        // A new RankTagRequest is made for each call, since it needs no arguments.
        return API.rankTags(new RankTagRequest(), callback);
    }

    public static BookChargeHandle requestChargeInfo(BookOrderRequest request,
            BookChargeCallback<BookChargeInfo> callback) {
        return API.bookChargeInfo(request, callback);
    }

    public static BookChargeHandle fetchSubscribeList(BookChargeCallback<SubscribeListInfo> callback) {
        return API.subscribedList(callback);
    }

    public static BookChargeHandle updateSubscribe(String bookId, boolean subscribe,
            BookChargeCallback<String> callback) {
        // subscribe is passed on unchanged as the bLike flag of likeAlbum.
        return API.likeAlbum(bookId, subscribe, callback);
    }

    public static BookChargeHandle checkSubscribed(String bookId, BookChargeCallback<String> callback) {
        return API.isSubscribed(bookId, callback);
    }
}
