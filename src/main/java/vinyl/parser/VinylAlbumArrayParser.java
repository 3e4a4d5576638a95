/*
 * Parses decrypted text that is a bare JSON array of album objects into a list of VinylAlbumInfo.
 * Text that is not a JSON array gives code 3001 with "data is not json array" in extra. Otherwise
 * the code is 0 and the list is the data.
 */
package vinyl.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.unkeep.vinyl.runnable.VinylResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唱片专辑解析
 */
public class VinylAlbumArrayParser extends BaseVinylParser<List<VinylAlbumInfo>> {
	@Override
	protected ApiResult<List<VinylAlbumInfo>> parseData(String data) {
		ApiResult<List<VinylAlbumInfo>> result = new VinylResult<List<VinylAlbumInfo>>();

		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(data);
		} catch (JSONException e) {
		}
		// A JSONException is swallowed and leaves jsonArray null, which is how non-array text
		// reaches this branch.
		if (jsonArray == null) {
			result.setCode(3001);
			result.setMessage("解析错误");
			result.setExtra("data is not json array");
			return result;
		}
		List<VinylAlbumInfo> list = new ArrayList<>();
		// An empty array still falls through to code 0 with an empty list; only the success flag
		// is cleared.
		if (jsonArray.length() <= 0) {
			result.setSuccess(false);
		} else {
			for (int i = 0; i < jsonArray.length(); i++) {
				VinylAlbumInfo info = new VinylAlbumInfo();
				JSONObject jo = jsonArray.optJSONObject(i);
				info.setId(jo.optInt("albumId"));
				info.setName(jo.optString("albumName"));
				info.setPublishTime(jo.optString("artist"));
				info.setArtist(jo.optString("pic"));
				//是否收费标志 ifPay，缺省为 1
				if (1 == jo.optInt("ifPay", 1)) {
					// A missing ifPay counts as 1, so status is "1"; any other value, such as 0,
					// gives "0".
					info.setStatus("1");
				} else {
					info.setStatus("0");
				}
				list.add(info);
			}
		}
		result.setCode(0);
		result.setMessage("success");
		result.setData(list);
		return result;
	}
}
