/*
 * Builds a two-level zone list from the "data" array: each top-level object gives a ZoneInfo with
 * a name, an id and a child flag, and when that flag is positive its "childList" entries become
 * child ZoneInfos. Children are read one level deep only, without their own child lists. An
 * exception stops parsing and returns the zones completed before it.
 */
package app.parser3;

import app.log.event.ExposureEvent;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.ZoneInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneListParser extends BaseParser<List<ZoneInfo>> {
    public ZoneListParser(ExposureEvent request) {
    }

    @Override
    protected ApiResult<List<ZoneInfo>> parseData(JSONObject jsonObject) {
        Music music = new Music();
        ApiResult<List<ZoneInfo>> apiResult = new ApiResult<>();
        List<ZoneInfo> zoneInfo1List = new ArrayList<>();
        try {
            JSONArray datarray = jsonObject.optJSONArray("data");
            // A missing or empty "data" array returns an empty list.
            if (datarray != null && datarray.length() > 0) {
                for (int i = 0; i < datarray.length(); i++) {
                    // An entry that is not an object yields null here, and the next call throws,
                    // which ends parsing with the zones already added.
                    JSONObject data = datarray.optJSONObject(i);
                    ZoneInfo zoneInfo1 = new ZoneInfo();
                    int haveChild = data.optInt("haveChild");
                    String name = data.optString("name");
                    long zone_id = data.optLong("zone_id");
                    zoneInfo1.setHaveChild(haveChild);
                    zoneInfo1.setName(name);
                    zoneInfo1.setZoneId(zone_id);
                    // Children are read only when the flag is positive: haveChild 0 with a filled
                    // childList gives no children, and haveChild 2 with no childList leaves the
                    // child list unset.
                    if (haveChild > 0) {
                        JSONArray childList = data.optJSONArray("childList");
                        if (childList != null && childList.length() > 0) {
                            List<ZoneInfo> zoneInfo2List = new ArrayList<>();
                            for (int j = 0; j < childList.length(); j++) {
                                ZoneInfo zoneInfo2 = new ZoneInfo();
                                // A null child throws on the next line; its parent is dropped
                                // because the parent is added only after the inner loop.
                                JSONObject zoneobj = childList.optJSONObject(j);
                                int haveChild1 = zoneobj.optInt("haveChild");
                                String name1 = zoneobj.optString("name");
                                // Child ids are read as int, while top-level ids are read as long.
                                int zone_id1 = zoneobj.optInt("zone_id");
                                zoneInfo2.setZoneId(zone_id1);
                                zoneInfo2.setName(name1);
                                zoneInfo2.setHaveChild(haveChild1);
                                zoneInfo2List.add(zoneInfo2);
                            }
                            zoneInfo1.setChildList(zoneInfo2List);
                        }
                    }
                    // The parent is added only after its children are read, so a failure inside
                    // the child loop leaves it out entirely.
                    zoneInfo1List.add(zoneInfo1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiResult.setData(zoneInfo1List);
        return apiResult;
    }
}
