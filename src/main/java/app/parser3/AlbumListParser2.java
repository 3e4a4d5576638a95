/*
 * Turns a response whose "data" object holds a "list" array into AlbumItem objects, one for each
 * array entry that is a JSON object. Every field is read with an opt getter, so a missing key
 * gives an empty string or zero instead of an error. If an exception occurs, parsing stops, but an
 * ApiResult holding the items built so far is still returned.
 */
package app.parser3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.AlbumItem;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;

public class AlbumListParser2 extends BaseParser<List<AlbumItem>> {

    @Override
    protected ApiResult<List<AlbumItem>> parseData(JSONObject jsonObject) {
        List<AlbumItem> list = new ArrayList<>();
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray listArray = data.optJSONArray("list");
            // A missing or non-array "list" leaves the result list empty rather than null.
            if (listArray != null) {
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject album = listArray.optJSONObject(i);
                    // Entries that are not JSON objects, such as null or a number, are skipped, so
                    // the output can be shorter than the array.
                    if (album != null) {
                        AlbumItem item = new AlbumItem();
                        item.setAlbumName(album.optString("albumName"));
                        item.setAlbumId(album.optLong("albumId"));
                        item.setPlayCnt(album.optLong("playCnt"));
                        item.setSongNum(album.optInt("songNum"));
                        item.setStar(album.optInt("star"));
                        item.setPlayCnt(album.optLong("playCnt"));
                        item.setSongTotal(album.optLong("songTotal"));
                        item.setNowTotal(album.optLong("nowTotal"));
                        item.setFinished(album.optInt("finished"));
                        item.setCoverImg(album.optString("coverImg"));
                        item.setTitle(album.optString("title"));
                        item.setKwSuperScriptImg(album.optString("kwSuperScriptImg"));
                        item.setSuperScriptImg(album.optString("superScriptImg"));
                        item.setArtistName(album.optString("artistName"));
                        item.setArtistId(album.optLong("artistId"));
                        item.setVip(album.optInt("vip"));
                        item.setOnline(album.optInt("online"));
                        item.setIsBlock(album.optInt("isBlock"));
                        list.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // If "data" is absent, the call on the null data object throws and lands here, so the
            // caller receives an empty list.
            e.printStackTrace();
            LogManager.error("YoungmodeIndexParser", "json error");
        }
        // No error code is set on this path, so callers can only tell failure from an empty list
        // by its size.
        ApiResult<List<AlbumItem>> result = new ApiResult<>();
        result.setData(list);
        return result;
    }
}
