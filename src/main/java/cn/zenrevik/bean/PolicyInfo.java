package cn.zenrevik.bean;

import java.util.List;

/**
 * The pay policy answer of the audiobook pay service, read by Gson: result, and per album its
 * pay rules (policy codes with prices).
 */
public class PolicyInfo {
    private String result;
    private List<AlbumsBean> albums;

    public String getResult() {
        return result;
    }

    public List<AlbumsBean> getAlbums() {
        return albums;
    }

    public static class AlbumsBean {
        private int albumid;
        private String name;
        private List<AlbumPayRulesBean> albumPayRules;

        public int getAlbumid() {
            return albumid;
        }

        public String getName() {
            return name;
        }

        public List<AlbumPayRulesBean> getAlbumPayRules() {
            return albumPayRules;
        }

        public static class AlbumPayRulesBean {
            private int policy;
            private int price;

            public int getPolicy() {
                return policy;
            }

            public int getPrice() {
                return price;
            }
        }
    }
}
