/*
 * Declares the video queries: a paged keyword search in ascending or descending order, the videos
 * for an id, and a URL string for an id. Each returns an ApiCall and reports through a
 * VideoCallback.
 */
package cn.zenrevik.unkeep.open;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.open.VideoCallback;
import cn.zenrevik.open.base.ApiCall;
import suggest.SuggestItem;

import java.util.List;

public interface VideoApi {

    void setHandler(Handler handler);

    ApiCall fetchVideoList(String keyword, int page, int count,
                           boolean isAsc, VideoCallback<SuggestItem> callback);

    ApiCall fetchVideosById(long videoId,
                            VideoCallback<List<Video>> callback);

    ApiCall fetchVideoUrl(long videoId,
                          VideoCallback<String> callback);

}
