package cn.zenrevik.base.util.request;

/**
 * Books of one tag of a ranking tab. ChangtingUrlUtils builds its URL.
 */
public class AlbumBangDataListRequest extends UrlRequest {
    private int tabId;
    private int tagId;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
