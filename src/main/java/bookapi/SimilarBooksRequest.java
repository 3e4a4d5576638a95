/*
 * Requests the books similar to one album and reads the answer with TagChildListParser.
 */
package bookapi;

import api.ApiResponse;
import cn.zenrevik.changtingkit.api.parser.imp.TagChildListParser;

/**
 * Books similar to one book.
 */
public class SimilarBooksRequest extends cn.zenrevik.base.util.request.SimilarAlbumRequest implements BookRequest {

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new TagChildListParser().parse(data);
    }
}
