/*
 * Reads a recommendation response made of a code and a data object whose own data array Gson maps
 * to a list of RecommendInfo. Code 200 returns that list. Any other code gives 20002 with only the
 * code as detail and an empty message; unlike the book list parser, the server's msg is not passed
 * on. Errors give 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.RecommendInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import com.google.gson.Gson;
import reflection.TypeCapture;

public class RecommendParser implements Parser<List<RecommendInfo>> {
    @Override
    public ApiResponse<List<RecommendInfo>> parse(byte[] data) {
        ApiResponse<List<RecommendInfo>> result = new ApiResponse<>();
        try {
            String json = StringUtils2.decode(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);

            int code = jsonObject.optInt("code");
            if (code == 200) {
                // Both levels are chained without null checks, so a missing outer data object or
                // inner array throws and ends as 20003.
                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("data");
                // A plain Gson is created for each call here, not the GsonUtil one the other
                // parsers use.
                final Gson gson = new Gson();
                Type type = new TypeCapture<ArrayList<RecommendInfo>>(){}.getType();
                List<RecommendInfo> recommendInfo = gson.fromJson(jsonArray.toString(), type);
                result.setCode(200);
                result.setMessage("");
                result.setData(recommendInfo);
            } else {
                result.setCode(20002);
                result.setMessage("");
                result.setDetail("" + code);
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
