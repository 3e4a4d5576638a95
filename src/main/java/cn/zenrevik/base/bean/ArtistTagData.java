package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import java.util.List;

/**
 * One group of artist tags (its id name and the tags in it), an item of the artist tag answer.
 */
public class ArtistTagData extends BaseQukuItem {
    private String idName;
    private List<Tag> tags;

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
}
