/*
 * CgiRequest subtype whose two change hooks, for count and name, have empty bodies.
 */
package app.log.event;

public class ChangeNotifyEvent extends CgiRequest{

    public void onCountChanged(Integer value){}
    public void onNameChanged(String value){}
}
