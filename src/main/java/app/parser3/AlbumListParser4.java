/*
 * Parses a paged album listing: data.total becomes the list total, and parseAlbum maps each
 * element of data.list into a FiveOneAlbumInfo. Any exception during the walk, such as a missing
 * data or list object, is caught and turns the result into code 3004 with a decode-failure message
 * and no data.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.FiveOneAlbumInfo;
import app.log.event.CgiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser4 extends BaseParser<KwList<AlbumInfo>> {

    public AlbumListParser4(CgiRequest request) {
    }

    /**
     * Copies fixed fields one to one; a null element from the array throws here and fails the
     * whole parse through the caller's catch.
     */
    private AlbumInfo parseAlbum(JSONObject json) {
        FiveOneAlbumInfo info = new FiveOneAlbumInfo();
        info.setId(json.optString("id"));
        info.setName(json.optString("name"));
        info.setArtist(json.optString("artist"));
        info.setPic(json.optString("pic"));
        info.setGenre(json.optString("genre"));
        info.setMusicCount(json.optInt("musicNum"));
        info.setTag(json.optString("tag"));
        return info;
    }

    @Override
    protected ApiResult<KwList<AlbumInfo>> parseData(JSONObject json) {
        ApiResult<KwList<AlbumInfo>> result = new ApiResult<KwList<AlbumInfo>>();
        KwList<AlbumInfo> list = new KwList<AlbumInfo>();
        List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
        try {
            JSONObject data = json.optJSONObject("data");
            list.setTotal(data.optInt("total"));
            JSONArray contentList = data.optJSONArray("list");
            if (contentList.length() > 0) {
                for (int i = 0; i < contentList.length(); i++) {
                    AlbumInfo info = parseAlbum(contentList.optJSONObject(i));
                    albumInfos.add(info);
                }
            }

            list.setList(albumInfos);
            // Data is set only after the whole walk finishes, so a partial list is never returned.
            result.setData(list);
        } catch (Exception e) {
            e.printStackTrace();
            result.setCode(3004);
            result.setMessage("解码数据失败");
        }
        return result;
    }


}
