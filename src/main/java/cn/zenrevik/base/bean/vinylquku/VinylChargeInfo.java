package cn.zenrevik.base.bean.vinylquku;

/**
 * Whether the vinyl albums are free for now (the limited-free answer).
 */
public class VinylChargeInfo {
    private boolean free;

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
