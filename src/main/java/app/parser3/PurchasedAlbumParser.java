/*
 * Lists purchased albums from the envelope's "data" object: "total" goes to the KwList, and each
 * "albumList" element becomes an AlbumInfo through parseAlbum.
 */
package app.parser3;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.CgiRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;

public class PurchasedAlbumParser extends BaseParser<KwList<AlbumInfo>> {

    public PurchasedAlbumParser(CgiRequest request) {
    }


    /**
     * Maps keys to AlbumInfo setters. "id" is read as a number and turned into text, so a missing
     * id becomes "0"; "isStar" equal to 1 sets ignoreFlag1; every album is marked vip.
     */
    private static AlbumInfo parseAlbum(JSONObject object) {
        AlbumInfo info = new AlbumInfo();
        info.setCompany(object.optString("artist"));

        info.ignoreText8(object.optString("releaseDate"));

        info.setName((object.optString("name")));
        info.setAlbumId(object.optLong("artistId"));

        info.setSummary(object.optString("pic"));
        info.ignoreText42(object.optString("pic120"));
        info.ignoreText52(object.optString("pic300"));
        info.ignoreText6(object.optString("pic500"));
        info.ignoreText7(object.optString("pic700"));

        info.ignoreFlag1(object.optInt("isStar", 0) == 1);

        info.setId(String.valueOf(object.optLong("id")));

        info.validateIntB(object.optString("musicNum"));

        info.setVip(true);
        return info;
    }

    @Override
    protected ApiResult<KwList<AlbumInfo>> parseData(JSONObject jsonDataObj) {
        KwList<AlbumInfo> kwList = new KwList<AlbumInfo>();

        try {
            LogManager.info("PurchasedListParser", "data:" + jsonDataObj.toString());

            JSONObject dataObj = jsonDataObj.optJSONObject("data");
            if (dataObj != null) {
                kwList.setTotal(dataObj.optInt("total"));

                JSONArray musicListObj = dataObj.optJSONArray("albumList");
                List<AlbumInfo> musicList = new ArrayList<AlbumInfo>();
                if (musicListObj != null) {

                    for (int i = 0; i < musicListObj.length(); i++) {
                        // optJSONObject gives null for a non-object element, and parseAlbum then
                        // throws. The catch stops the loop, and the KwList keeps its total but
                        // gets no list.
                        JSONObject musicObj = musicListObj.optJSONObject(i);
                        musicList.add(parseAlbum(musicObj));
                    }
                }
                //所有的专辑
                kwList.setList(musicList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result always carries a KwList, which is empty when "data" is missing.
        ApiResult<KwList<AlbumInfo>> dataWapper = new ApiResult<KwList<AlbumInfo>>();
        dataWapper.setData(kwList); // 放置list
        return dataWapper;
    }
}
