/*
 * Saves and loads the FM play list as one Java-serialized ArrayList in the app's files folder.
 * Both methods lock the class, so a load never reads a save that is half written.
 */
package request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.LogManager;

/**
 * Keeps the FM play list in the app's files, so it is there again after a restart.
 */
public final class FmPlaylistStore {
    private static final String TAG = "FmPlaylistStore";

    private FmPlaylistStore() {
    }

    /**
     * Package-private so FmContentCache can place its file in the same folder.
     */
    static File file(String name) {
        return new File(App.getApplication().getFilesDir(), name);
    }

    /**
     * The saved list, empty when there is none.
     */
    @SuppressWarnings("unchecked")
    public static synchronized List<FMContent> load() {
        File f = file("fm_playlist.dat");
        if (!f.exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // The list that is read is copied, so callers get their own mutable list; a corrupt
            // file or a wrong type falls to the catch and an empty list.
            return new ArrayList<>((List<FMContent>) in.readObject());
        } catch (Exception e) {
            LogManager.error(TAG, "load: " + e);
            return new ArrayList<>();
        }
    }

    public static synchronized void save(List<FMContent> list) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file("fm_playlist.dat")))) {
            // Copying first means the stored object is always an ArrayList, whatever list type the
            // caller passes.
            out.writeObject(new ArrayList<>(list));
        } catch (Exception e) {
            LogManager.error(TAG, "save: " + e);
        }
    }
}
