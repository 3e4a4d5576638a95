/*
 * Reads the envelope's "data.rankList" array into SimpleChangeEvent entries, passing each "name"
 * to onLabelChanged and each "id" to onIndexChanged.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.SimpleChangeEvent;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;

public class RankListParser extends BaseParser<List<SimpleChangeEvent>> {

    @Override
    protected ApiResult<List<SimpleChangeEvent>> parseData(JSONObject jsonDataObj) {

        List<SimpleChangeEvent> list = new ArrayList<>();
        try {
            // When "data" is missing, optJSONObject returns null and this chained call throws; the
            // catch logs it and an empty list is returned.
            JSONArray array = jsonDataObj.optJSONObject("data").optJSONArray("rankList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Non-object elements are skipped.
                    if (object != null) {
                        SimpleChangeEvent info = new SimpleChangeEvent();
                        info.onLabelChanged(object.optString("name"));
                        info.onIndexChanged(object.optInt("id"));

                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("YoungmodeIndexParser", "json error");
        }

        // The list is set after the catch, so entries read before a failure remain.
        ApiResult<List<SimpleChangeEvent>> dataWapper = new ApiResult<List<SimpleChangeEvent>>();
        dataWapper.setData(list);
        return dataWapper;
    }
}
