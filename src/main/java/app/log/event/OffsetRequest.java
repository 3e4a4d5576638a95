/*
 * Holds one long music id and inherits the null log builder.
 */
package app.log.event;

/**
 * 带歌曲id参数的请求
 *
 * */
public class OffsetRequest extends CgiRequest {
    private long musicId;

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }
}
