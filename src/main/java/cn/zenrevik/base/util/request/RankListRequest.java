package cn.zenrevik.base.util.request;

/**
 * One page of a ranking. ChangtingUrlUtils builds its URL.
 */
public class RankListRequest extends UrlRequest {
    private int tabId;
    private int id;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
