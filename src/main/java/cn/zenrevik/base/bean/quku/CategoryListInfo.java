package cn.zenrevik.base.bean.quku;

/**
 * A song-list category of the music library: its tag id (the item id), name and picture.
 */
public class CategoryListInfo extends BaseQukuItemList {

    public void setTagId(String tagId) {
        setId(tagId);
    }

    public String getImageUrl() {
        return getPic();
    }
}
