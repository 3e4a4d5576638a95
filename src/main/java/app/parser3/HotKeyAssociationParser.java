/*
 * Turns a keyword-suggestion response into a list of strings, taking the "RELWORD" value of each
 * object in the "data" array. On a JSONException it sets code 3004 and a message and leaves the
 * data unset. On success it sets code 0 explicitly.
 */
package app.parser3;

import app.log.event.UserRequest;
import cn.zenrevik.base.bean.ApiResult;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotKeyAssociationParser extends BaseParser<List<String>> {

    public HotKeyAssociationParser(UserRequest request) {

    }

    @Override
    protected ApiResult<List<String>> parseData(JSONObject obj) {
        // Logs the whole response at debug level before parsing it.
        Log.d("HotKeyAssociationParser", "parse: " + obj.toString());
        ApiResult<List<String>> apiResult = new ApiResult<>();
        List<String> keywordLists = new ArrayList<>();

        try {
            JSONArray arr = obj.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject keywordJsonObject = arr.getJSONObject(i);
                // An element without "RELWORD" adds an empty string instead of being skipped.
                keywordLists.add(keywordJsonObject.optString("RELWORD"));
            }
            apiResult.setData(keywordLists);
            apiResult.setCode(0);
        } catch (JSONException e) {
            e.printStackTrace();
            apiResult.setCode(3004);
            apiResult.setMessage("解码数据失败");
        }

        return apiResult;
    }
}
