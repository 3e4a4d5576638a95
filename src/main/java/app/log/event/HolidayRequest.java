/*
 * Has a holiday id with only a getter, and logs as SONG_LIST in HOLIDAY mode without passing that
 * id.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class HolidayRequest extends CgiRequest {
    private long holidayId;

    public long getHolidayId() {
        return holidayId;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SONG_LIST")
                .setSonglistMode("HOLIDAY")
                ;
    }
}
