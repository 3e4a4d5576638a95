package app.log.event;

public class SessionTokenRequest extends CgiRequest {
    /**
     * Read-only from outside; the inherited log builder is null.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
