/*
 * Holds three keyword strings, first, second and third, each with its own setter. It logs as
 * SEARCH in the mode named by SearchMode.ALL.
 */
package app.log.event;

import cn.zenrevik.base.log.SearchMode;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;

public class SearchAllRequest extends CgiRequest {

    /**
     * The fields are declared in the order third, first, second, which has no effect on behaviour.
     * Each one stays null until its setter runs.
     */
    private String thirdKeyword;
    private String firstKeyword;
    private String secondKeyword;

    public String getThirdKeyword() {
        return thirdKeyword;
    }

    public String getFirstKeyword() {
        return firstKeyword;
    }

    public String getSecondKeyword() {
        return secondKeyword;
    }

    public void setThirdKeyword(String thirdKeyword) {
        this.thirdKeyword = thirdKeyword;
    }

    public void setFirstKeyword(String firstKeyword) {
        this.firstKeyword = firstKeyword;
    }

    public void setSecondKeyword(String secondKeyword) {
        this.secondKeyword = secondKeyword;
    }

    /**
     * None of the three keywords is put on the builder; only the label and the mode are set.
     */
    @Override
    public CgiLogReporter.CgiLogBuilder getCgiProperties() {
        return new CgiLogReporter.CgiLogBuilder("SEARCH").setSearchMode(SearchMode.ALL.name());
    }
}
