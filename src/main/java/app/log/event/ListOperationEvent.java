/*
 * CgiRequest subtype holding a list id and an integer operation code.
 */
package app.log.event;

public class ListOperationEvent extends CgiRequest {

    private String listId;
    private int operation;

    public String getListId() {
        return listId;
    }

    /**
     * Code 1 gives add and 2 gives delete; any other code, including the unset default 0, gives an
     * empty string.
     */
    public String getOperationName() {
        switch (operation) {
            case 1:
                return "add";
            case 2:
                return "delete";
            default:
                return "";
        }
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }
}
