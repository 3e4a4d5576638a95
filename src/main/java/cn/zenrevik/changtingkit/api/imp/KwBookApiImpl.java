/*
 * Implements the book API by routing every call through execute. Each public method takes or
 * builds a request and passes it to execute with its own cache key. execute wraps the request in a
 * cacheable ApiTask, posts results through the app's main handler and runs the task on
 * KwThreadPool's immediate queue. Callers get a BookChargeHandle back at once, and the response
 * reaches the callback later only if the handle still holds one. The like, subscribe-check and
 * subscribed-list calls build their requests here, with source 82.
 */
package cn.zenrevik.changtingkit.api.imp;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.util.List;

import cn.zenrevik.base.BaseKuwoApp;
import apitask.ApiTask;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeHandle;
import bookcharge.BookChargeRequest;

import bookapi.AlbumDetailRequest;
import bookapi.BookApi;
import bookapi.BookOrderRequest;
import bookapi.BookRequest;
import bookapi.ChapterListRequest;
import bookapi.ClassifyContentRequest;
import bookapi.ClassifyListRequest;
import bookapi.IsSubscribeRequest;
import bookapi.LikeRequest;
import bookapi.NearChargeRequest;
import bookapi.RankByTagRequest;
import bookapi.RankTagRequest;
import bookapi.SearchBookRequest;
import bookapi.SimilarBooksRequest;
import bookapi.SubscribedListRequest;

public class KwBookApiImpl implements BookApi {

    /**
     * Starts one async task per call and returns the handle that owns the callback. The task reads
     * the callback from the handle at delivery time rather than capturing it, so whatever the
     * handle holds at that moment gets the response. Every task is cacheable and tagged with the
     * key passed in.
     */
    private <T> BookChargeHandle<T> execute(BookRequest bookRequest, BookChargeCallback<T> callback, String key) {
        final BookChargeHandle<T> handle = new BookChargeHandle<>(callback);
        ApiTask<T> task = new ApiTask<T>(){
            @Override
            protected void deliver(BookChargeRequest request, T t) {
                BookChargeCallback<T> callback = handle.getCallback();
                // A null callback skips delivery instead of throwing.
                if (callback != null) {
                    callback.onResponse(request, t);
                }
            }
        };
        task.setCacheable(true);
        task.setKey(key);
        task.setRequest(bookRequest);
        task.setHandler(BaseKuwoApp.getInstance().getMainHandler());
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, task);
        return handle;
    }

    @Override
    public BookChargeHandle searchBook(SearchBookRequest bookRequest, BookChargeCallback<SearchBookInfo> callback) {
        // The type is always forced to album, overriding whatever the caller set.
        bookRequest.setType("album");
        return execute(bookRequest, callback, "KEY_SEARCH_BOOK");
    }

    @Override
    public BookChargeHandle rankBooksByTag(RankByTagRequest bookRequest, BookChargeCallback<KwList<BookBean>> callback) {
        return execute(bookRequest, callback, "KEY_RANKDATALISTBYTAG");
    }

    @Override
    public BookChargeHandle likeAlbum(String albumId, boolean bLike, BookChargeCallback<String> callback) {
        LikeRequest bookRequest = new LikeRequest();
        // bLike picks the action: true sends click_like, false sends cancel_like.
        bookRequest.setAction(bLike ? "click_like" : "cancel_like");
        bookRequest.setBookId(albumId);
        bookRequest.setSource("82");

        return execute(bookRequest, callback, "KEY_SUBSCRIBEINFO");
    }

    @Override
    public BookChargeHandle similarBooks(SimilarBooksRequest bookRequest, BookChargeCallback<KwList<BookBean>> callback) {
        return execute(bookRequest, callback, "KEY_SIMILARALBUM");
    }

    @Override
    public BookChargeHandle chapterList(ChapterListRequest bookRequest, BookChargeCallback<ChapterListInfo> callback) {
        return execute(bookRequest, callback, "KEY_CHAPTER_LIST");
    }

    @Override
    public BookChargeHandle classifyBooks(ClassifyContentRequest bookRequest, BookChargeCallback<List<BookBean>> callback) {
        return execute(bookRequest, callback, "KEY_CLASSIFY_CONTENT");
    }

    @Override
    public BookChargeHandle classifyList(BookChargeCallback<List<ClassifyBean>> callback) {
        // No request comes from the caller; a fresh ClassifyListRequest is built on each call.
        return execute(new ClassifyListRequest(), callback, "KEY_CLASSIFY");
    }

    @Override
    public BookChargeHandle bookChargeInfo(BookOrderRequest bookRequest, BookChargeCallback<BookChargeInfo> callback) {
        return execute(bookRequest, callback, "KEY_BOOK_CHARGE_INFO");
    }

    @Override
    public BookChargeHandle isSubscribed(String bookId, BookChargeCallback<String> callback) {
        IsSubscribeRequest request = new IsSubscribeRequest();
        request.setSource("82");
        request.setBookId(bookId + "");

        return execute(request, callback, "KEY_ISSUBSCRIBE");
    }

    @Override
    public BookChargeHandle subscribedList(BookChargeCallback<SubscribeListInfo> callback) {
        SubscribedListRequest request = new SubscribedListRequest();
        // Asks for page 0 with room for 10000 items, so up to that many subscriptions arrive in
        // one request.
        request.setPageSize(10000);
        request.setPage(0);
        request.setSource("82");

        return execute(request, callback, "KEY_SUBSCRIBELISTINFO");

    }

    @Override
    public BookChargeHandle albumDetail(AlbumDetailRequest bookRequest, BookChargeCallback<BookBean> callback) {
        return execute(bookRequest, callback, "KEY_ALBUMDETAIL");
    }

    @Override
    public BookChargeHandle rankTags(RankTagRequest bookRequest, BookChargeCallback<List<TSTagInfo>> callback) {
        return execute(bookRequest, callback, "KEY_RANKTAGLIST");
    }

    @Override
    public BookChargeHandle nearChargeInfo(NearChargeRequest bookRequest, BookChargeCallback<ChapterListInfo> callback) {
        // Returns the same ChapterListInfo type as chapterList but under its own key.
        return execute(bookRequest, callback, "KEY_NEAR_CHARGE_INFO");
    }
}
