package suggest;

import cn.zenrevik.base.bean.video.Video;

import java.util.List;

/**
 * One page of a video search: the videos and how many match in all.
 */
public class SuggestItem {
    private int total;
    private List<Video> videos;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
