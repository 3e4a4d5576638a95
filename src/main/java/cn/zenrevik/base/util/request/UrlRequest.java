package cn.zenrevik.base.util.request;

import cn.zenrevik.base.util.ChangtingUrlUtils;

/**
 * A request of the audiobook services: paging plus the fields of each subclass, from which
 * ChangtingUrlUtils builds the URL. page counts from 0.
 */
public abstract class UrlRequest {
    private int page;
    private int pageSize = 30;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The URL ChangtingUrlUtils builds for this request, or null for a type it does not know.
     */
    public String getUrl() {
        return ChangtingUrlUtils.getRequestUrl(this);
    }
}
