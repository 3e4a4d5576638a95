package cn.zenrevik.base.util.request;

/**
 * One page of the user's orders. ChangtingUrlUtils builds its URL.
 */
public class OrderListRequest extends UrlRequest {
    private int orderType;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
