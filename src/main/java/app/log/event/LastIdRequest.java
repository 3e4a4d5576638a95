/*
 * Exposes a long last id through its getter and inherits the null log builder.
 */
package app.log.event;

public class LastIdRequest extends CgiRequest {
    private long lastId;

    public long getLastId() {
        return lastId;
    }
}
