/*
 * Parses text as JSON and returns its code field as the data of a successful result, or a 3001
 * error result when the text is not JSON.
 */
package vinyl.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.unkeep.vinyl.runnable.VinylResult;

import org.json.JSONObject;

public class LongResultParser extends BaseVinylParser<Long> {
    @Override
    protected ApiResult<Long> parseData(String text) {
        ApiResult<Long> vinylResult = new VinylResult<>();
        JSONObject json = null;
        try {
            // Any exception while parsing is swallowed and leaves json null.
            json = new JSONObject(text);
        } catch (Exception e) {
        }
        if (json == null) {
            // The error path builds a fresh result rather than reusing the one created above.
            vinylResult = new VinylResult<>();
            vinylResult.setCode(3001);
            vinylResult.setMessage("解析错误");
            vinylResult.setExtra("data is not json");
            return vinylResult;
        }
        // A missing code reads as 0. The value is returned as data with code 0, and success is
        // always true.
        long code = json.optLong("code");
        vinylResult.setCode(0);
        vinylResult.setMessage("success");
        vinylResult.setData(Long.valueOf(code));
        vinylResult.setSuccess(true);
        return vinylResult;
    }
}
