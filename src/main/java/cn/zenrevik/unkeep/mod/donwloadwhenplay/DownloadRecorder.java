/*
 * Contract for recording downloaded items and reloading stored records.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

public interface DownloadRecorder {

    void addRecord(DownloadedItem downloadedItem);

    void refresh();
}
