/*
 * Loads one page of books under a child tag for a BookListPageListener. loadTagBooks starts the
 * request through the parent and passes tagId, the child's own id, the page and the page size to
 * BookChargeApi. A non-null KwList goes to the view's onBookPage, and a null one turns the
 * request's errorCode into onLoadError. No request handle is kept.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.BookListPageListener;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.TSChildTagListInfo;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;

public class TagBookPresenter extends RequestListPresenter<BookListPageListener> {

    public void showError(int errorCode) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[759] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(errorCode, this, 6076).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onLoadError(errorCode);
        }
    }

    private void showBooks(KwList<BookBean> data) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[760] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(data, this, 6082).isSupported) {
            return;
        }
        if (getView() != null) {
            getView().onBookPage(data);
        }
    }

    public void loadTagBooks(TSChildTagListInfo tagChild, int tagId, int page, int pageSize) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[757] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{tagChild, tagId, page, pageSize}, this, 6064).isSupported) {
            return;
        }
        super.onRequestStart();
        // tagChild must be non-null, because its id is read before the request is sent; tagId goes
        // first and the child id second.
        BookChargeApi.fetchTagBooks(tagId, tagChild.getId(), page, pageSize, new BookChargeCallback<KwList<BookBean>>() {
            @Override
            public void onResponse(BookChargeRequest request, KwList<BookBean> data) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[757] >> 3 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{request, data}, this, 6060).isSupported) {
                    return;
                }
                // Only a null KwList counts as failure, so an empty page is still delivered
                // through onBookPage.
                if (data != null) {
                    TagBookPresenter.this.showBooks(data);
                } else {
                    TagBookPresenter.this.showError(request.errorCode);
                }
            }
        });
    }
}
