/*
 * Loads one page of books in a sub-category for a BookListListener. loadSubClassifyBooks builds a
 * ClassifyContentRequest from the bean's category id and id, an empty tag list, a fixed sorter and
 * the page values, then sends it through BookChargeApi. The callback shows the books when the
 * request's error code is 200 and otherwise reports that code through showError. No request handle
 * is kept, so this class has nothing to cancel on teardown.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.BookListListener;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SorterValueBean;
import cn.zenrevik.bean.SubClassifyBean;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.ArrayList;
import java.util.List;

import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;
import bookapi.ClassifyContentRequest;

public class SubClassifyBookPresenter extends RequestListPresenter<BookListListener> {

    public void showError(int error) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[760] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(error, this, 6083).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onLoadError(error);
        }
    }

    private void showBooks(List<BookBean> books) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[760] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(books, this, 6085).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onBookList(books);
        }
    }

    public void loadSubClassifyBooks(SubClassifyBean bean, int page, int pageSize) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[758] >> 2 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{bean, page, pageSize}, this, 6067).isSupported) {
            return;
        }
        super.onRequestStart();

        ClassifyContentRequest request = new ClassifyContentRequest();
        request.setCategoryId(bean.categoryId);
        request.setId(bean.id);
        // The sorter always carries the tag tsScore, whatever the bean holds, so this method
        // offers no other sort order.
        SorterValueBean sorterValueBean = new SorterValueBean();
        sorterValueBean.name = "综合排序";
        sorterValueBean.tag = "tsScore";
        // The tags are set to a new empty list rather than left unset.
        request.setTags(new ArrayList<>());
        request.setSorter(sorterValueBean);
        request.setPage(page);
        request.setPageSize(pageSize);

        BookChargeApi.fetchSubClassifyBooks(request, new BookChargeCallback<List<BookBean>>() {
            @Override
            public void onResponse(BookChargeRequest request, List<BookBean> data) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[756] >> 6 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{request, data}, this, 6055).isSupported) {
                    return;
                }
                int errorCode = request.errorCode;
                // Success is judged by errorCode alone. With 200 the data is passed on as is, even
                // if it is null or empty, and any other code goes to onLoadError.
                if (errorCode == 200) {
                    SubClassifyBookPresenter.this.showBooks(data);
                } else {
                    SubClassifyBookPresenter.this.showError(errorCode);
                }
            }
        });
    }
}
