/*
 * CgiRequest subtype with a settable count plus seven value hooks whose bodies are empty.
 */
package app.log.event;

public class CounterEvent extends CgiRequest {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * These hooks and the ones below ignore their argument, so a subclass must override them to
     * react.
     */
    public void onDuration(long value){

    }

    public void onTitle(String value){

    }

    public void onIndex(int value) {
    }

    public void onUrl(String value){

    }

    public void onSize(long value){

    }

    public void onOffset(long value){

    }

    public void onStart(long value) {

    }
}
