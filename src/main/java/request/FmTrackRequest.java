package request;

/**
 * Asks for the program schedule of one FM channel.
 */
public class FmTrackRequest extends FmRequest {
    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public FmTrackRequest setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    /**
     * The channel id is this request's parameter.
     */
    @Override
    public String getParam() {
        return channelId;
    }
}
