/*
 * Thin static wrapper over one AlbumApi instance: each method logs a fixed call name and forwards
 * the TypedCallback, returning the ApiCall handle from the implementation.
 */
package cn.zenrevik.open;

import app.music.AlbumApi;
import app.music.AlbumApiImpl;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.open.base.ApiCall;

public class KwFiveOneApi {

    private static final AlbumApi impl = new AlbumApiImpl();

    /**
     * 获取有声专辑列表
     *
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchFiveOneAlbums(TypedCallback<KwList<AlbumInfo>> pCallback) {
        // The logged text differs from the method name, so search logs for this string when
        // tracing calls.
        LogManager.info("KwFiveOneApi", "fetchFiveOneVoiceAlbum");
        return impl.getAlbumList(pCallback);
    }

    /**
     * 获取有声专辑的歌曲
     *
     * @param pInfo 专辑信息
     * @param pCallback 回调
     * @return 回调
     */
    public static ApiCall fetchFiveOneMusics(AlbumInfo pInfo, TypedCallback<KwList<Music>> pCallback) {
        LogManager.info("KwFiveOneApi", "fetchFiveOneVoiceMusic");
        return impl.getAlbumMusic(pInfo, pCallback);
    }

}
