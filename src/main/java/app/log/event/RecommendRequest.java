/*
 * Exposes an int category through a getter and logs as RECOMMEND. The category is not passed to
 * the builder.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

/**
 * 可以带参数的请求
 *
 * */
public class RecommendRequest extends CgiRequest {

    private int category;

    public int getCategory() {
        return category;
    }

    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("RECOMMEND");
    }
}
