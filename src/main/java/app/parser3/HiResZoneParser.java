/*
 * Turns a parsed answer into an ApiResult whose data is a list of HiResZone, each carrying its
 * HiResModule list in the answer's order. BaseParser hands parseData the answer's JSON object, and
 * every lookup here uses the opt methods, so missing keys give defaults instead of exceptions.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.HiResZone;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hi-Res zone answer: data is a list of zones (title, type), each with its modules (id, name,
 * pic, type, artistName, album).
 */
public class HiResZoneParser extends BaseParser<List<HiResZone>> {

    @Override
    protected ApiResult<List<HiResZone>> parseData(JSONObject json) {
        List<HiResZone> zones = new ArrayList<>();
        JSONArray data = json.optJSONArray("data");
        // A missing or non-array "data" means the loop never runs, so the result holds an empty
        // list rather than null.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject zoneObj = data.optJSONObject(i);
            // Entries that are not JSON objects, such as a number or null, are skipped without
            // adding a zone.
            if (zoneObj == null) {
                continue;
            }
            HiResZone zone = new HiResZone();
            zone.setTitle(zoneObj.optString("title"));
            zone.setType(zoneObj.optString("type"));
            List<HiResZone.HiResModule> modules = new ArrayList<>();
            JSONArray list = zoneObj.optJSONArray("list");
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject m = list.optJSONObject(j);
                if (m == null) {
                    continue;
                }
                HiResZone.HiResModule module = new HiResZone.HiResModule();
                // optLong gives 0 when "id" is absent or not numeric, and optString gives "" for
                // absent text keys.
                module.setId(m.optLong("id"));
                module.setName(m.optString("name"));
                module.setPic(m.optString("pic"));
                module.setType(m.optString("type"));
                module.setArtistName(m.optString("artistName"));
                module.setAlbum(m.optString("album"));
                modules.add(module);
            }
            // A zone without a "list" array still gets an empty module list, never null.
            zone.setModules(modules);
            zones.add(zone);
        }
        ApiResult<List<HiResZone>> result = new ApiResult<>();
        result.setData(zones);
        return result;
    }
}
