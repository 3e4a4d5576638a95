/*
 * Turns a JSON reply into an ApiResult carrying the long pid from its data object. The result code
 * is 0 only when the reply code is 200 and pid is positive.
 */
package app.musiclist2;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.LogManager;
import app.parser3.BaseParser;

import org.json.JSONObject;

public class AddMusicListParser extends BaseParser<Long> {

    @Override
    protected ApiResult<Long> parseData(JSONObject json) {
        LogManager.info("AddMusicListParser", "json:" + json.toString());

        ApiResult<Long> res = new ApiResult<>();
        res.setExtra("reqId" + json.optString("reqId"));
        int code = json.optInt("code");
        if (code == 200) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                long pid = data.optLong("pid");
                res.setData(pid);
                String msg = data.optString("reason");
                // pid falls back to 0 when absent, so a 200 reply without a pid still reports
                // 3003; the reason text is kept either way.
                if (pid <= 0) {
                    res.setCode(3003);
                } else {
                    res.setCode(0);
                }
                res.setMessage(msg);
            }
        } else {
            // The reply code is appended to the failure text, e.g. code 500 gives a message ending
            // in ": 500".
            res.setMessage("操作失败: " + code);
            res.setCode(3003);
        }
        return res;
    }

}
