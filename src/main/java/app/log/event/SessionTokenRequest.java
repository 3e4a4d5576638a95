/*
 * Exposes a keyword string through a getter only and inherits the null log builder.
 */
package app.log.event;

public class SessionTokenRequest extends CgiRequest {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
