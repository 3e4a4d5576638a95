/*
 * Writes one FMContent with Java serialization to a fixed file in the same folder as the FM
 * playlist.
 */
package request;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.LogManager;

/**
 * Keeps the FM channel played last in the app's files.
 */
public final class FmContentCache {

    private FmContentCache() {
    }

    /**
     * Synchronized so two writes never overlap; any failure is logged and dropped.
     */
    public static synchronized void cache(FMContent content) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(FmPlaylistStore.file("fm_last_content.dat")))) {
            out.writeObject(content);
        } catch (Exception e) {
            LogManager.error("FmContentCache", "cache: " + e);
        }
    }
}
