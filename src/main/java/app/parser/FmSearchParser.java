/*
 * Builds a list of FMContent items from the decrypted data string that JsonResponseParser hands to
 * parseBody. Each object element of the "list" array is converted through
 * FmConverter.fmContentFromJson. When the array cannot be read, an error is logged and setData is
 * skipped, so callers do not get an empty list in that case.
 */
package app.parser;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmSearchParser extends JsonResponseParser<List<FMContent>> {

    @Override
    public void parseBody(String data, ParseResult<List<FMContent>> parseResult) {
        String dataKey = "list";
        JSONArray dataArray = JsonParser.getJsonArray(data, dataKey);
        if (dataArray == null) {
            LogManager.error("FmSearchParser", "parse error or list is empty");
        } else {
            List<FMContent> list = new ArrayList<>();
            // Non-object elements become null through optJSONObject and are skipped.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObj = dataArray.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }
                FMContent FMContent = FmConverter.fmContentFromJson(jsonObj);
                list.add(FMContent);
            }
            parseResult.setData(list);
        }
    }
}
