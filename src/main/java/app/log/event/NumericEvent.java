/*
 * CgiRequest subtype with a count getter and seventeen value hooks whose bodies are empty.
 */
package app.log.event;

public class NumericEvent extends CgiRequest{

    /**
     * getCount reads this field; the class declares no setter for it, so it starts at 0.
     */
    private int count;

    public int getCount() {
        return count;
    }

    /**
     * Hooks ignore their argument; the Integer-typed ones accept null without error because the
     * value is never unboxed.
     */
    public void onDuration(long value){

    }

    public void onTitle(String value){

    }

    public void onSize(long value){

    }

    public void onUrl(String value){

    }

    public void onName(String value){

    }

    public void onIndex(Integer value){

    }

    public void onPosition(Integer value){

    }

    public void onKeyword(String value){

    }

    public void onOffset(long value){

    }

    public void onLimit(Integer value){

    }

    public void onStart(long value){

    }

    public void onPage(Integer value) {

    }

    public void onEnd(long value){

    }

    public void onCode(Integer value){

    }

    public void onTag(String value){

    }

    public void onText(String value){

    }

    public void onFlag(Integer value){

    }

}
