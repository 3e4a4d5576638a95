/*
 * Maps the envelope's "data" array into DailyRecommendInfo entries, reading "mtitle" as the main
 * title and "stitle" as the subtitle.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.DailyRecommendInfo;
import cn.zenrevik.base.bean.ApiResult;

public class TitleListParser extends BaseParser<List<DailyRecommendInfo>> {

    @Override
    protected ApiResult<List<DailyRecommendInfo>> parseData(JSONObject jsonDataObj) {

        ApiResult<List<DailyRecommendInfo>> dataWapper = new ApiResult<List<DailyRecommendInfo>>();
        List<DailyRecommendInfo> dataList = new ArrayList<DailyRecommendInfo>();

        // Only opt getters read the JSON, so a missing or wrong-typed "data" gives an empty list
        // instead of an exception.
        JSONArray jaList = jsonDataObj.optJSONArray("data");

        if (jaList != null && jaList.length() > 0) {
            for (int i = 0; i < jaList.length(); i++) {
                JSONObject object = jaList.optJSONObject(i);
                // Non-object elements are skipped, and numeric fields default to 0.
                if (object == null) {
                    continue;
                }
                DailyRecommendInfo item = new DailyRecommendInfo();
                item.setId(object.optInt("id"));
                item.setMainTitle(object.optString("mtitle"));
                item.setSubTitle(object.optString("stitle"));
                item.setType(object.optInt("type"));
                dataList.add(item);
            }
        }

        dataWapper.setData(dataList);
        return dataWapper;
    }
}
