package app.parser;

import org.json.JSONObject;

/**
 * Info answer of one MV: data holds its formats, "|"-separated (MP4|MP4UL|MP4BD), which the MV
 * page's quality menu offers.
 */
public class FmAuthParser extends JsonResponseParser<String> {
    /** The answer's field that data takes. */
    protected String field = "formats";

    @Override
    public void parseBody(String data, ParseResult<String> parseResult) {
        try {
            parseResult.setData(new JSONObject(data).optString(field));
        } catch (Exception e) {
            parseResult.setCode(-10002);
            parseResult.setMessage("解析数据出错");
        }
    }
}
