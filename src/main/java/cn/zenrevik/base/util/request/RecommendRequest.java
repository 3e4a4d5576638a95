package cn.zenrevik.base.util.request;

/**
 * One page of recommended books. ChangtingUrlUtils builds its URL.
 */
public class RecommendRequest extends UrlRequest {
    private boolean vip;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
