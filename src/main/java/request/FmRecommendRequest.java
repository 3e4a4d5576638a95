package request;

/**
 * Asks for one page of videos under a flag (keyword), ascending (0) or descending (1).
 */
public class FmRecommendRequest extends FmRequest {
    private String flag;
    private int page;
    private int count;
    private int sortType;

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getKey() {
        return flag;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRows() {
        return count;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Sort order as the all flag of the query.
     */
    public int getAll() {
        return sortType;
    }
}
