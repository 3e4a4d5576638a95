/*
 * Fills a list of Video objects from the decrypted data string supplied by JsonResponseParser. The
 * string is parsed as a JSON object, and the entries are taken from "list" or, failing that,
 * "mvList". Each object entry has its fields copied onto a new Video; the source is chosen from
 * the mv flag, and the url is decrypted with CryptoUtil keyed on NetFacade's fallback URL.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.util.CryptoUtil;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.base.http.NetFacade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListParser extends JsonResponseParser<List<Video>> {

    @Override
    public void parseBody(String data, ParseResult<List<Video>> parseResult) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {

        }

        // If data is not a JSON object, the method returns here and setData is never called.
        if (json == null) {
            return;
        }

        int total = json.optInt("total");
        List<Video> videos = new ArrayList<>();
        // The list is attached before the array is read, so a missing or empty array still leaves
        // an empty list as data, and later additions show up through the same reference.
        parseResult.setData(videos);

        JSONArray jsonArray = json.optJSONArray("list");
        if (jsonArray == null) {
            jsonArray = json.optJSONArray("mvList");
        }
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            // A non-object entry gives null here and is skipped.
            JSONObject videoJson = jsonArray.optJSONObject(i);
            if (videoJson == null) {
                continue;
            }
            Video video = new Video();
            videos.add(video);

            video.setRank(videoJson.optInt("commentCount"));
            video.setDuration(videoJson.optInt("duration"));
            video.setId(videoJson.optLong("id"));
            video.setPosition(videoJson.optInt("playCount"));
            String mvFlag = videoJson.optString("mv");
            // An empty mv flag keeps the entry's own source field; "1" maps to "7" and any other
            // value to "74".
            if (StringUtils2.isEmpty(mvFlag)) {
                video.setSource(videoJson.optString("source"));
            } else if ("1".equals(mvFlag)) {
                video.setSource("7");
            } else {
                video.setSource("74");
            }

            video.setTitle(videoJson.optString("title"));
            video.setPic(videoJson.optString("userName"));
            video.setTag(videoJson.optString("userHeadPic"));
            video.setArtist(videoJson.optString("img"));
            video.setCover(videoJson.optString("rate"));

            String tempUrl = videoJson.optString("url");
            // An empty url is stored as it is, without decryption.
            if (!TextUtils.isEmpty(tempUrl)) {
                tempUrl = CryptoUtil.decryptUrl(tempUrl, NetFacade.getFallbackUrl());
            }
            video.setAlbum(tempUrl);
        }
    }
}
