/*
 * Parses a JSON envelope whose code 200 means success and whose data.list holds album objects,
 * mapping each into VinylAlbumInfo. Text that is not JSON gives 3001, and a code other than 200
 * gives 3003 with the code in extra. A missing data object, or a missing or empty list, gives
 * 1002. Only a non-empty list yields code 0.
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
public class VinylAlbumListParser extends BaseVinylParser<List<VinylAlbumInfo>> {
	@Override
	protected ApiResult<List<VinylAlbumInfo>> parseData(String data) {
		ApiResult<List<VinylAlbumInfo>> result = new VinylResult<List<VinylAlbumInfo>>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data);
		} catch (JSONException e) {
			e.fillInStackTrace();
		}
		if (jsonObject == null) {
			ApiResult<List<VinylAlbumInfo>> parserError = new VinylResult<>();
			parserError.setCode(3001);
			parserError.setMessage("解析错误");
			parserError.setExtra("data is not json");
			return parserError;
		}
		// optInt returns 0 when code is absent, which lands in the 3003 branch.
		int code = jsonObject.optInt("code");
		if (code == 200) {
			JSONObject jo = jsonObject.optJSONObject("data");
			if (jo == null) {
				result.setCode(1002);
				result.setMessage("服务器返回数据为空");
				result.setExtra("jsonObject 不包含 data");
				return result;
			}
			JSONArray array = jo.optJSONArray("list");
			if (array == null || array.length() <= 0) {
				result.setCode(1002);
				result.setMessage("服务器返回数据为空");
				result.setExtra("jsonObject data 不包含 list 或者长度为0");
				return result;
			}

			List<VinylAlbumInfo> list = new ArrayList<>();
			// The result is marked successful and given the list before the loop runs; the loop
			// then fills that same list object in place.
			result.setCode(0);
			result.setMessage("success");
			result.setData(list);

			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				VinylAlbumInfo info = new VinylAlbumInfo();
				info.setId(item.optLong("albumId"));
				info.setName(item.optString("albumName"));
				info.setPublishTime(item.optString("artist"));
				info.setArtist(item.optString("pic"));
				info.setDesc(item.optString("createTime"));
				info.setUrl(item.optString("updateTime"));
				//是否收费标志 ifPay，缺省为 1
				if (1 == item.optInt("ifPay", 1)) {
					// A missing ifPay counts as 1, so status is "1"; any other value gives "0".
					info.setStatus("1");
				} else {
					info.setStatus("0");
				}

				list.add(info);
			}
			// 专辑列表为空的处理
			if (list.isEmpty()) {
				result.setSuccess(false);
			}
		} else {
			result.setCode(3003);
			result.setMessage("请求错误");
			result.setExtra("code: " + code);
		}
		return result;
	}
}
