/*
 * Exposes a long array of ids through a getter only, and has no log builder of its own.
 */
package app.log.event;

public class IdListRequest extends CgiRequest {
    private long[] ids;

    public long[] getIds() {
        return ids;
    }
}
