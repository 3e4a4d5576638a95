package cn.zenrevik.kwmusiccar.ui.homeradio;

import java.util.List;

import bookapi.ChapterListRequest;
import bookcharge.BookChargeApi;
import bookcharge.BookChargeCallback;
import bookcharge.BookChargeRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.mvp.presenter.WeakViewHolder;
import cn.zenrevik.open.KwApiV2;

/**
 * Loads the home radio tab: the radio stations, the audiobook albums and, for the play button of
 * an album, its chapters. Results go to the attached view; a failed request becomes a tab state
 * code (2 network, 3 empty, 4 server).
 */
public class HomeRadioPresenter extends WeakViewHolder<BillboardSongsFragment> {
    /** How many items each section of the tab shows. */
    private static final int PAGE_SIZE = 8;

    public void loadRadioList() {
        KwApiV2.fetchRadios(0, PAGE_SIZE, this::onRadiosLoaded);
    }

    public void loadTingShuList() {
        KwApiV2.fetchHotAlbums(this::onTingShuLoaded);
    }

    /**
     * Chapters of book, page by page, for playing it from the tab.
     */
    public void loadChapters(final BookBean book, int page, int pageSize) {
        ChapterListRequest request = new ChapterListRequest();
        request.setAlbumId(book.mBookId);
        request.setPage(page);
        request.setPageSize(pageSize);
        BookChargeApi.getApi().chapterList(request, new BookChargeCallback<ChapterListInfo>() {
            @Override
            public void onResponse(BookChargeRequest req, ChapterListInfo data) {
                BillboardSongsFragment view = getView();
                if (view == null) {
                    return;
                }
                if (data == null || data.getChapterBeans() == null) {
                    view.onLoadChapterFailed(stateOf(req.errorCode));
                } else {
                    view.onLoadChapterSuccess(book, data);
                }
            }
        });
    }

    private void onRadiosLoaded(ApiResult<List<RadioInfo>> result) {
        BillboardSongsFragment view = getView();
        if (view == null) {
            return;
        }
        if (!result.isOk()) {
            view.onRadioLoadFailed(stateOf(result.getCode()));
        } else if (result.getData() == null || result.getData().isEmpty()) {
            view.onRadioListEmpty();
        } else {
            view.onRadioListLoaded(result.getData());
        }
    }

    private void onTingShuLoaded(ApiResult<List<AlbumInfo>> result) {
        BillboardSongsFragment view = getView();
        if (view == null) {
            return;
        }
        if (!result.isOk()) {
            view.onTingShuLoadFailed(stateOf(result.getCode()));
        } else if (result.getData() == null || result.getData().isEmpty()) {
            view.onTingShuListEmpty();
        } else {
            view.onTingShuListLoaded(result.getData());
        }
    }

    /**
     * Request codes as tab states: 1000 (no network) is 2, 1002 and 3000 (no data) are 3, the
     * rest 4. The selected tab's pages use the same states.
     */
    public static int stateOf(int code) {
        switch (code) {
            case 1000:
                return 2;
            case 1002:
            case 3000:
                return 3;
            default:
                return 4;
        }
    }
}
