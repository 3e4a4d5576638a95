package cn.zenrevik.mvp.presenter;

import app.callback.SearchSuggestListener;
import cn.zenrevik.open.VideoApi;
import suggest.SuggestItem;

/**
 * Loads one page of videos for a search key through VideoApi and hands it to the view; a failed
 * or empty first answer is reported as a view error code.
 */
public class VideoListPresenter extends RequestListPresenter<SearchSuggestListener> {

    /**
     * @param categoryId the caller's category id (the search takes only the key)
     * @param key        search key
     * @param page       zero-based page index
     * @param pageSize   videos per page
     */
    public void loadVideoList(int categoryId, String key, int page, int pageSize) {
        onRequestStart();
        addCall(VideoApi.searchVideos(key, page, pageSize, page == 0, (code, message, item) -> {
            SearchSuggestListener view = getView();
            if (view == null) {
                return;
            }
            if (code != 0) {
                view.onLoadError(mapErrorCode(code));
            } else if (item == null || item.getVideos() == null
                    || (page == 0 && item.getVideos().isEmpty())) {
                view.onLoadError(3);
            } else {
                view.onVideosLoaded(item);
            }
        }));
    }
}
