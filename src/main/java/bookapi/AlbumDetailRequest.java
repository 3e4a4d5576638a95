package bookapi;

import api.ApiResponse;
import cn.zenrevik.changtingkit.api.parser.imp.BookDetailParser;

/**
 * The detail of one book; BookDetailParser needs the request for the book id.
 */
public class AlbumDetailRequest extends cn.zenrevik.base.util.request.AlbumDetailRequest implements BookRequest {

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new BookDetailParser().parseDetail(data, this);
    }
}
