package request;

/**
 * Asks for the details of one FM channel.
 */
public class FmInfoRequest extends FmRequest {
    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public FmInfoRequest setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    @Override
    public String getParam() {
        return channelId;
    }
}
