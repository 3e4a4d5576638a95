/*
 * Static facade that forwards video lookups, URL requests and keyword searches to one shared
 * implementation and returns its ApiCall. Results arrive through VideoCallback, and
 * registerHandler hands a Handler to that same shared object.
 */
package cn.zenrevik.open;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.open.base.ApiCall;
import suggest.SuggestItem;

import java.util.List;

public class VideoApi {

    private static final cn.zenrevik.unkeep.open.VideoApi impl = new
            cn.zenrevik.unkeep.open.VideoOpenApiImpl();

    public static ApiCall fetchVideos(long pArtistId, VideoCallback<List<Video>> pCallback) {
        return impl.fetchVideosById(pArtistId, pCallback);
    }

    public static ApiCall fetchVideoUrl(long pVideoMvId, VideoCallback<String> pCallback) {
        return impl.fetchVideoUrl(pVideoMvId, pCallback);
    }

    public static void registerHandler(Handler pHandler) {
        impl.setHandler(pHandler);
    }

    /**
     * Page, page size and pIsNew pass through unchanged; any paging rules belong to the
     * implementation.
     */
    public static ApiCall searchVideos(String pKeyword, final int page,
            final int pageSize, final boolean pIsNew, VideoCallback<SuggestItem> pCallback) {
        return impl.fetchVideoList(pKeyword, page, pageSize, pIsNew, pCallback);
    }
}
