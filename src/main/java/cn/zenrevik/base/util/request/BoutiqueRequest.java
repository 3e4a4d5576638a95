package cn.zenrevik.base.util.request;

/**
 * One page of the boutique books. ChangtingUrlUtils builds its URL.
 */
public class BoutiqueRequest extends UrlRequest {
    private int pt;

    public int getPt() {
        return pt;
    }

    public void setPt(int pt) {
        this.pt = pt;
    }
}
