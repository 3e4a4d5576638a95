/*
 * Stateless CgiRequest subtype logged under SONG_LIST with songlist mode ZONE_AUDIO_RADIO_MORE,
 * built fresh per call.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class ZoneRadioMoreEvent extends CgiRequest{

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SONG_LIST")
                .setSonglistMode("ZONE_AUDIO_RADIO_MORE");
    }
}
