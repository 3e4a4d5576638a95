package app.log.event;

/**
 * Plain holder for an item type code and an item id. Both stay 0 until their setters are called.
 */
public class CountTimeEvent extends CgiRequest {

    private int itemType;
    private long itemId;

    public long getItemId() {
        return itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
