/*
 * Requests one book's charge policy and reads the answer with BookChargeParser.
 */
package bookapi;

import api.ApiResponse;
import cn.zenrevik.changtingkit.api.parser.imp.BookChargeParser;

/**
 * The pay policy of one book.
 */
public class BookOrderRequest extends cn.zenrevik.base.util.request.AudioBookPolicyRequest implements BookRequest {

    /**
     * Stores the id as its decimal text, as the only album id; for example, 1234 becomes "1234".
     */
    public void setBookId(long bookId) {
        setAlbumIds(String.valueOf(bookId));
    }

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new BookChargeParser().parse(data);
    }
}
