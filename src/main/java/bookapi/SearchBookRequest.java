package bookapi;

import api.ApiResponse;
import cn.zenrevik.changtingkit.api.parser.imp.SearchBookParser;

/**
 * Searches books by keyword; the answer is a SearchBookInfo.
 */
public class SearchBookRequest extends cn.zenrevik.base.util.request.SearchRequest implements BookRequest {

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new SearchBookParser().parse(data);
    }
}
