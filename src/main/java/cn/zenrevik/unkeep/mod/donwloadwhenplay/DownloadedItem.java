/*
 * Holds one cached download record: rid, file path, time, last-use time and size, with getters,
 * setters and a toString used in log messages. The manager keys its maps by rid and file path, and
 * both the manager and the default strategy order items by time, not by lastUseTime.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

public class DownloadedItem {

    private long rid;
    private String filePath;
    /**
     * This is the eviction key: the item with the smallest time is evicted first.
     */
    private long time;
    private long lastUseTime;
    private long size;

    public String getFilePath() {
        return filePath;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public long getRid() {
        return rid;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "DownloadedItem{" +
                "rid=" + rid +
                ", filePath='" + filePath + '\'' +
                ", time=" + time +
                ", lastUseTime=" + lastUseTime +
                ", size=" + size +
                '}';
    }
}
