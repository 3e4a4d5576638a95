/*
 * Describes an artist category: id, sort order, name, picture, create and update times as text,
 * priority and status. Setters store values as given and getters return them. The ignore methods
 * take a value and store nothing.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

public class ArtistCategoryInfo implements Serializable {

	private int categoryId;
	/**
	 * Held apart from priority; nothing here combines the two or orders categories by either one.
	 */
	private int sortOrder;
	private String name;
	private String pic;

	public void ignoreText1(String ignore) {
	}

	public void ignoreNumber1(int ignore) {
	}

	public void ignoreNumber2(int ignore) {
	}

	public void ignoreText2(String ignore) {
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

    /**
     * Timestamps are kept as text with no parsing, so their format is whatever the setter was
     * given.
     */
    private String createTime;
    private int priority;
    private int status;
    private String updateTime;

    public void setCreateTime(String value) {
        this.createTime = value;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public void setStatus(int value) {
        this.status = value;
    }

    public void setUpdateTime(String value) {
        this.updateTime = value;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
