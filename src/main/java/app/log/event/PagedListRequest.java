/*
 * Replaces the base pn and rn accessors with its own pageNo and pageSize fields, so the fields in
 * the base class are never touched here.
 */
package app.log.event;

public class PagedListRequest extends CgiRequest {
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
    public void setPn(int pageNo){
        this.pageNo = pageNo;
    }

    @Override
    public void setRn(int pageSize){
        this.pageSize = pageSize;
    }
}
