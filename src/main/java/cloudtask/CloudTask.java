package cloudtask;

/**
 * One queued cloud list operation, stored in table_cloud_task until it is done. type is the
 * operation: 1 create a list, 2 delete a list, 3 add songs, 4 remove songs. The song ids are
 * stored as one comma-separated text (the rids column).
 */
public class CloudTask {
    /** Row id in table_cloud_task; 0 until the task is stored. */
    public long id;
    /** Cloud id of the list; 0 or less while the list has none yet. */
    public long listId;
    public String listName;
    public int type;
    public long[] musicIds;

    public void setMusicIds(Long[] ids) {
        musicIds = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            musicIds[i] = ids[i];
        }
    }

    /** The song ids joined with commas, or "" when there are none. */
    public String getRids() {
        StringBuilder builder = new StringBuilder();
        if (musicIds != null) {
            for (long rid : musicIds) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(rid);
            }
        }
        return builder.toString();
    }

    /** Reads the song ids back from their stored text; entries that are not numbers are skipped. */
    public void setRids(String rids) {
        if (rids == null || rids.isEmpty()) {
            musicIds = null;
            return;
        }
        String[] parts = rids.split(",");
        long[] ids = new long[parts.length];
        int count = 0;
        for (String part : parts) {
            try {
                ids[count] = Long.parseLong(part.trim());
                count++;
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        musicIds = java.util.Arrays.copyOf(ids, count);
    }

    public String getContent() {
        return getRids();
    }

    @Override
    public String toString() {
        return "CloudTask{id=" + id + ", type=" + type + ", listId=" + listId + ", listName=" + listName
                + ", rids=" + getRids() + "}";
    }
}
