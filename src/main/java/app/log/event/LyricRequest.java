/*
 * Holds a song id and logs as LYRIC with no mode. The id is not passed to the builder.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

/**
 * 带songId参数的请求实例
 *
 * */
public class LyricRequest extends CgiRequest {
    private long songId;

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("LYRIC");
    }
}
