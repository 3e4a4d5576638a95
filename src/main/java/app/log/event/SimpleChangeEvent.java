/*
 * CgiRequest subtype with empty index and label change hooks.
 */
package app.log.event;

public class SimpleChangeEvent extends CgiRequest{

    public void onIndexChanged(Integer value){

    }

    public void onLabelChanged(String value) {
    }
}
