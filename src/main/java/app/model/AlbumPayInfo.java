package app.model;

/**
 * Pay rule of an album: price, policy and whether VIP covers it.
 */
public class AlbumPayInfo {
    private int price;
    private boolean vip;
    private int policy;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getPolicy() {
        return policy;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }
}
