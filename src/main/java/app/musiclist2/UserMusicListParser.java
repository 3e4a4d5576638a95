/*
 * Builds a list of CloudMusicList entries from the data array of a JSON reply, keeping only
 * entries whose type is one of four accepted names. A missing array yields code 1002; otherwise
 * the result is code 0 even if no entry survives the filter.
 */
package app.musiclist2;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import app.parser3.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMusicListParser extends BaseParser<List<CloudMusicList>> {

    @Override
    protected ApiResult<List<CloudMusicList>> parseData(JSONObject json) {
        LogManager.info("UserMusicListParser", "json:" + json.toString());

        JSONArray jsonArray = json.optJSONArray("data");
        ApiResult<List<CloudMusicList>> res = new ApiResult<>();
        // optJSONArray also returns null when data exists but is not an array, so that case
        // reports 1002 too.
        if (jsonArray == null) {
            res.setCode(1002);
            res.setMessage("服务器返回数据为空");
        } else {
            List<CloudMusicList> array = new ArrayList<>();
            // The list is attached before the loop and filled in place, so the result sees every
            // entry added afterwards.
            res.setData(array);
            int count = jsonArray.length();
            for (int index = 0; index < count; index++) {
                JSONObject jsonObject = jsonArray.optJSONObject(index);
                if (jsonObject != null) {
                    CloudMusicList mList = new CloudMusicList();
                    mList.setCreateTime(jsonObject.optLong("abstime"));
                    mList.setImage(jsonObject.optString("pic"));
                    mList.setInfo(jsonObject.optString("info"));
                    mList.setListId(jsonObject.optLong("id"));
                    mList.setMusicNum(jsonObject.optInt("musicnum"));
                    mList.setTags(jsonObject.optString("tag"));
                    mList.setTitle(jsonObject.optString("title"));
                    String type = jsonObject.optString("type");
                    mList.setType(type);
                    mList.setVersion(jsonObject.optInt("ver"));
                    // Entries of any other type are parsed but dropped; e.g. types GENERAL, OTHER
                    // and MYFAVORITE give a list of two.
                    if ("PC_DEFAULT".equals(type) || "MOBI_DEFAULT".equals(type) || "MYFAVORITE".equals(type) || "GENERAL".equals(type)) {
                        array.add(mList);
                    }
                }
            }
            res.setCode(0);
            res.setMessage("success");
        }
        return res;
    }

}
