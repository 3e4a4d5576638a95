/*
 * Parses a purchased-books response into BoughtBookInfo. total is copied from the top level, and
 * the buyData array is mapped to a list of BookBean with GsonUtil's Gson. Success gives code 200
 * with the info; failures give 20003 with the exception text.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.GsonUtil;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BoughtBookInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import reflection.TypeCapture;

public class BoughtBookParser implements Parser<BoughtBookInfo> {
    @Override
    public ApiResponse<BoughtBookInfo> parse(byte[] data) {
        ApiResponse<BoughtBookInfo> result = new ApiResponse<>();
        try {
            String json = StringUtils2.decode(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);

            BoughtBookInfo info = new BoughtBookInfo();
            int total = jsonObject.optInt("total");
            info.setTotal(total);

            JSONArray buyDataArray = jsonObject.optJSONArray("buyData");

             // A missing buyData leaves buyDataArray null, so toString throws and the whole
             // response becomes a 20003 failure rather than an empty list.
             List<BookBean> boughtBooks = GsonUtil.createGson().fromJson(buyDataArray.toString(), new TypeCapture<ArrayList<BookBean>>(){}.getType());

            info.setBoughtBooks(boughtBooks);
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
