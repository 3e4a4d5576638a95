/*
 * A plain holder for an FM channel category's numeric id and name, with no other logic.
 */
package category;

/**
 * An FM channel category.
 */
public class CategoryInfo {
    /**
     * Stays 0 until setCategoryId is called.
     */
    private long categoryId;
    private String name;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
