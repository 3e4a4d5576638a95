package cn.zenrevik.bean;

import java.util.List;

/** An audiobook ranking: id, name, remark, share title and its tags. */
public class RankBean {
    /** A tag of a ranking. */
    public static class Tag {
        public int id;
        public String name;
    }

    private int id;
    private String name;
    private String remark;
    private String shareTitle;
    private List<Tag> tags;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
}
