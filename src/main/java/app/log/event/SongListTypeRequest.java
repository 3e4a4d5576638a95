/*
 * Holds a list type string and chooses its log mode by comparing that string with the values of
 * FetchSongListType.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.open.base.FetchSongListType;

/**
 * 有新歌排行榜①和经典热歌排行榜②两种类型
 *
 * */
public class SongListTypeRequest extends CgiRequest {
    private String listType;

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * The value of Hot gives SONG_LIST in HOT mode and the value of New gives SONG_LIST in NEW
     * mode. The Hot check runs first.
     */
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        if (FetchSongListType.Hot.getValue().equals(listType)) {
            return new CgiLogReporter.CgiLogBuilder("SONG_LIST").setSonglistMode("HOT");
        } else if (FetchSongListType.New.getValue().equals(listType)) {
            return new CgiLogReporter.CgiLogBuilder("SONG_LIST").setSonglistMode("NEW");
        }
        // Reached for any listType that matches neither value, in which case no log builder is
        // returned.
        return null;
    }
}
