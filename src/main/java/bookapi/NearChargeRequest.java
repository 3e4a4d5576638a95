package bookapi;

import api.ApiResponse;
import cn.zenrevik.changtingkit.api.parser.imp.ChapterListParser2;

/**
 * The chapters around one chapter, with their charge state.
 */
public class NearChargeRequest extends cn.zenrevik.base.util.request.FmAlbumNearMusicRequest implements BookRequest {

    @Override
    public ApiResponse<?> parse(byte[] data) {
        return new ChapterListParser2().parse(data);
    }
}
