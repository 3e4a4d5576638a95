package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

/**
 * Holds a duration, but the builder below uses only the RADIO_MUSIC mode, not the duration.
 */
public class RadioMusicEvent extends CgiRequest{

    private long duration;

    public long getDuration() {
        return duration;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST")
                .setMusicListMode("RADIO_MUSIC");
    }
}
