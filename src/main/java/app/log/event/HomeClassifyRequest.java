/*
 * Adds no fields; logging labels it SONG_LIST in HOME_CLASSIFY mode.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class HomeClassifyRequest extends CgiRequest{
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SONG_LIST").setSonglistMode("HOME_CLASSIFY");
    }
}
