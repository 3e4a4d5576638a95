/*
 * Holds one long item id with a getter and a setter, and inherits the null log builder.
 */
package app.log.event;

/**
 * 带item_id参数的请求
 * */
public class ItemIdRequest extends CgiRequest {
    private long itemId;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
}
