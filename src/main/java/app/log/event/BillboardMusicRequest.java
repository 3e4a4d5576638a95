/*
 * Holds one billboard id and logs as MUSIC_LIST in BILLBOARD mode without passing the id.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

/**
 * 带billboardId参数的请求实例
 *
 * */
public class BillboardMusicRequest extends CgiRequest {
    public long getBillboardId() {
        return billboardId;
    }

    public void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }

    /**
     * Declared after its accessors; it stays 0 until setBillboardId is called.
     */
    private long billboardId;

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("MUSIC_LIST").setMusicListMode("BILLBOARD");
    }
}
