/*
 * Runs a paged book search: searchBooks fills a SearchBookRequest with the keyword, page and page
 * size, sends it through BookChargeApi, and hands the answer to the view as data, as a load error
 * with the request's code, or as error 3 when the first page is empty.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.BookSearchListener;
import bookapi.SearchBookRequest;
import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;
import cn.zenrevik.bean.SearchBookInfo;

/**
 * Searches books by keyword, one page at a time.
 */
public class SearchBookPresenter extends RequestListPresenter<BookSearchListener> {

    public void searchBooks(String keyword, int page, int pageSize) {
        onRequestStart();
        SearchBookRequest request = new SearchBookRequest();
        request.setKeyword(keyword);
        request.setPage(page);
        request.setPageSize(pageSize);
        BookChargeApi.getApi().searchBook(request, new BookChargeCallback<SearchBookInfo>() {
            @Override
            public void onResponse(BookChargeRequest request, SearchBookInfo data) {
                // A null answer carries the failure in the request's errorCode.
                if (data == null) {
                    notifyLoadError(request.errorCode);
                } else if (page == 0 && data.getBooks().isEmpty()) {
                    // Only page 0 counts as empty; an empty later page still reaches onSearchBook.
                    showError(3);
                } else if (getView() != null) {
                    getView().onSearchBook(data);
                }
            }
        });
    }
}
