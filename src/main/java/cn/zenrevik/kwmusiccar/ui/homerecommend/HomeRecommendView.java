/*
 * Callbacks the presenter uses to push results into the home recommendation screen: grouped song
 * lists, the daily recommendation, a popup ad record, a list to play, and a new cover.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import app.callback.BaseListener;
import app.model.TextRecord;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;

import app.model.DailyRecommendInfo;

import java.util.List;

interface HomeRecommendView extends BaseListener {
    /**
     * 显示歌单数据
     */
    void showSongLists(KwList<SongListInfo> songListInfoKwList);

    /**
     * 显示每日推荐
     */
    void showPersonalRecommend(DailyRecommendInfo dailyRecommend);

    void showHomePopupAd(TextRecord record);


    /**
     * Receives a list's loaded songs together with the list item whose id is remembered for later
     * toggling.
     */
    void playMusicList(List<Music> songList, BaseQukuItem songListInfo);

    void updateRecommendCover(String cover);
}
