/*
 * Collects hot search keywords from the "data" array, taking each object's "keyword" value in
 * order. Non-object elements are skipped, a missing "data" array gives an empty list, and the
 * ApiResult's code is never set here.
 */
package app.parser3;

import app.log.event.SimpleRequest;
import cn.zenrevik.base.bean.ApiResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchKeywordParser extends BaseParser<List<String>> {

    /**
     * The request is neither stored nor read.
     */
    public SearchKeywordParser(SimpleRequest request) {

    }

    @Override
    protected ApiResult<List<String>> parseData(JSONObject obj) {
        List<String> searchHotKeywords = new ArrayList<>();

        try {
            JSONArray keywordsArr = obj.optJSONArray("data");
            if (keywordsArr != null) {
                for (int i = 0; i < keywordsArr.length(); i++) {
                    JSONObject keywordObj = keywordsArr.optJSONObject(i);
                    if (keywordObj != null) {
                        searchHotKeywords.add(keywordObj.optString("keyword"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<List<String>> result = new ApiResult<>();
        result.setData(searchHotKeywords);
        return result;
    }
}
