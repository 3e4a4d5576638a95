/*
 * Converts the data array of a search reply into SearchDirectInfo items, keeping only elements
 * whose type matches the playlist, album, MV or artist SearchMode name and ignoring the rest.
 * Every kept item gets the same set of fields, whether or not its type uses them.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.SearchMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchDirectParser extends BaseParser<List<SearchDirectInfo>> {

    @Override
    protected ApiResult<List<SearchDirectInfo>> parseData(JSONObject json) {
        ApiResult<List<SearchDirectInfo>> result = new ApiResult<>();
        try {
            LogManager.debug("SearchDirectParser", "data:" + json.toString());
            JSONArray dataArray = json.optJSONArray("data");
            List<SearchDirectInfo> list = new ArrayList<>();
            if(dataArray != null) {
                for(int i = 0; i < dataArray.length(); i++) {
                    SearchDirectInfo info = new SearchDirectInfo();
                    // getJSONObject throws rather than returning null for an element that is not
                    // an object; the catch then skips setData, so one such element leaves the
                    // result with no list.
                    JSONObject data = dataArray.getJSONObject(i);
                    if(data == null) {
                        continue;
                    }
                    String itemType = data.optString("type");
                    if(SearchMode.PLAYLIST.getName().equals(itemType) ||
                       SearchMode.ALBUM.getName().equals(itemType) ||
                       SearchMode.MV.getName().equals(itemType) ||
                       SearchMode.ARTIST.getName().equals(itemType)) {
                        // optLong gives 0 for a missing or non-numeric id, so such items carry the
                        // id "0".
                        info.setId(String.valueOf(data.optLong("id")));
                        info.setName(data.optString("name"));
                        info.setAlbumNum(data.optLong("albumNum"));
                        info.setMusicNum(data.optLong("musicNum"));
                        info.setMvNum(data.optLong("mvNum"));
                        info.setImageUrl(data.optString("pic"));
                        info.setTagName(data.optString("tagName"));
                        info.setType(data.optString("type"));
                        info.setDuration(data.optInt("duration"));
                        list.add(info);
                    }
                }
            }
            result.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
