/*
 * Converts a billboard response into groups. Each element of the top-level "data" array becomes a
 * BillboardInfoV2, named by its "name" and holding its "child" entries as BillboardInfo items.
 * Groups and boards keep the server's order. A JSONException, such as a missing "data" or a
 * non-object element, stops parsing, and the groups completed so far are returned.
 */
package app.parser3;

import app.log.event.BillboardRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.BillboardInfoV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillboardListParser extends BaseParser<List<BillboardInfoV2>> {
    public BillboardListParser(BillboardRequest request) {
    }

    @Override
    protected ApiResult<List<BillboardInfoV2>> parseData(JSONObject object) {
        List<BillboardInfoV2> billboardList = new ArrayList<>();

        try {
            // getJSONArray throws if "data" is absent or is not an array, which leaves the result
            // list empty.
            JSONArray arr = object.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                BillboardInfoV2 group = new BillboardInfoV2();

                JSONObject obj = arr.getJSONObject(i);
                group.setGroupName(obj.optString("name"));

                // A group with no "child" array is kept with no boards, and later groups are still
                // parsed.
                JSONArray child = obj.optJSONArray("child");
                if (child == null) {
                    child = new JSONArray();
                }

                // Each group gets a fresh list. Boards are attached only after the inner loop
                // finishes, so a failing child drops its whole group and all later groups.
                List<BillboardInfo> list = new ArrayList<>();
                for (int j = 0; j < child.length(); j++) {
                    BillboardInfo bill = new BillboardInfo();
                    JSONObject childObj = child.getJSONObject(j);
                    bill.setName(childObj.optString("name"));
                    bill.setSummary(childObj.optString("pic"));
                    bill.setId(childObj.optString("id"));
                    // The pub value is copied as text and is not parsed.
                    bill.setPub(childObj.optString("pub"));
                    list.add(bill);
                }
                group.setBillboards(list);
                billboardList.add(group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiResult<List<BillboardInfoV2>> result = new ApiResult<>();
        result.setData(billboardList);
        return result;
    }
}
