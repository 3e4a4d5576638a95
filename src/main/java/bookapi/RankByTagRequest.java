package bookapi;

import api.ApiResponse;
import cn.zenrevik.changtingkit.api.parser.imp.TagListParser;

/**
 * One page of the books of a ranking tag.
 */
public class RankByTagRequest extends cn.zenrevik.base.util.request.AlbumBangDataListRequest implements BookRequest {

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new TagListParser().parse(data);
    }
}
