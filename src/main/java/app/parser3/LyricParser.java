/*
 * Builds lyric lines from the "lyric" array inside the "data" field, which is read as text and
 * parsed again. Each line's text and its time string are copied unchanged. Any exception is
 * printed, and the lines gathered up to that point are returned.
 */
package app.parser3;

import app.log.event.CgiRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.LyricLine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LyricParser extends BaseParser<List<LyricLine>> {
    public LyricParser(CgiRequest request) {
    }

    @Override
    protected ApiResult<List<LyricLine>> parseData(JSONObject obj) {
        List<LyricLine> lyricList = new ArrayList<>();

        try {

            String data = obj.optString("data");
            JSONObject jsonObject = new JSONObject(data);
            JSONArray arr = jsonObject.optJSONArray("lyric");
            // optJSONArray returns null when "lyric" is missing, so arr.length() throws and the
            // catch returns an empty list. A non-object element likewise stops the loop at that
            // point.
            for (int i = 0; i < arr.length(); i++) {
                LyricLine lyricLine = new LyricLine();
                JSONObject lyricObj = arr.optJSONObject(i);
                String lineLyric = lyricObj.optString("lineLyric");
                String time = lyricObj.optString("time");
                lyricLine.setLyric(lineLyric);
                lyricLine.setTime(time);
                lyricList.add(lyricLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<List<LyricLine>> result = new ApiResult<>();
        result.setData(lyricList);
        return result;
    }
}
