/*
 * Static entry point for library list, hot song list, music and lyric requests. Each fetch method
 * writes an info log through LogManager, then forwards its arguments and listener to one shared
 * MusicApi instance and returns the Cache it produces. reportEvent forwards its three strings
 * without logging and returns nothing. Results come back through the listener interfaces declared
 * here or MusicListListener, all extending BaseListener.
 */
package cn.zenrevik.open;

import app.callback.BaseListener;
import app.log.LogUtils;
import app.online.model.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.base.PhoneCodeResult;
import cn.zenrevik.unkeep.open.MusicApi;
import cn.zenrevik.unkeep.open.MusicApiImpl;

import java.util.List;

/** 曲库、歌曲与歌词的请求入口 */
public class KwApi {

    /**
     * Not final, but private and never reassigned in this class, so every static method uses this
     * one instance.
     */
    private static MusicApi impl = new MusicApiImpl();

    /**
     * 获取网络歌曲信息
     *
     * @param pQutype 云列表类型
     * @param pPage 请求页码
     * @param pPageSize 每页数据量
     * @return Cache
     */
    public static Cache fetchQukuItems(
            BaseQukuItemList pQutype, int pPage, int pPageSize, QukuListListener pListener) {
        // The log is written before the delegated call, so it appears even when the implementation
        // throws or never calls the listener.
        LogManager.info(
                "KwApi",
                "fetch " + " invoked " + LogUtils.itemToString(pQutype) + " page: " + pPage
                        + " count:" + pPageSize);
        return impl.fetchSongLists(pQutype, pPage, pPageSize, pListener);
    }

    /**
     * 获取热门歌单
     *
     * @param pPage 请求页码
     * @param pPageSize 每页数据量
     * @return Cache
     */
    public static Cache fetchHotSongList(int pPage, int pPageSize, QukuListListener pListener) {
        LogManager.info(
                "KwApi",
                "fetchHotSongList  invoked page: " + pPage + " count: " + pPageSize);
        return impl.fetchHotSongLists(pPage, pPageSize, pListener);
    }

    /**
     * 根据歌曲ID获取网络歌曲的信息
     *
     * @param pIds 歌曲的ID
     * @return Cache
     */
    public static Cache fetchMusics(List<Long> pIds, MusicListListener pListener) {
        LogManager.info("KwApi", "fetchMusics  invoked id: " + LogUtils.listToString(pIds));
        return impl.fetchMusics(pIds, pListener);
    }

    public static void reportEvent(String pEventId, String pKey, String pValue) {
        impl.configureSession(pEventId, pKey, pValue);
    }

    public static Cache fetchLyric(String pPhone, LyricListener pListener) {
        LogManager.info("KwApi", "fetchLyric  invoked pPhone: " + pPhone);
        return impl.sendPhoneCode(pPhone, pListener);
    }

    public interface QukuListListener extends BaseListener {

        /**
         * Receives the request state, a message and the parsed root info in a single call.
         */
        void onQukuList(QukuRequestState pState, String pMessage, OnlineRootInfo pOnlineRootInfo);
    }

    public interface LyricListener extends BaseListener {

        void onLyric(PhoneCodeResult pPhoneCodeResult);
    }

}
