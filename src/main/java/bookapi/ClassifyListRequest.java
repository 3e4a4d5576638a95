/*
 * Requests the book category list and hands the raw answer bytes to ClassifyParser.
 */
package bookapi;

import api.ApiResponse;
import cn.zenrevik.changtingkit.api.parser.imp.ClassifyParser;

/**
 * The book categories.
 */
public class ClassifyListRequest extends cn.zenrevik.base.util.request.ClassifyRequest implements BookRequest {

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new ClassifyParser().parse(data);
    }
}
