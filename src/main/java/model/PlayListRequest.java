package model;

import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * The ad position and play list content an ad request asks ads for.
 */
public class PlayListRequest {
    public String source;
    public String sourceId;
    /** The ad position id. */
    public int version;
    /** How many ads are asked for. */
    public int pageSize;
    public List<Music> musics;
    public PlayListPage playList;

    /**
     * The page of a play list that is shown.
     */
    public static class PlayListPage {
        public long id;
        public String name;
        public int pageSequence;
        public int begin;
        public int end;
    }
}
