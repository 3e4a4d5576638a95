/*
 * Builds a list of Location entries from the decrypted data string that JsonResponseParser hands
 * to parseBody. Each object element of the "list" array is converted with
 * FmConverter.locationFromJson. If the array cannot be read, the method only logs an error and
 * does not call setData, so the result's data stays as it was.
 */
package app.parser;

import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.FmConverter;
import cn.zenrevik.base.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmLocationParser extends JsonResponseParser<List<Location>> {

    @Override
    public void parseBody(String data, ParseResult<List<Location>> parseResult) {
        String dataKey = "list";
        JSONArray dataArray = JsonParser.getJsonArray(data, dataKey);
        if (dataArray == null) {
            LogManager.error("FmAllLocationParser", "parse error or list is empty");
        } else {
            List<Location> list = new ArrayList<>();
            // Non-object elements give null from optJSONObject and are skipped.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObj = dataArray.optJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }
                Location Location = FmConverter.locationFromJson(jsonObj);
                list.add(Location);
            }
            parseResult.setData(list);
        }
    }
}
