/*
 * Holds a song list id and logs as MUSIC_LIST in SONGLIST mode, without passing the id.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

/**
 * 带songlistId参数的请求实例
 *
 * */
public class SongListRequest extends CgiRequest {
    private long songListId;

    public long getSongListId() {
        return songListId;
    }

    public void setSongListId(long songListId) {
        this.songListId = songListId;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("SONGLIST");
    }
}
