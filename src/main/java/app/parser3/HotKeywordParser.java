/*
 * Reads hot search keywords from the data array, copying RELWORD, RNUM and SNUM into one
 * HotKeyword per object element and skipping other elements.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HotKeyword;
import app.log.event.CgiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotKeywordParser extends BaseParser<List<HotKeyword>> {

    public HotKeywordParser(CgiRequest request) {

    }

    @Override
    protected ApiResult<List<HotKeyword>> parseData(JSONObject json) {
        List<HotKeyword> list = new ArrayList<HotKeyword>();
        // A missing data array makes data.length() throw, and the exception is only printed, so
        // the caller gets an empty list and no error code.
        try {
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                HotKeyword hotKeyword = new HotKeyword();
                JSONObject itemObject = data.optJSONObject(i);

                if (itemObject != null) {
                    hotKeyword.setRelWord(itemObject.optString("RELWORD"));
                    hotKeyword.setRnum(itemObject.optInt("RNUM"));
                    hotKeyword.setSnum(itemObject.optInt("SNUM"));
                    list.add(hotKeyword);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is built after the try, so it always carries a list, never null.
        ApiResult<List<HotKeyword>> result = new ApiResult<List<HotKeyword>>();
        result.setData(list);
        return result;
    }

}
