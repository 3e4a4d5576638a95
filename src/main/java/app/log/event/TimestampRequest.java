package app.log.event;

public class TimestampRequest extends CgiRequest {
    /**
     * Id of the billboard whose songs are asked for; 0 until set.
     */
    private long billboardId;

    public long getBillboardId() {
        return billboardId;
    }

    public void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }
}
