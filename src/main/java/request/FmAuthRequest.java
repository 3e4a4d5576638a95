package request;

/**
 * Asks for the play URL of one MV.
 */
public class FmAuthRequest extends FmRequest {
    private long mvId;

    public long getMvId() {
        return mvId;
    }

    public void setMvId(long mvId) {
        this.mvId = mvId;
    }
}
