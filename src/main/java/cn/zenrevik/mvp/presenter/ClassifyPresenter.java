package cn.zenrevik.mvp.presenter;

import java.util.List;

import app.callback.ClassifyListListener;
import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;
import cn.zenrevik.bean.ClassifyBean;

/**
 * Loads the audiobook categories (KwBookApiImpl.classifyList) for the book categories page. A
 * failed request reports its error code, an empty list code 3, as TagPresenter does.
 */
public class ClassifyPresenter extends RequestListPresenter<ClassifyListListener> {

    public void loadClassifies() {
        BookChargeApi.getApi().classifyList(new BookChargeCallback<List<ClassifyBean>>() {
            @Override
            public void onResponse(BookChargeRequest request, List<ClassifyBean> data) {
                ClassifyListListener view = getView();
                if (view == null) {
                    return;
                }
                if (data == null) {
                    view.onLoadError(request.errorCode);
                } else if (data.isEmpty()) {
                    view.onLoadError(3);
                } else {
                    view.onClassifyList(data);
                }
            }
        });
    }
}
