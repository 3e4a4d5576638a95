/*
 * Logs as MUSIC_LIST in NEW mode. Its explicit no-argument constructor does nothing beyond what
 * the default constructor does.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class NewMusicRequest extends CgiRequest {

    public NewMusicRequest(){

    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("NEW");
    }
}
