/*
 * Builds a KwList<Music> from data.total and data.list. parseMusic turns each entry into a Music
 * with sourceType 3 and a bufferFile read from the decrypted url. Any exception, including a
 * missing data object or list, leaves no data set and marks the result with code 3004 and a
 * decode-failure message.
 */
package app.parser3;

import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.CryptoUtil;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.unkeep.base.http.NetFacade;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.event.CollectedEvent;

public class MusicListParser3 extends BaseParser<KwList<Music>> {

	public MusicListParser3(CollectedEvent settings) {

	}

	private Music parseMusic(JSONObject jsonobject) {

		Music music = new Music();

		// rid and id both take the same id value.
		music.rid = music.id = jsonobject.optLong("id");
		music.name = jsonobject.optString("name");
		music.url = jsonobject.optString("url");
		music.albumId = jsonobject.optInt("albumId");
		music.artist = jsonobject.optString("artist");
		// Every entry from this parser gets sourceType 3.
		music.sourceType = 3;

		// 由 url 解密后读取内容
		music.bufferFile = FileUtils.read(CryptoUtil.decryptAes(music.url, NetFacade.getFallbackUrl()));

		return music;

	}

	@Override
	protected ApiResult<KwList<Music>> parseData(JSONObject jsonObj) {
		Log.d("MusicParser", "parse: " + jsonObj.toString());

		ApiResult<KwList<Music>> result = new ApiResult<>();
		KwList<Music> data = new KwList<Music>();
		List<Music> mlist = new ArrayList<Music>();


		try {
			JSONObject jsonData = jsonObj.optJSONObject("data");
			data.setTotal(jsonData.optInt("total"));
			JSONArray musicArray = jsonData.optJSONArray("list");

			if (musicArray.length() > 0) {
				for (int i = 0; i < musicArray.length(); i++) {
					// A non-object entry passes null into parseMusic, which throws and discards
					// the whole list through the catch.
					Music music = parseMusic(musicArray.optJSONObject(i));

					mlist.add(music);
				}
			}

			data.setList(mlist);
			result.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
			result.setCode(3004);
			result.setMessage("解码数据失败");
		}


		return result;
	}

}
