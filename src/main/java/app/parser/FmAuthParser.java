package app.parser;

import org.json.JSONObject;

/**
 * Play address answer of one MV: data holds its url.
 */
public class FmAuthParser extends JsonResponseParser<String> {

    @Override
    public void parseBody(String data, ParseResult<String> parseResult) {
        try {
            parseResult.setData(new JSONObject(data).optString("url"));
        } catch (Exception e) {
            parseResult.setCode(-10002);
            parseResult.setMessage("解析数据出错");
        }
    }
}
