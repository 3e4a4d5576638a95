package cn.zenrevik.base.util.request;

/**
 * The book categories. ChangtingUrlUtils builds its URL.
 */
public class ClassifyRequest extends UrlRequest {
}
