package cn.zenrevik.base.util.request;

/**
 * One page of search results of a keyword. ChangtingUrlUtils builds its URL.
 */
public class SearchRequest extends UrlRequest {
    private String keyword;
    private String type;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
