package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

/**
 * Holds a radio id, but the builder below uses only the RADIO_MUSIC mode, not the id.
 */
public class RadioMusicEvent extends CgiRequest{

    private long radioId;

    public long getRadioId() {
        return radioId;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST")
                .setMusicListMode("RADIO_MUSIC");
    }
}
