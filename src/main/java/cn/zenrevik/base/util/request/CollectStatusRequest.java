package cn.zenrevik.base.util.request;

/**
 * Whether the user collected an item. ChangtingUrlUtils builds its URL.
 */
public class CollectStatusRequest extends UrlRequest {
    private String source;
    private String sourceId;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
