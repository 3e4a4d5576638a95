/*
 * Holds one long resource id, which is 0 until set, and inherits the null log builder.
 */
package app.log.event;

/**
 * 只带resourceId参数的请求
 *
 * */
public class ResourceIdRequest extends CgiRequest {
    private long resourceId;

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }
}
