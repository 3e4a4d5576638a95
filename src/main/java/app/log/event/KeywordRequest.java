package app.log.event;

public class KeywordRequest extends CgiRequest {
    /**
     * Stays null until set; inherits the null log builder.
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
