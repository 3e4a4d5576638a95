/*
 * Base class for parsers of plain-text bodies. parse decodes the bytes as UTF-8 and passes
 * non-empty text straight to the subclass's parseBody, with no JSON or decryption step. An empty
 * body gets -10001 and parseBody is skipped.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.base.http.ResponseParser;

public abstract class TextResponseParser<T> implements ResponseParser<T> {

    public abstract void parseBody(String data, ParseResult<T> parseResult);

    @Override
    public ParseResult<T> parse(byte[] result) {
        ParseResult<T> parseResult = new ParseResult<>();
        String text = StringUtils2.bytesToString(result, "UTF-8");
        if (TextUtils.isEmpty(text)) {
            parseResult.setCode(-10001);
            parseResult.setMessage("返回原始数据为空");
        } else {
            this.parseBody(text, parseResult);
        }

        return parseResult;
    }
}
