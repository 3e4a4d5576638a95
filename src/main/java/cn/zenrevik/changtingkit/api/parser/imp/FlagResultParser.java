/*
 * Maps a server code to a yes/no answer carried as text. Code -2 gives data "false" and 200 gives
 * "true", both with response code 200. Any other code returns 1004 with the server msg and no
 * data.
 */
package cn.zenrevik.changtingkit.api.parser.imp;

import cn.zenrevik.base.util.StringUtils2;

import org.json.JSONObject;

import api.ApiResponse;
import api.Parser;

public class FlagResultParser implements Parser<String> {

    @Override
    public ApiResponse<String> parse(byte[] data) {
        ApiResponse<String> apiResponse = new ApiResponse<>();
        try {
            String dataString = StringUtils2.bytesToString(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(dataString);
            int code = jsonObject.optInt("code");
            // -2 counts as a normal answer, so it is reported as success with "false". A missing
            // code reads as 0 through optInt and falls to the 1004 branch.
            if (code == -2) {
                apiResponse.setData("false");
                apiResponse.setCode(200);
                apiResponse.setMessage("成功");
            } else if (code == 200) {
                apiResponse.setData("true");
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
