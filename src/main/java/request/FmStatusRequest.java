package request;

/**
 * Asks whether the user has collected one FM channel; the answer's data holds the state (1 for
 * collected) under the field that getParam names.
 */
public class FmStatusRequest extends FmRequest {
    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public FmStatusRequest setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    /**
     * Name of the data field that holds the collect state.
     */
    @Override
    public String getParam() {
        return "isCollect";
    }
}
