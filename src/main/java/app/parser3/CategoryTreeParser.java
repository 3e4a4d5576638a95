/*
 * Builds a two-level category tree: each object in "data.list" becomes a CategoryGroup with a
 * label and an id, and its "child" array becomes the group's items. Each item copies display
 * fields and, when a nested "route.params" object exists, the album id and the star flag. Entries
 * that are not objects are skipped at both levels, and an exception returns the groups completed
 * before it.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.CategoryGroup;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;

public class CategoryTreeParser extends BaseParser<List<CategoryGroup>> {

    @Override
    protected ApiResult<List<CategoryGroup>> parseData(JSONObject jsonObject) {
        List<CategoryGroup> list = new ArrayList<>();
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray listArray = data.optJSONArray("list");
            if (listArray != null) {
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject cat = listArray.optJSONObject(i);
                    if (cat != null) {
                        CategoryGroup item = new CategoryGroup();
                        item.setLabel(cat.optString("label"));
                        item.setId(cat.optInt("id"));
                        JSONArray taglist = cat.optJSONArray("child");
                        // A group without a "child" array is still added below, but its items are
                        // never set here.
                        if (taglist != null) {
                            List<CategoryGroup.Item> tilist = new ArrayList<>();
                            for (int j = 0; j < taglist.length(); j++) {
                                // The item is created before the null check, so a skipped entry
                                // simply discards it.
                                CategoryGroup.Item tobj = new CategoryGroup.Item();
                                JSONObject tag = taglist.optJSONObject(j);
                                if (tag == null) {
                                    continue;
                                }
                                tobj.setImgUrl(tag.optString("imgUrl"));
                                tobj.setDesc(tag.optString("desc"));
                                tobj.setName(tag.optString("name"));
                                tobj.setSubtitle(tag.optString("subtitle"));
                                tobj.setSongNum(tag.optInt("songNum"));
                                tobj.setPlayCnt(tag.optLong("playCnt"));
                                tobj.setUrl(tag.optString("url"));
                                JSONObject route = tag.optJSONObject("route");
                                // When either "route" or its "params" is missing, albumId and
                                // isStar keep their defaults.
                                JSONObject params = route != null ? route.optJSONObject("params") : null;
                                if (params != null) {
                                    // albumId is read as text here, while the group and category
                                    // ids are read as ints.
                                    tobj.setAlbumId(params.optString("albumId"));
                                    tobj.setIsStar(params.optInt("isstar"));
                                }
                                tilist.add(tobj);
                            }
                            // Items are attached only after the inner loop finishes, so a partly
                            // read child list is never stored.
                            item.setItems(tilist);
                        }
                        list.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // An exception drops the group being built, because it is added only after its
            // children are read.
            e.printStackTrace();
            LogManager.error("YoungmodeIndexParser", "json error");
        }
        ApiResult<List<CategoryGroup>> result = new ApiResult<>();
        result.setData(list);
        return result;
    }


}
