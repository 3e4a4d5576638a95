/*
 * Holds a long tag id and logs as SONG_LIST in TAG mode. The tag id is not passed to the builder.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class TagSongRequest extends CgiRequest {
    private long tagId;

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SONG_LIST").setSonglistMode("TAG");
    }
}
