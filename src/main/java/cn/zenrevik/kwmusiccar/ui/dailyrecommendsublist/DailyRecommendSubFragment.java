package cn.zenrevik.kwmusiccar.ui.dailyrecommendsublist;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.fragment.MusicListFragment;
import cn.zenrevik.mvp.presenter.BaseMusicListPresenter;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.base.ApiCall;

/**
 * One tab of the daily recommend page: the recommended songs ("发现", tab 0) or the new songs
 * ("新热", tab 1), paged; a tap plays the list from that song.
 */
public class DailyRecommendSubFragment extends MusicListFragment {
    private final int tab;

    public DailyRecommendSubFragment(int tab) {
        this.tab = tab;
    }

    /** Needed by the fragment manager to re-create the page; the tab then comes from its arguments. */
    public DailyRecommendSubFragment() {
        this(0);
    }

    @Override
    protected BaseMusicListPresenter createListPresenter() {
        return new DailyMusicPresenter(getArguments() != null ? getArguments().getInt("key_daily_tab", tab) : tab);
    }

    /** Fetches one page of the tab's songs; an empty page reaches the view as error 3. */
    static class DailyMusicPresenter extends BaseMusicListPresenter {
        private final int tab;

        DailyMusicPresenter(int tab) {
            this.tab = tab;
        }

        @Override
        public ApiCall fetch(int page, int pageSize) {
            if (tab == 0) {
                return KwApiV2.fetchRecommendMusics(page, this::onResult);
            }
            return KwApiV2.fetchNewMusics(page, this::onResult);
        }

        private void onResult(ApiResult<KwList<Music>> result) {
            if (!result.isOk()) {
                showError(result.getCode());
            } else if (result.getData() == null || result.getData().getCount() == 0) {
                showError(3);
            } else {
                appendMusics(result.getData());
            }
        }

        @Override
        public String getListType() {
            return "DAILY_RECOMMEND";
        }
    }
}
