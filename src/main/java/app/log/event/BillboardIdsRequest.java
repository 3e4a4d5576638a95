/*
 * Carries an array of billboard ids, which is stored and returned as the same array reference. It
 * logs as BILLBOARD_LIST without the ids.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

/**
 * 带billboardIds参数的请求实例
 *
 * */
public class BillboardIdsRequest extends CgiRequest {
    private long[] billboardIds;

    public long[] getBillboardIds() {
        return billboardIds;
    }

    public void setBillboardIds(long[] billboardIds) {
        this.billboardIds = billboardIds;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("BILLBOARD_LIST");
    }
}
