/*
 * Turns the "data" object that DataParser hands over into a list of AlbumInfo. parseData reads a
 * JSON string under "object", parses it again, and maps each entry of its "album" array through
 * parseAlbum. A JSONException discards any partial list and yields code 3004.
 */
package app.parser3;

import android.util.Log;

import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.event.ZoneRadioMoreEvent;
import cn.zenrevik.base.bean.ApiResult;

public class AlbumParser extends DataParser<List<AlbumInfo>> {

    public AlbumParser(ZoneRadioMoreEvent info) {
    }

    /**
     * Reads fields with opt getters, so a missing key gives an empty string or the given default
     * instead of throwing. For example, "isstar":1 sets ignoreFlag1 to true, while 0, 2 or a
     * missing key set it false, and a missing "artistid" stores 0.
     */
    protected static AlbumInfo parseAlbum(JSONObject albumObj) {
        AlbumInfo album = new AlbumInfo();
        album.setId(albumObj.optString("id"));
        album.setName(albumObj.optString("name"));
        //歌手
        album.setCompany(albumObj.optString("artist"));

        album.ignoreText14(albumObj.optString("company"));
        album.ignoreText3(albumObj.optString("publish"));
        album.validateIntA(albumObj.optString("hot"));
        //图片url
        album.setSummary(albumObj.optString("img"));
        album.ignoreText4(albumObj.optString("small_img"));
        //简介
        album.ignoreText22(albumObj.optString("digest"));
        album.ignoreText1(albumObj.optString("extend"));
        album.ignoreText2(albumObj.optString("isnew"));
        //专辑更新时间
        album.ignoreText5(albumObj.optString("update_time"));

        //艺人id
        album.setAlbumId(albumObj.optLong("artistid", 0));
        album.setPic(albumObj.optString("desc"));

        album.ignoreFlag1(albumObj.optInt("isstar", 0) == 1);

        return album;
    }

    @Override
    protected ApiResult<List<AlbumInfo>> parseData(JSONObject jsonDataObj) {
        Log.d("ZoneMusicRadioParser", "parse: "+jsonDataObj.toString());
        // optString yields an empty string when "object" is absent, and parsing that empty text
        // below throws, so the result ends as 3004.
        String result = jsonDataObj.optString("object");
        ApiResult<List<AlbumInfo>> dataWapper = new ApiResult<>();
        List<AlbumInfo> dataList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("album");
            for (int i = 0; i < array.length(); i++) {
                dataList.add(parseAlbum(array.getJSONObject(i)));
            }
            dataWapper.setData(dataList);
            dataWapper.setCode(0);
        } catch (JSONException e) {
            e.printStackTrace();
            dataWapper.setCode(3004);
            dataWapper.setMessage("解码数据失败");
        }

        return dataWapper;
    }
}
