/*
 * CgiRequest subtype holding an id array, stored and returned by reference without copying.
 */
package app.log.event;

public class LongArrayEvent extends CgiRequest{

    private long[] ids;

    public long[] getIds() {
        return ids;
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }
}
