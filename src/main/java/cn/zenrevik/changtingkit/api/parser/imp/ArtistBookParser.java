/*
 * Turns an artist's album list response into an ArtistBookInfo. total is copied as is, and each
 * entry of albumlist becomes a BookBean with the artist, image, description, counts, name and
 * score. Success sets code 200 with the info as data. Any exception, such as bytes that are not a
 * JSON object, sets code 20003 with the exception text as detail and no data.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ArtistBookInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;

public class ArtistBookParser implements Parser<ArtistBookInfo> {
    @Override
    public ApiResponse<ArtistBookInfo> parse(byte[] data) {
        ApiResponse<ArtistBookInfo> result = new ApiResponse<>();
        try {
            ArtistBookInfo info = new ArtistBookInfo();
            String json = StringUtils2.decode(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);

            // optInt gives 0 when total is absent, so a missing total is not treated as an error.
            int total = jsonObject.optInt("total");
            info.setTotal(total);

            JSONArray jsonArray = jsonObject.optJSONArray("albumlist");
            // A missing or empty albumlist leaves the book list unset, but the result is still a
            // success carrying the total.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<BookBean> bookBeans = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objectBook = jsonArray.getJSONObject(i);
                    BookBean bean = new BookBean();
                    bean.mArtistId = objectBook.optString("artistid");
                    bean.mArtist = objectBook.optString("artist");
                    bean.mImgUrl = objectBook.optString("img");
                    // The info field is read twice: raw into desc here, and again below for
                    // mDigest.
                    bean.desc = objectBook.optString("info");
                    bean.mBookId = objectBook.optLong("");
                    bean.mCount = objectBook.optInt("musiccnt");
                    bean.mPlayCount = objectBook.optLong("listencnt");
                    String abstractStr = objectBook.optString("info");
                    if (abstractStr != null) {
                        abstractStr = abstractStr.replace("", "");
                    }
                    bean.mDigest = abstractStr;
                    bean.mName = objectBook.optString("name");
                    bean.mScore = objectBook.optInt("score");

                    bookBeans.add(bean);
                }
                info.setBookBeans(bookBeans);
            }
            result.setCode(200);
            result.setMessage("");
            result.setData(info);
        } catch (Exception e) {
            result.setCode(20003);
            result.setMessage("");
            result.setDetail("" + e);
        }
        return result;
    }
}
