/*
 * Pairs the action string, sent as the query's action parameter, with the callback whose chapters
 * are queried.
 */
package cn.zenrevik.changtingkit.verify;

public class ChargeRequest {
    private String action;
    public ChargeCallback task;
    public ChargeRequest(String action, ChargeCallback task) {
        this.action = action;
        this.task = task;
    }
    public String getAction() {
        return action;
    }
}
