/*
 * Reads the envelope's "data.rankData" array into CounterEvent entries, one per object element.
 * Each entry also receives the shared "data.total" value and, when a "route.params" object is
 * present, its albumId and isstar.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.CounterEvent;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;

public class YoungmodeRankParser extends BaseParser<List<CounterEvent>> {

    @Override
    protected ApiResult<List<CounterEvent>> parseData(JSONObject jsonDataObj) {

        List<CounterEvent> list = new ArrayList<>();
        try {
            // A missing "data" makes this chained call throw; the catch logs it and an empty list
            // is returned.
            JSONArray array = jsonDataObj.optJSONObject("data").optJSONArray("rankData");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        CounterEvent info = new CounterEvent();
                        // Every entry gets the same total, read again from "data" on each pass.
                        info.onStart(jsonDataObj.optJSONObject("data").optLong("total"));
                        info.onUrl(object.optString("name"));
                        info.onSize(object.optInt("playNum"));
                        info.onOffset(object.optInt("songNum"));
                        info.onTitle(object.optString("img"));
                        info.setCount(object.optInt("id"));

                        JSONObject route = object.optJSONObject("route");
                        // Without "route" or "params", onDuration and onIndex are not called for
                        // that entry.
                        JSONObject routeObject = route != null ? route.optJSONObject("params") : null;
                        if (routeObject != null) {
                            info.onDuration(routeObject.optLong("albumId"));
                            info.onIndex(routeObject.optInt("isstar"));
                        }

                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("YoungmodeIndexParser", "json error");
        }

        // The list is set after the catch, so entries added before a failure stay in the result.
        ApiResult<List<CounterEvent>> dataWapper = new ApiResult<List<CounterEvent>>();
        dataWapper.setData(list);
        return dataWapper;
    }
}
