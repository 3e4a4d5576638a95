/*
 * Turns a response whose data object holds a list of album objects into a list of AlbumInfo.
 * parseData checks data, then its list, then walks the array and hands each object to parseAlbum.
 * When nothing usable is found, it returns an ApiResult with code 1002 and an empty-data message
 * instead of data.
 */
package app.parser3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListParser3 extends BaseParser<List<AlbumInfo>> {

	private AlbumInfo parseAlbum(JSONObject jsonAlbum) {
		AlbumInfo albumRet = null;
		if (jsonAlbum == null) {
			return null;
		}
		albumRet = new AlbumInfo();
		albumRet.setCompany(jsonAlbum.optString("artist"));
		albumRet.setName(jsonAlbum.optString("name"));
		// isstar counts as starred only when it equals 1; a missing key defaults to 0, which gives
		// false.
		albumRet.setStar(jsonAlbum.optInt("isstar", 0) == 1);
		albumRet.setAlbumId(jsonAlbum.optLong("artistId"));
		albumRet.setPic(jsonAlbum.optString("pic"));
		// The id is read as a long and turned into text, so a missing id becomes "0".
		albumRet.setId(String.valueOf(jsonAlbum.optLong("id")));
		albumRet.setDesc(jsonAlbum.optString("desc"));
		albumRet.setArtistId(jsonAlbum.optInt("sale"));
		return albumRet;
	}

	@Override
	protected ApiResult<List<AlbumInfo>> parseData(JSONObject jsonObject) {
		ApiResult<List<AlbumInfo>> result = new ApiResult<List<AlbumInfo>>();
		JSONObject jsonData = jsonObject.optJSONObject("data");
		if (jsonData == null) {
			result.setCode(1002);
			result.setMessage("服务器返回数据为空");
			return result;
		}
		JSONArray albumSrc = jsonData.optJSONArray("list");
		if (albumSrc == null || albumSrc.length() <= 0) {
			result.setCode(1002);
			result.setMessage("服务器返回数据为空");
			return result;
		}
		List<AlbumInfo> albums = new ArrayList<>();
		for (int i = 0; i < albumSrc.length(); i++) {
			JSONObject jsonAlbum = albumSrc.optJSONObject(i);
			if (jsonAlbum == null) {
				continue;
			}
			AlbumInfo albumRet = parseAlbum(jsonAlbum);
			if (albumRet == null) {
				continue;
			}
			albums.add(albumRet);
		}
		// Every entry can be skipped, so an empty result gets the same 1002 code; data is only set
		// on a non-empty list.
		if (albums.size() <= 0) {
			result.setCode(1002);
			result.setMessage("服务器返回数据为空");
			return result;
		}
		result.setData(albums);
		return result;
	}
}
