package cn.zenrevik.kwmusiccar.host;

import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/**
 * The device's storage manager lists the device's own volume (its external storage) from the
 * start, as a device's does from boot, so the app's first look at the volumes (KwApp.onCreate,
 * whose list StorageUtils keeps) finds it. Registered for every run in robolectric.properties
 * ({@code shadows=}).
 */
@Implements(StorageManager.class)
public class HostStorageManager extends ShadowStorageManager {

    public HostStorageManager() {
        File volume = Environment.getExternalStorageDirectory();
        if (getStorageVolume(volume) == null) {
            addStorageVolume(new StorageVolumeBuilder("primary", volume, "storage", Process.myUserHandle(),
                    Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        }
    }
}
