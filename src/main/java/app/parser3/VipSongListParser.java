/*
 * Parses a VIP song list response. The "data" field is read as text and parsed again, and its
 * "total" is stored on the KwList. Each "list" element becomes a VipSongListInfo with count, tag,
 * time, type, id, picture and title. Any exception is printed, and the KwList is returned with its
 * total but possibly no list.
 */
package app.parser3;

import app.log.event.CgiRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.VipSongListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipSongListParser extends BaseParser<KwList<VipSongListInfo>> {
    public VipSongListParser(CgiRequest request) {
    }

    @Override
    protected ApiResult<KwList<VipSongListInfo>> parseData(JSONObject obj) {
        KwList<VipSongListInfo> listKwList = new KwList<>();

        try {
            String data = obj.optString("data");
            JSONObject jsonObject = new JSONObject(data);
            listKwList.setTotal(jsonObject.optInt("total"));

            // No null checks follow. A missing "list" array or a non-object element throws a
            // NullPointerException that the catch absorbs, and then no list is set.
            JSONArray arr = jsonObject.optJSONArray("list");
            List<VipSongListInfo> vipSongListInfos = new ArrayList<>();

            for (int i = 0; i < arr.length(); i++) {
                VipSongListInfo info = new VipSongListInfo();
                JSONObject item = arr.optJSONObject(i);
                // Numeric fields use optLong, so missing or non-numeric values become 0.
                info.setMusicNum(item.optLong("musicnum"));
                info.setTag(item.optString("tag"));
                info.setAbsTime(item.optLong("abstime"));
                info.setType(item.optString("type"));

                info.setId(item.optLong("id"));

                info.setPic(item.optString("pic"));
                info.setTitle(item.optString("title"));
                vipSongListInfos.add(info);
            }

            listKwList.setList(vipSongListInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<VipSongListInfo>> result = new ApiResult<>();

        result.setData(listKwList);
        return result;
    }
}
