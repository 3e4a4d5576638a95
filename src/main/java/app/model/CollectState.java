package app.model;

/**
 * Outcome of a collect (favourite) request: the server's code and message.
 */
public class CollectState {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
