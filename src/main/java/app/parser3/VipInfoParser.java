/*
 * Builds a FreeModeConfig from the "data" object: several content and VIP switch flags, the
 * status, the vipState string, the bubble value and the free-mode start, duration and limit.
 * Missing keys give 0, or "" for vipState.
 */
package app.parser3;

import app.model.FreeModeConfig;

import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

public class VipInfoParser extends BaseParser<FreeModeConfig> {
    @Override
    protected ApiResult<FreeModeConfig> parseData(JSONObject jsonObject) {
        ApiResult<FreeModeConfig> apiResult = new ApiResult<>();
        JSONObject jsonArray = jsonObject.optJSONObject("data");
        FreeModeConfig item = null;
        // When "data" is absent, the result carries null data rather than a default config, so
        // callers must check for null.
        if (jsonArray != null) {
            item = new FreeModeConfig();
            item.setPayVipSuperSwitch(jsonArray.optInt("payVipSuperSwitch"));
            item.setPayContentDigestAlbumSwitch(jsonArray.optInt("payContentDigestAlbumSwitch"));
            item.setContentSwitch(jsonArray.optInt("contentSwitch"));
            item.setPayContent501Switch(jsonArray.optInt("payContent501Switch"));
            item.setPayContentTingShuSwitch(jsonArray.optInt("payContentTingShuSwitch"));
            item.setPayContentVinylSwitch(jsonArray.optInt("payContentVinylSwitch"));
            item.setPayVipVehicleSwitch(jsonArray.optInt("payVipVehicleSwitch"));
            item.setPayVipCustomSwitch(jsonArray.optInt("payVipCustomSwitch"));
            item.setStatus(jsonArray.optInt("status"));
            // vipState is read as text, while every other field here is read as an int.
            item.setVipState(jsonArray.optString("vipState"));
            item.setFreeModeSwitch(jsonArray.optInt("freeModeSwitch"));
            item.setBubble(jsonArray.optInt("bubble"));
            item.setFreeStart(jsonArray.optInt("freeStart"));
            item.setFreeDuration(jsonArray.optInt("freeDuration"));
            item.setFreeMax(jsonArray.optInt("freeMax"));
        }
        apiResult.setData(item);
        return apiResult;
    }
}
