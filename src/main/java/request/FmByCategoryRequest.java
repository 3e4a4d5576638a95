package request;

/**
 * Asks for the FM channels of one category.
 */
public class FmByCategoryRequest extends FmRequest {
    private long categoryId;

    public long getCategoryId() {
        return categoryId;
    }

    public FmByCategoryRequest setCategoryId(long categoryId) {
        this.categoryId = categoryId;
        return this;
    }
}
