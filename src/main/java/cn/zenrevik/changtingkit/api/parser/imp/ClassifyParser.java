/*
 * Decodes a UTF-8 JSON reply into a list of ClassifyBean. With code 200 the data.datas array goes
 * through Gson. Any other code returns 20002, and a parse or mapping exception becomes 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.bean.ClassifyBean;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;
import reflection.TypeCapture;

public class ClassifyParser implements Parser<List<ClassifyBean>> {
    @Override
    public ApiResponse<List<ClassifyBean>> parse(byte[] data) {
        ApiResponse<List<ClassifyBean>> apiResponse = new ApiResponse<>();
        try {
            String dataString = StringUtils2.bytesToString(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(dataString);
            int code = jsonObject.optInt("code");
            // Read before the branch because both the success and failure paths echo the server's
            // own message rather than a fixed text.
            String msg = jsonObject.optString("msg");
            if (code == 200) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                JSONArray jsonArray = dataObject.optJSONArray("datas");
                Type listType = new TypeCapture<ArrayList<ClassifyBean>>() {
                }.getType();
                List<ClassifyBean> list = new Gson().fromJson(jsonArray.toString(), listType);
                apiResponse.setCode(200);
                apiResponse.setMessage(msg);
                apiResponse.setData(list);
                // Unlike the failure path, success also records a detail, which here is always
                // "code: 200".
                apiResponse.setDetail("code: " + code);
            } else {
                apiResponse.setCode(20002);
                apiResponse.setMessage(msg);
                apiResponse.setDetail("code: " + code);
            }
        } catch (Exception e) {
            // Any exception is caught here, including one thrown by a missing data object or datas
            // array, so callers get a response instead of a throw.
            apiResponse.setCode(20003);
            apiResponse.setMessage("解析异常");
            apiResponse.setDetail("Exception: " + e);
        }
        return apiResponse;
    }
}
