/*
 * Reads a data array of tag objects into a list of CategoryTag with id, name, picVer and title,
 * skipping entries that are not objects. Failures are printed, and the result still carries the
 * list, which is empty when data is missing or not an array.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.DefaultRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.CategoryTag;

public class CategoryTagParser extends BaseParser<List<CategoryTag>> {

	public CategoryTagParser(DefaultRequest settings) {

	}


	@Override
	protected ApiResult<List<CategoryTag>> parseData(JSONObject jsonObject) {
		List<CategoryTag> data = new ArrayList<CategoryTag>();
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if(jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject cateObj = jsonArray.optJSONObject(i);
                    if(cateObj != null) {
                        CategoryTag info = new CategoryTag();
                        // optInt gives 0 for a missing or non-numeric id.
                        info.setId(cateObj.optInt("id"));
                        info.setName(cateObj.optString("name"));
                        info.setPicVer(cateObj.optString("picVer"));
                        info.setTitle(cateObj.optString("title"));
                        data.add(info);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No code or message is set; the caller only gets the list.
        ApiResult<List<CategoryTag>> result = new ApiResult<List<CategoryTag>>();
        result.setData(data);
        return result;
	}

}
