/*
 * Reads the "list" array under "data" into CategoryInfo objects that each hold a name and an
 * integer id. Entries that are not objects are skipped. A failure is logged, and the list built so
 * far is still returned.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.CategoryInfo;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;

public class CategoryParser extends BaseParser<List<CategoryInfo>> {

    @Override
    protected ApiResult<List<CategoryInfo>> parseData(JSONObject jsonObject) {
        List<CategoryInfo> list = new ArrayList<>();
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray listArray = data.optJSONArray("list");
            // A missing "list" gives an empty result.
            if (listArray != null) {
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject cat = listArray.optJSONObject(i);
                    if (cat != null) {
                        CategoryInfo item = new CategoryInfo();
                        item.setName(cat.optString("name"));
                        item.setId(cat.optInt("id"));
                        list.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // A missing "data" object throws on the next line and ends up here, which leaves the
            // list empty.
            e.printStackTrace();
            LogManager.error("YoungmodeIndexParser", "json error");
        }
        ApiResult<List<CategoryInfo>> result = new ApiResult<>();
        result.setData(list);
        return result;
    }

}
