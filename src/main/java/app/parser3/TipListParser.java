/*
 * Reads the "data" array of tip definitions into a list of TipItem with their timing, limit, scene
 * and URL fields. No try block is needed because every accessor is an opt variant that returns a
 * default instead of throwing.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import app.model.TipItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TipListParser extends BaseParser<List<TipItem>> {
    @Override
    protected ApiResult<List<TipItem>> parseData(JSONObject jsonObject) {
        ApiResult<List<TipItem>> apiResult = new ApiResult<>();
        List<TipItem> musicList = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        // If "data" is missing, is not an array or is empty, an empty list is returned.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                // Null or non-object entries are skipped, so the list can be shorter than the
                // array.
                if (object == null) {
                    continue;
                }
                TipItem item = new TipItem();
                item.setDuration(object.optInt("duration"));
                item.setId(object.optInt("id"));
                item.setMaxTip(object.optInt("maxTip"));
                item.setName(object.optString("name"));
                item.setScene(object.optString("scene"));
                item.setStatus(object.optInt("status"));
                item.setThreshold(object.optInt("threshold"));
                item.setUrl(object.optString("url"));
                musicList.add(item);
            }
        }
        apiResult.setData(musicList);
        return apiResult;
    }
}
