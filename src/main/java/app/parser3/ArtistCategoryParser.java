/*
 * Builds a KwList of ArtistCategoryInfo from a data field that is read as text and reparsed,
 * taking total and one entry per object in its list. Any parse failure is printed and swallowed.
 * The result therefore always carries a KwList, but an early failure leaves its total and list
 * unset.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.CgiRequest;

public class ArtistCategoryParser extends EncryptedJsonParser<KwList<ArtistCategoryInfo>>{
    /**
     * The request argument is not kept; the constructor does nothing.
     */
    public ArtistCategoryParser(CgiRequest settings) {
    }

    @Override
    protected ApiResult<KwList<ArtistCategoryInfo>> parseData(JSONObject jsonObject) {
        KwList<ArtistCategoryInfo> categories = new KwList<ArtistCategoryInfo>();

        try {
            String jsonData = jsonObject.optString("data");
			// optString yields "" when data is missing, and parsing "" throws, so the catch leaves
			// total and list unset.
			JSONObject jsonObj = new JSONObject(jsonData);
			JSONArray jsonArray = jsonObj.optJSONArray("list");
            categories.setTotal(jsonObj.optInt("total"));
			List<ArtistCategoryInfo> clist = new ArrayList<>();
			if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
					ArtistCategoryInfo info = new ArtistCategoryInfo();
					// getJSONObject throws on a non-object entry rather than returning null, so
					// one such entry drops the whole list through the catch while total stays set.
					JSONObject json = jsonArray.getJSONObject(i);
					if (json != null) {
						info.setCategoryId(json.optInt("id"));
						info.setName(json.optString("typeName"));
						info.setPic(json.optString("typePic"));
						info.setPriority(json.optInt("priority"));
						info.setStatus(json.optInt("status"));
						// sortOrder is filled from typeId.
						info.setSortOrder(json.optInt("typeId"));
						info.setUpdateTime(json.optString("updateTime"));
						info.setCreateTime(json.optString("createTime"));

						clist.add(info);
					}
				}
			}
            categories.setList(clist);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<KwList<ArtistCategoryInfo>> result = new ApiResult<KwList<ArtistCategoryInfo>>();
        result.setData(categories);
        return result;
    }
}
