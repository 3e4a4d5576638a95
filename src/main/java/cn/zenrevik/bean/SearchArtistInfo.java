package cn.zenrevik.bean;

import java.util.List;

/** One page of an audiobook artist search: the artists and the total found. */
public class SearchArtistInfo {
    private int total;
    private List<ArtistBean> artists;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setArtists(List<ArtistBean> artists) {
        this.artists = artists;
    }
}
