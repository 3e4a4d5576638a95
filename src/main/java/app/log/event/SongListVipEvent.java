/*
 * CgiRequest subtype holding a settable list id, logged under SONG_LIST with songlist mode VIP.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class SongListVipEvent extends CgiRequest {

    private String listId;

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    /**
     * The list id stored on this event is not added to the returned builder.
     */
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SONG_LIST")
                .setSonglistMode("VIP");
    }
}
