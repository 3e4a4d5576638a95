package request;

/**
 * Asks for the video home feed after the given ids.
 */
public class FmHomeRequest extends FmRequest {
    private long firstId;
    private long secondId;

    public long getFirstId() {
        return firstId;
    }

    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }

    public long getSecondId() {
        return secondId;
    }

    public void setSecondId(long secondId) {
        this.secondId = secondId;
    }
}
