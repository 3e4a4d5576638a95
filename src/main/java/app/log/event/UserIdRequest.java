package app.log.event;

/**
 * 只带userId参数的请求
 *
 * */
public class UserIdRequest extends CgiRequest {
    /**
     * Stays 0 until set; inherits the null log builder.
     */
    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
