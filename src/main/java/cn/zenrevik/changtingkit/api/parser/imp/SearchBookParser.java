/*
 * Parses a book search reply into a SearchBookInfo. Code 200 sends data.data through Gson into
 * BookBean objects and stores data.total. Other codes give 20002 with msg, and exceptions give
 * 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SearchBookInfo;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import reflection.TypeCapture;

public class SearchBookParser implements Parser<SearchBookInfo> {
    @Override
    public ApiResponse<SearchBookInfo> parse(byte[] data) {
        ApiResponse<SearchBookInfo> apiResponse = new ApiResponse();
        SearchBookInfo searchBookInfo = new SearchBookInfo();
        // This decoding runs before the try, so an exception from bytesToString is not turned into
        // 20003 and reaches the caller.
        String dataString = StringUtils2.bytesToString(data, "UTF-8");
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (code == 200) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                JSONArray jsonArray = dataObject.optJSONArray("data");
                Type listType = new TypeCapture<ArrayList<BookBean>>() {
                }.getType();
                List<BookBean> bookBeans = new Gson().fromJson(jsonArray.toString(), listType);
                searchBookInfo.setBooks(bookBeans);
                // Total is read from the data object, not counted from the list.
                searchBookInfo.setTotal(dataObject.optInt("total"));
                apiResponse.setCode(200);
                apiResponse.setMessage(msg);
                apiResponse.setData(searchBookInfo);
            } else {
                apiResponse.setCode(20002);
                apiResponse.setMessage(msg);
                // Code 500 with msg "busy" gives code 20002, message "busy" and detail "code:
                // 500".
                apiResponse.setDetail("code: " + code);
            }
        } catch (Exception e) {
            apiResponse.setCode(20003);
            apiResponse.setMessage("解析异常");
            apiResponse.setDetail("Exception: " + e);
        }
        return apiResponse;
    }
}
