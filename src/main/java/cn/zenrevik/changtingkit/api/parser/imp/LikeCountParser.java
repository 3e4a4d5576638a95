/*
 * Reads a reply keyed on result rather than code. "ok" gives success with the like_num value, or,
 * when that key is absent, with the data array turned back into JSON text. Other results give 1004
 * with msg, and exceptions give 20003.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;

public class LikeCountParser implements Parser<String> {

    @Override
    public ApiResponse<String> parse(byte[] data) {
        ApiResponse<String> apiResponse = new ApiResponse<>();
        try {
            String dataString = StringUtils2.bytesToString(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(dataString);
            String result = jsonObject.optString("result");
            if (result.equals("ok")) {
                // The key's presence, not its value, picks the branch, so a like_num of 0 or ""
                // still wins over data.
                if (jsonObject.has("like_num")) {
                    apiResponse.setData(jsonObject.optString("like_num"));
                    apiResponse.setCode(200);
                    apiResponse.setMessage("成功");
                } else {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // Data stays a String, so the array is passed on as raw JSON text, e.g. [1,2]
                    // becomes "[1,2]". A missing array throws and ends in 20003.
                    apiResponse.setData(jsonArray.toString());
                    apiResponse.setCode(200);
                    apiResponse.setMessage("成功");
                }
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
