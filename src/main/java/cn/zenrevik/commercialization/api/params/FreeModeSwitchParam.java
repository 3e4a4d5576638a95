package cn.zenrevik.commercialization.api.params;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

import app.log.event.CgiRequest;

public class FreeModeSwitchParam extends CgiRequest {
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return null;
    }
}
