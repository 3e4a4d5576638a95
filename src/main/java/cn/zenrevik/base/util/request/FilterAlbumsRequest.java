/*
 * Holds the ids and strings that choose and order a category's album list, alongside the paging
 * inherited from UrlRequest. Nothing is checked: the ids stay 0 and the strings stay null until
 * they are set.
 */
package cn.zenrevik.base.util.request;

/**
 * One page of the books of a category, filtered and sorted. ChangtingUrlUtils builds its URL.
 */
public class FilterAlbumsRequest extends UrlRequest {
    private int categoryId;
    private int classifyId;
    /**
     * The filter and sort choices are kept as free strings rather than numeric ids, and no values
     * are checked here.
     */
    private String filterType;
    private String sortType;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }
}
