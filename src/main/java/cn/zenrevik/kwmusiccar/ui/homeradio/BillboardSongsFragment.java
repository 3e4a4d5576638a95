package cn.zenrevik.kwmusiccar.ui.homeradio;

import java.util.List;

import base.BaseView;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ChapterListInfo;

/**
 * The home radio tab as HomeRadioPresenter sees it: the radio section, the audiobook section and
 * the chapters of a book to play. Error codes are the tab states (2 network, 3 empty, others
 * server).
 */
public interface BillboardSongsFragment extends BaseView {
    void onRefresh();

    void onRadioListLoaded(List<RadioInfo> list);

    void onRadioListEmpty();

    void onRadioLoadFailed(int fid);

    void onTingShuListLoaded(List<AlbumInfo> list);

    void onTingShuListEmpty();

    void onTingShuLoadFailed(int fid);

    void onLoadChapterSuccess(BookBean book, ChapterListInfo chapterInfo);

    void onLoadChapterFailed(int fid);

    void onLoadFailed(int fid);
}
