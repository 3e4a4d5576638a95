package cn.zenrevik.base.util.request;

/**
 * The tags of the ranking tabs. ChangtingUrlUtils builds its URL.
 */
public class AlbumTagListRequest extends UrlRequest {
}
