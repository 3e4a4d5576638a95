package cn.zenrevik.mod.download.video;

/**
 * Where a downloaded video (MV) is kept on the device.
 */
public interface LocalVideoStore {
    /** The file of the downloaded video with that key (whether it exists is the caller's check). */
    String getFilePath(String key);
}
