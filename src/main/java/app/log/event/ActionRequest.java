/*
 * A CgiRequest that carries a target id and an int action type, which getActionName turns into a
 * name, and that keeps the base class's null log builder.
 */
package app.log.event;

/**
 * 只带targetId和actionType参数的请求
 *
 * */
public class ActionRequest extends CgiRequest {
    private String targetId;
    private int actionType;

    public String getTargetId() {
        return targetId;
    }

    /**
     * Maps 1 to "ADD" and 2 to "DEL". Any other value, including 0 when the type was never set,
     * gives an empty string.
     */
    public String getActionName() {
        switch (actionType) {
            case 1:
                return "ADD";
            case 2:
                return "DEL";
        }
        return "";
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
