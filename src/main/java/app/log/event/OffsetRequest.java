package app.log.event;

/**
 * 有带offset参数的请求示例
 *
 * */
public class OffsetRequest extends CgiRequest {
    /**
     * Starts at 0; inherits the null log builder from CgiRequest.
     */
    private long offset;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
