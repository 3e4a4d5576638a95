package app.log.event;

public class UserRequest extends CgiRequest {
    /**
     * Stays null until setUserName is called; no log builder.
     */
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
