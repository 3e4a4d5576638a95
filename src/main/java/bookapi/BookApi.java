/*
 * Declares the audiobook calls the pages make. Each call pairs a typed request, or plain ids, with
 * a callback for the parsed result and returns a BookChargeHandle. BookChargeApi holds one
 * implementation and forwards its static helpers to it.
 */
package bookapi;

import bookcharge.BookChargeCallback;
import bookcharge.BookChargeHandle;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.util.List;

/**
 * The audiobook service. Each call runs in the background and answers on the main thread; the
 * returned handle cancels the answer.
 */
public interface BookApi {

    BookChargeHandle searchBook(SearchBookRequest request, BookChargeCallback<SearchBookInfo> callback);

    BookChargeHandle rankBooksByTag(RankByTagRequest request, BookChargeCallback<KwList<BookBean>> callback);

    /**
     * BookChargeApi.updateSubscribe passes its subscribe flag here unchanged as bLike; the
     * callback's result is a String.
     */
    BookChargeHandle likeAlbum(String albumId, boolean bLike, BookChargeCallback<String> callback);

    BookChargeHandle similarBooks(SimilarBooksRequest request, BookChargeCallback<KwList<BookBean>> callback);

    BookChargeHandle chapterList(ChapterListRequest request, BookChargeCallback<ChapterListInfo> callback);

    BookChargeHandle classifyBooks(ClassifyContentRequest request, BookChargeCallback<List<BookBean>> callback);

    /**
     * Takes only a callback, like subscribedList; there is no request object to fill.
     */
    BookChargeHandle classifyList(BookChargeCallback<List<ClassifyBean>> callback);

    BookChargeHandle bookChargeInfo(BookOrderRequest request, BookChargeCallback<BookChargeInfo> callback);

    /**
     * Takes a bare book id rather than a request object, and the result arrives as a String.
     */
    BookChargeHandle isSubscribed(String bookId, BookChargeCallback<String> callback);

    BookChargeHandle subscribedList(BookChargeCallback<SubscribeListInfo> callback);

    BookChargeHandle albumDetail(AlbumDetailRequest request, BookChargeCallback<BookBean> callback);

    BookChargeHandle rankTags(RankTagRequest request, BookChargeCallback<List<TSTagInfo>> callback);

    BookChargeHandle nearChargeInfo(NearChargeRequest request, BookChargeCallback<ChapterListInfo> callback);
}
