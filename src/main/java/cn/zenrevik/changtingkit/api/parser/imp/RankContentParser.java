/*
 * Builds a RankContentInfo from a UTF-8 JSON reply. With code 200 it reads data.total and copies
 * each rankDataList entry by hand into a BookBean, taking the album-prefixed keys as book fields.
 * Other codes give 20002 with the server msg, and exceptions give 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.RankContentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;

public class RankContentParser implements Parser<RankContentInfo> {
    @Override
    public ApiResponse<RankContentInfo> parse(byte[] data) {
        ApiResponse<RankContentInfo> apiResponse = new ApiResponse<>();
        // Created up front but attached only on success, so failures carry no data.
        RankContentInfo rankContentInfo = new RankContentInfo();
        try {
            String dataString = StringUtils2.bytesToString(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(dataString);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (code == 200) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // Total is taken from the data object, apart from how many entries the list holds.
                rankContentInfo.setTotal(dataObject.optInt("total"));
                JSONArray jsonArray = dataObject.optJSONArray("rankDataList");
                List<BookBean> books = new ArrayList<>();
                // Each entry is copied field by field. A missing key yields 0 from optLong or
                // optInt, or "" from optString, rather than an error, but a null entry throws and
                // ends in 20003.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    BookBean book = new BookBean();
                    book.mBookId = object.optLong("albumId");
                    book.mName = object.optString("albumName");
                    book.mTitle = object.optString("albumTitle");
                    book.mImgUrl = object.optString("albumImg");
                    // playCnt is read as a long here, like the long reads in other parsers.
                    book.mPlayCount = object.optLong("playCnt");
                    book.mCount = object.optInt("songNum");
                    book.superScriptImg = object.optString("superScriptImg");
                    books.add(book);
                }
                rankContentInfo.setBookBeans(books);
                apiResponse.setCode(200);
                apiResponse.setData(rankContentInfo);
                apiResponse.setMessage("成功");
            } else {
                apiResponse.setCode(20002);
                apiResponse.setMessage(msg);
                // Detail carries the code: code 404 gives detail "服务器返回失败错误码: 404".
                apiResponse.setDetail("服务器返回失败错误码: " + code);
            }
        } catch (Exception e) {
            apiResponse.setCode(20003);
            apiResponse.setMessage("解析异常");
            apiResponse.setDetail("e：" + e);
        }
        return apiResponse;
    }
}
