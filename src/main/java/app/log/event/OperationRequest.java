/*
 * Has the same shape as ActionRequest: a target id and an int action type named by getActionName,
 * with no log builder.
 */
package app.log.event;

public class OperationRequest extends CgiRequest {
    private String targetId;
    private int actionType;

    public String getTargetId() {
        return targetId;
    }

    /**
     * 1 gives "ADD" and 2 gives "DEL"; any other value gives an empty string.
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

    public void setActionType(int action) {
        this.actionType = action;
    }
}
