/*
 * Adds no fields; its log builder labels it SONG_LIST in ZONE_MUSIC_RADIO_MORE mode.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class ZoneRadioMoreRequest extends CgiRequest {
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SONG_LIST")
                .setSonglistMode("ZONE_MUSIC_RADIO_MORE");
    }
}
