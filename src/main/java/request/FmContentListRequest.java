/*
 * Chainable setters fill the paging and sort parameters; values left unset stay 0.
 */
package request;

/**
 * Asks for one page of the user's collected FM channels.
 */
public class FmContentListRequest extends FmRequest {
    /**
     * Page size and index are stored as given; nothing checks their range or whether the index
     * starts at 0 or 1.
     */
    private int pageSize;
    private int pageIndex;
    private int sortType;

    public int getPageSize() {
        return pageSize;
    }

    public FmContentListRequest setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public FmContentListRequest setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public int getSortType() {
        return sortType;
    }

    public FmContentListRequest setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }
}
