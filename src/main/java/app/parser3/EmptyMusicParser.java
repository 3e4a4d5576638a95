/*
 * Logs the raw response and returns an ApiResult with nothing set, ignoring the body and the
 * request passed in.
 */
package app.parser3;

import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

import app.log.event.CollectEvent;

public class EmptyMusicParser extends BaseParser<Boolean> {
	public EmptyMusicParser(CollectEvent settings) {

	}

	@Override
	protected ApiResult<Boolean> parseData(JSONObject jsonobject) {
		Log.d("MusicParser", "parse: " + jsonobject.toString());

		return new ApiResult<Boolean>();

	}


}
