/*
 * Builds a list of CategoryInfo entries from the decrypted data string that JsonResponseParser
 * hands to parseBody. Each object element of the "list" array is converted with
 * FmConverter.categoryFromJson. When the array cannot be read, an error is logged and setData is
 * not called, so the result's data is left untouched rather than set to an empty list.
 */
package app.parser;

import category.CategoryInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmCategoryParser extends JsonResponseParser<List<CategoryInfo>> {

    @Override
    public void parseBody(String data, ParseResult<List<CategoryInfo>> parseResult) {
        String dataKey = "list";
        JSONArray dataArray = JsonParser.getJsonArray(data, dataKey);
        if (dataArray == null) {
            LogManager.error("FmCategoryParser", "parse error or list is empty");
        } else {
            List<CategoryInfo> list = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                // Elements that are not objects give null here and are skipped.
                JSONObject jsonObj = dataArray.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }
                CategoryInfo categoryInfo = FmConverter.categoryFromJson(jsonObj);
                list.add(categoryInfo);
            }
            parseResult.setData(list);
        }
    }
}
