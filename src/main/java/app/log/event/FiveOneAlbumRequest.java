/*
 * Adds no fields; its log builder labels it ALBUM in FIVE_ONE mode.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class FiveOneAlbumRequest extends CgiRequest {
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("ALBUM").setAlbumMode("FIVE_ONE");
    }
}
