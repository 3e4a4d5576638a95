/*
 * Chooses a response parser from the request's type number, passing albumId to the two parsers
 * that take one.
 */
package vinyl.parser;

import cn.zenrevik.unkeep.vinyl.VinylParserRequest;
import cn.zenrevik.unkeep.vinyl.runnable.VinylRunnable;

/**
 * 数据解析工厂
 */
public class VinylParserFactory {
    /**
     * Returns null when option is not a VinylParserRequest or its type is not 1 to 6, so callers
     * must check before calling parse.
     */
    public static VinylParser create(VinylRunnable.ParseOptions option) {
        if (option instanceof VinylParserRequest) {
            VinylParserRequest vinylInput = (VinylParserRequest) option;
            switch (vinylInput.type) {
                case 1:
                    return new VinylAlbumListParser();
                case 2:
                    return new VinylAlbumArrayParser();
                case 3:
                    return new LongResultParser();
                case 4:
					return new VinylMusicParser(vinylInput.albumId);
                case 5:
                    return new AlbumDetailParser(vinylInput.albumId);
                case 6:
                    return new VinylChargeInfoParser();
            }
        }
        return null;
    }
}
