/*
 * Loads the full tag list for a TagListListener in one request, with no paging. A non-null list
 * goes to showTags, which reports an empty list as error 3 and otherwise calls onTagsLoaded. A
 * null list goes to showError with the request's code and message; showError logs both before
 * telling the view.
 */
package cn.zenrevik.mvp.presenter;

import app.callback.TagListListener;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.bean.TSTagInfo;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.List;

import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;

public class TagPresenter extends RequestListPresenter<TagListListener> {

    /**
     * Log tag used by showError.
     */
    private static final String TAG = "p0";

    public void loadTags() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[758] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 6071).isSupported) {
            return;
        }
        super.onRequestStart();
        BookChargeApi.fetchTags(new BookChargeCallback<List<TSTagInfo>>() {
            @Override
            public void onResponse(BookChargeRequest request, List<TSTagInfo> data) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[757] >> 4 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{request, data}, this, 6061).isSupported) {
                    return;
                }
                // A null list is the only failure signal here; the request's code and message are
                // read only on that path.
                if (data != null) {
                    TagPresenter.this.showTags(data);
                } else {
                    TagPresenter.this.showError(request.errorCode, request.errorMessage);
                }
            }
        });
    }


    public void showError(int errorCode, String errorMessage) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[760] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{errorCode, errorMessage}, this, 6088).isSupported) {
            return;
        }
        LogManager.error(TAG, "error:" + errorCode + ",msg:" + errorMessage);
        if (getView() != null) {
            getView().onLoadError(errorCode);
        }
    }

    public void showTags(List<TSTagInfo> tags) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[759] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(tags, this, 6079).isSupported) {
            return;
        }
        if (getView() != null) {
            // The emptiness check runs only when a view is attached, so with no view an empty list
            // is neither logged nor reported.
            if (!tags.isEmpty()) {
                getView().onTagsLoaded(tags);
            } else {
                // Empty data reuses showError with code 3, so it is logged and reported like a
                // failed request.
                showError(3, "数据为空");
            }
        }
    }
}
