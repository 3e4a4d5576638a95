/*
 * Reads a subscription list reply keyed on result rather than code. "ok" takes the top-level total
 * and maps the top-level data array into BookBean objects using the Gson from
 * JsonBeanParser.createGson. Other results give 1004 with msg, and exceptions give 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.JsonBeanParser;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SubscribeListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import reflection.TypeCapture;

public class SubscribeListParser implements Parser<SubscribeListInfo> {

    @Override
    public ApiResponse<SubscribeListInfo> parse(byte[] data) {
        ApiResponse<SubscribeListInfo> apiResponse = new ApiResponse<>();
        try {
            String dataString = StringUtils2.bytesToString(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(dataString);
            // optString gives "" when result is absent, so equals never sees null and a missing
            // field falls to 1004.
            String result = jsonObject.optString("result");
            if (result.equals("ok")) {
                SubscribeListInfo dataInfo = new SubscribeListInfo();
                dataInfo.setTotal(jsonObject.optInt("total"));
                JSONArray listArray = jsonObject.optJSONArray("data");
                // The inline anonymous TypeCapture subclass carries ArrayList<BookBean>, so the
                // mapped items are BookBean. A missing data array throws and ends in 20003.
                List<BookBean> bookBeans = JsonBeanParser.createGson().fromJson(listArray.toString(), new TypeCapture<ArrayList<BookBean>>() {}.getType());
                dataInfo.setBooks(bookBeans);
                apiResponse.setData(dataInfo);
                apiResponse.setCode(200);
                apiResponse.setMessage("成功");
            } else {
                apiResponse.setCode(1004);
                apiResponse.setMessage(jsonObject.optString("msg"));
            }
        } catch (Exception e) {
            apiResponse.setCode(20003);
            apiResponse.setMessage("解析异常");
            apiResponse.setDetail("e：" + e);
        }
        return apiResponse;
    }
}
