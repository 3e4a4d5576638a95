/*
 * Builds a list of FMContent items from the decrypted data string that JsonResponseParser hands to
 * parseBody, converting each object element of the "list" array with FmConverter. If that array
 * cannot be read, the method only logs an error and never calls setData, so callers must not
 * expect an empty list in that case.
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

public class FmByLocationParser extends JsonResponseParser<List<FMContent>> {

    @Override
    public void parseBody(String data, ParseResult<List<FMContent>> parseResult) {
        String dataKey = "list";
        JSONArray dataArray = JsonParser.getJsonArray(data, dataKey);
        if (dataArray == null) {
            LogManager.error("FmByLocationParser", "parse error or list is empty");
        } else {
            List<FMContent> list = new ArrayList<>();
            // optJSONObject yields null for non-object elements, and those are skipped.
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
