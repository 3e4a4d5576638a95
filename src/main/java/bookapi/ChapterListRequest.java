package bookapi;

import api.ApiResponse;
import cn.zenrevik.changtingkit.api.parser.imp.ChapterListParser;

/**
 * One page of the chapters of a book.
 */
public class ChapterListRequest extends cn.zenrevik.base.util.request.AlbumMusicListRequest implements BookRequest {

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new ChapterListParser().parse(data);
    }
}
