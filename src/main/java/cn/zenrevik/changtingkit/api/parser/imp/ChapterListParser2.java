/*
 * Turns a UTF-8 JSON reply into a ChapterListInfo wrapped in an ApiResponse. A top-level code of
 * 200 sends the data.list array through Gson to build ChapterBean objects. Any other code yields
 * 20002 with the server's msg, and any thrown exception yields 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import reflection.TypeCapture;

public class ChapterListParser2 implements Parser<ChapterListInfo> {
    @Override
    public ApiResponse<ChapterListInfo> parse(byte[] data) {
        ApiResponse<ChapterListInfo> apiResponse = new ApiResponse<>();
        ChapterListInfo chapterListInfo = new ChapterListInfo();
        try {
            String dataString = StringUtils2.bytesToString(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(dataString);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                JSONArray jsonArray = dataObject.optJSONArray("list");
                // The empty anonymous subclass keeps ArrayList<ChapterBean> in its generic
                // superclass, so the element type survives erasure and Gson builds ChapterBean
                // items rather than plain maps.
                Type listType = new TypeCapture<ArrayList<ChapterBean>>() {
                }.getType();
                List<ChapterBean> chapterBeans = new Gson().fromJson(jsonArray.toString(), listType);
                chapterListInfo.setChapterBeans(chapterBeans);
                apiResponse.setCode(200);
                apiResponse.setMessage("成功");
                apiResponse.setData(chapterListInfo);
            } else {
                apiResponse.setCode(20002);
                apiResponse.setMessage(jsonObject.optString("msg"));
                // Detail keeps the server code: a reply with code 500 ends as code 20002 with
                // detail "code: 500".
                apiResponse.setDetail("code: " + code);
            }
        } catch (Exception e) {
            apiResponse.setCode(20003);
            apiResponse.setMessage("解析异常");
            apiResponse.setDetail("e：" + e);
        }
        return apiResponse;
    }
}
