/*
 * Declares the music queries: tracks by an id list, sending a phone verification code, hot song
 * lists by page, and song lists under a parent item. Each query returns a Cache holding its
 * listener.
 */
package cn.zenrevik.unkeep.open;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.open.Cache;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.MusicListListener;

import java.util.List;

public interface MusicApi {

    Cache fetchMusics(List<Long> ids, MusicListListener listener);

    Cache sendPhoneCode(String phone, KwApi.LyricListener listener);

    Cache fetchHotSongLists(int page, int pageSize, KwApi.QukuListListener listener);

    Cache fetchSongLists(BaseQukuItemList itemList, int page, int pageSize, KwApi.QukuListListener listener);

    /**
     * Sets the app key and server URL used by later requests.
     */
    void configureSession(String appKey, String encryptKey, String url);
}
