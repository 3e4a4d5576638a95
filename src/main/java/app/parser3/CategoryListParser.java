/*
 * Parses a data array of named groups into a list of KwList<CategoryListInfo>, one KwList per
 * group. The outer loop reads each group's name and inner list. The inner loop turns each object
 * into a CategoryListInfo holding tagId, name and pic. Failures are printed and swallowed, so data
 * is always set, holding whatever groups were built before any exception.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.MinimalRequest;

/**
 * 分类列表解析器
 */
public class CategoryListParser extends BaseParser<List<KwList<CategoryListInfo>>> {

    /**
     * The request is ignored.
     */
    public CategoryListParser(MinimalRequest settings) {

    }

    @Override
    protected ApiResult<List<KwList<CategoryListInfo>>> parseData(JSONObject jsonObject) {
        List<KwList<CategoryListInfo>> data = new ArrayList<KwList<CategoryListInfo>>();
        try {
            // data must be an array; if it is missing or of another type, optJSONArray gives null
            // and the result holds an empty list.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    KwList<CategoryListInfo> categorList = new KwList<CategoryListInfo>();
                    JSONObject categoryObj = jsonArray.optJSONObject(i);
                    // A non-object slot still adds a KwList with no name or list, so the output
                    // has one KwList per array slot.
                    if (categoryObj != null) {
                        categorList.setName(categoryObj.optString("name"));
                        JSONArray jsonListArray = categoryObj.optJSONArray("list");
                        List<CategoryListInfo> tmpCategoryList = new ArrayList<CategoryListInfo>();
                        // A group without a list gets an empty list rather than none.
                        if (jsonListArray != null) {
                            for (int j = 0; j < jsonListArray.length(); j++) {
                                JSONObject cateObj = jsonListArray.optJSONObject(j);
                                if (cateObj != null) {
                                    CategoryListInfo info = new CategoryListInfo();
                                    // tagId is kept as the text given.
                                    info.setTagId(cateObj.optString("tagId"));
                                    info.setName(cateObj.optString("name"));
                                    info.setPic(cateObj.optString("pic"));
                                    tmpCategoryList.add(info);
                                }
                            }
                        }
                        categorList.setList(tmpCategoryList);
                    }
                    data.add(categorList);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResult<List<KwList<CategoryListInfo>>> result = new ApiResult<List<KwList<CategoryListInfo>>>();
        result.setData(data);
        return result;
    }
}
