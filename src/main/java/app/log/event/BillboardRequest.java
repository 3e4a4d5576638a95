/*
 * Adds no fields; only its log builder, labelled BILLBOARD_LIST, differs from the base request.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

/**
 * 完全不需要记录任何参数的请求
 *
 * */
public class BillboardRequest extends CgiRequest {
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("BILLBOARD_LIST");
    }
}
