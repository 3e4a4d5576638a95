package app.parser;

import cn.zenrevik.base.bean.video.Video;

import org.json.JSONObject;

import java.util.List;

import suggest.SuggestItem;

/**
 * Video search answer: the videos of the page (read as VideoListParser reads a video list) and
 * the total.
 */
public class FmRecommendParser extends JsonResponseParser<SuggestItem> {

    @Override
    public void parseBody(String data, ParseResult<SuggestItem> parseResult) {
        ParseResult<List<Video>> videos = new ParseResult<>();
        new VideoListParser().parseBody(data, videos);
        SuggestItem item = new SuggestItem();
        item.setVideos(videos.getData());
        try {
            item.setTotal(new JSONObject(data).optInt("total"));
        } catch (Exception e) {
            item.setTotal(videos.getData() == null ? 0 : videos.getData().size());
        }
        parseResult.setData(item);
    }
}
