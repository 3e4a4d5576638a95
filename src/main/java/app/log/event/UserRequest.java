package app.log.event;

public class UserRequest extends CgiRequest {
    /**
     * Stays null until setKeyword is called; no log builder.
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
