/*
 * Base of the request types. It keeps pn, rn and a filter type as plain ints, and by default
 * returns no log builder; many subclasses override that method to label the request.
 */
package app.log.event;

import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class CgiRequest {
    /**
     * pn and rn are read and written only through overridable accessors. PagedRequest and
     * PagedListRequest replace those accessors with their own fields, so these two fields stay 0
     * in those subclasses.
     */
    private int pn;
    private int rn;
    private int filterType;

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getPn() {
        return pn;
    }

    public int getRn() {
        return rn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    /**
     * Returns null, so a caller gets null from every subclass that does not override this method.
     */
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return null;
    }
}
