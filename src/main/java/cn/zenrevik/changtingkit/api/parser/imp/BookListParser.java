/*
 * Decodes a book list response wrapped as code, msg and data, where data holds a nested data array
 * that Gson maps to a list of BookBean. Code 200 returns that list. Any other code gives 20002
 * with the server's msg and the code in the detail. Errors, including a missing data object or
 * array, give 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import android.util.Log;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.BookBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import com.google.gson.Gson;
import reflection.TypeCapture;

public class BookListParser implements Parser<List<BookBean>> {

    private static final String TAG = "";

    @Override
    public ApiResponse<List<BookBean>> parse(byte[] data) {
        ApiResponse<List<BookBean>> result = new ApiResponse<>();
        try {
            String json = StringUtils2.decode(data, "UTF-8");
            // Logs the full decoded body at info level before parsing.
            Log.i(TAG, "data:" + json);
            JSONObject jsonObject = new JSONObject(json);

            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (code == 200) {
                JSONObject dataObj = jsonObject.optJSONObject("data");
                JSONArray jsonArray = dataObj.optJSONArray("data");
                final Gson gson = new Gson();
                // The anonymous subclass captures ArrayList<BookBean> as a runtime Type, so Gson
                // builds BookBean elements.
                Type type = new TypeCapture<ArrayList<BookBean>>(){}.getType();
                List<BookBean> bookBeans = gson.fromJson(jsonArray.toString(), type);
                result.setCode(200);
                result.setMessage("");
                result.setData(bookBeans);
            } else {
                result.setCode(20002);
                result.setMessage(msg);
                result.setDetail("code: " + code);
                return result;
            }


        } catch (Exception e) {
            result.setCode(20003);
            result.setMessage("");
            result.setDetail("" + e);
        }
        return result;
    }
}
