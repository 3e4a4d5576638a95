package cloudops;

/**
 * Creates (action type 4) or deletes (action type 2) a cloud list.
 */
public class MusicListSyncOperation extends CloudOperation {
    private int actionType;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
