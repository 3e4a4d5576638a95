/*
 * Holds the parameters of a channel collect or cancel request; every setter returns this, so calls
 * chain, and unset fields stay 0 or null.
 */
package request;

/**
 * Collects (op 1) or cancels (op 4) an FM channel for the user; the answer is true or false.
 */
public class BooleanRequest extends FmRequest {
    private String channelId;
    /**
     * Any int is stored as given; nothing here limits it to the two ops named above.
     */
    private int opType;
    private int startIndex;
    private int count;

    public String getChannelId() {
        return channelId;
    }

    public BooleanRequest setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public int getOpType() {
        return opType;
    }

    public BooleanRequest setOpType(int opType) {
        this.opType = opType;
        return this;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public BooleanRequest setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    public int getCount() {
        return count;
    }

    public BooleanRequest setCount(int count) {
        this.count = count;
        return this;
    }
}
