/*
 * Holds one group of a category tree as a mutable bean whose child entries use the nested Item
 * type. The group and each Item only store and return the values they are given, with no checks or
 * derived fields.
 */
package api;

import java.util.List;

/**
 * A category group of the young-mode category tree, with its child entries.
 */
public class CategoryGroup {
    private String label;
    private int id;
    /**
     * setItems keeps the list it receives and getItems returns that same list, so changes made
     * through either reference show in the group. The value is null until set.
     */
    private List<Item> items;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * One child entry of a category group.
     */
    public static class Item {
        /**
         * Item is static, so entries can be built and kept without a CategoryGroup instance.
         */
        private String imgUrl;
        private String desc;
        private String name;
        private String subtitle;
        private int songNum;
        private long playCnt;
        private String url;
        /**
         * A String here, unlike the long album id of AlbumItem, so comparing or passing ids
         * between the two needs parsing.
         */
        private String albumId;
        /**
         * isStar is an int, not a boolean; an unset entry reads as 0.
         */
        private int isStar;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public int getSongNum() {
            return songNum;
        }

        public void setSongNum(int songNum) {
            this.songNum = songNum;
        }

        public long getPlayCnt() {
            return playCnt;
        }

        public void setPlayCnt(long playCnt) {
            this.playCnt = playCnt;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAlbumId() {
            return albumId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public int getIsStar() {
            return isStar;
        }

        public void setIsStar(int isStar) {
            this.isStar = isStar;
        }
    }
}
