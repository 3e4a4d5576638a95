/*
 * Turns a chapter list response into ChapterListInfo: the child array is mapped to ChapterBean
 * objects with GsonUtil's Gson, and total is copied. Code 200 holds the info; any error, including
 * a missing child array, gives 20003 with the exception text.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.GsonUtil;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import reflection.TypeCapture;

public class ChapterListParser implements Parser<ChapterListInfo> {
    @Override
    public ApiResponse<ChapterListInfo> parse(byte[] data) {
        ApiResponse<ChapterListInfo> result = new ApiResponse<>();
        try {
            String json = StringUtils2.decode(data, "UTF-8");
            JSONObject obj = new JSONObject(json);

            // optJSONArray returns null when child is absent, and calling toString on null throws,
            // so that case lands in the catch as a failure.
            String jsonStr = obj.optJSONArray("child").toString();
            Type type = new TypeCapture<ArrayList<ChapterBean>>() {
            }.getType();
            List<ChapterBean> chapterBeans = GsonUtil.createGson()
                    .fromJson(jsonStr, type);
            ChapterListInfo info = new ChapterListInfo();
            info.setTotal(obj.optInt("total"));
            info.setChapterBeans(chapterBeans);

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
