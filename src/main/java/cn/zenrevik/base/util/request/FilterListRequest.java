/*
 * Holds the category and classify ids whose filters are requested. Both default to 0 and are read
 * through the getters, with paging inherited from UrlRequest.
 */
package cn.zenrevik.base.util.request;

/**
 * The filters of a category. ChangtingUrlUtils builds its URL.
 */
public class FilterListRequest extends UrlRequest {
    private int categoryId;
    private int classifyId;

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
}
