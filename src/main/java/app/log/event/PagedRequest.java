/*
 * Stores pn and rn in its own pageNo and pageSize fields through overridden accessors, and states
 * the null log builder explicitly.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

/**
 * 需要分页的请求
 *
 * */
public class PagedRequest extends CgiRequest{
    private int pageNo;
    private int pageSize;

    @Override
    public int getPn() {
        return pageNo;
    }

    @Override
    public int getRn() {
        return pageSize;
    }

    @Override
    public void setPn(int pn){
        this.pageNo = pn;
    }

    @Override
    public void setRn(int rn){
        this.pageSize = rn;
    }

    /**
     * Returns null, as the base class does, so these paged requests carry no log label.
     */
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return null;
    }
}
