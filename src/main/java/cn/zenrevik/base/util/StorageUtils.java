/*
 * Finds storage volumes and tracks whether external storage is mounted. getStorageDirs builds a
 * list of volume roots once and caches it. It asks StorageManager for volume paths by reflection,
 * falls back to listing the children of /storage or /mnt, then adds a fixed set of USB and sdcard
 * mount points that exist. isSdcardAvailable registers a broadcast receiver on its first call.
 * That receiver updates the mounted flags and notifies IStorageObserver listeners through
 * MessageManager on each mount or unmount broadcast.
 */
package cn.zenrevik.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogFacade;

import app.message.MessageManager;
import event.EventType;
import observers.IStorageObserver;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StorageUtils {

    /**
     * Set on the first getStorageDirs call. Together with a non-null list, it makes later calls
     * return the cached list without rescanning.
     */
    public static boolean pathsResolved = false;
    private static volatile boolean sdcardAvailable;
    /**
     * Cached result of getStorageDirs, returned as the same list object each time, so a caller
     * that changes the list changes the cache.
     */
    private static List<File> ret = null;
    /**
     * Set before registering. isSdcardAvailable checks it, so only its first call registers a
     * receiver.
     */
    private static boolean storageReceiverRegistered = false;
    /**
     * Tracks the last broadcast seen: true after a mount action, false after an unmount.
     */
    private static volatile boolean mediaMounted = false;

    protected static boolean isVolumeMounted(Context context, String volume) {
        if (volume == null) {
            return false;
        }
        StorageManager storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeState is reached by reflection. Any failure, such as a missing method or an
            // invocation error, is printed and the volume counts as not mounted.
            Method getVolumeState = storageManager.getClass().getMethod(
                    "getVolumeState", String.class);

            String state = (String) getVolumeState.invoke(storageManager,
                    volume);
            return Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<VolumeInfo> getVolumeInfos(Context context) {
        List<VolumeInfo> infos = new LinkedList<VolumeInfo>();
        String volumePaths[] = null;
        try {
            StorageManager storageManager = (StorageManager) context
                    .getSystemService(Context.STORAGE_SERVICE);
            Method getVolumePaths = storageManager.getClass().getMethod(
                    "getVolumePaths");

            // If the reflected call fails, volumePaths stays null and an empty list is returned.
            volumePaths = (String[]) getVolumePaths.invoke(storageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (volumePaths != null && volumePaths.length > 0) {
            for (int i = 0; i < volumePaths.length; i++) {
                String path = volumePaths[i];
                VolumeInfo volumeInfo = new VolumeInfo();
                // The label is the text after the last slash; for example, /storage/emulated/0
                // gives 0.
                volumeInfo
                        .setLabel(path.substring(path.lastIndexOf("/") + 1));
                volumeInfo.setMountPoint(path);
                // Each path queries its own mount state, so one reflection lookup happens per
                // volume.
                volumeInfo.setMounted(isVolumeMounted(context, path));
                infos.add(volumeInfo);
            }
        }
        return infos;
    }

    public static File getStorageRoot() {
        // Prefers /storage and falls back to /mnt when /storage does not exist; the fallback is
        // returned even if it is missing too.
        File root = new File("/storage");
        if (!root.exists()) {
            root = new File("/mnt");
        }
        return root;
    }

    /**
     * The path of the storage volume at the index in {@link #getStorageDirs()}, or "" when there
     * is none.
     */
    public static String getStoragePath(int index) {
        List<File> dirs = getStorageDirs();
        // An index out of range, a negative index or a null list gives "" instead of throwing.
        return dirs != null && index >= 0 && index < dirs.size() ? dirs.get(index).getAbsolutePath() : "";
    }

    public static List<File> getStorageDirs() {
        // The cache is used only when both the flag and the list are set; a null list forces a
        // fresh scan.
        if (ret != null && pathsResolved) {
            return ret;
        }
        pathsResolved = true;
        File root = getStorageRoot();
        // On API 14 and later the reflected volume list is used, and an empty list falls back to
        // listing the root's children.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            List<VolumeInfo> infoList = getVolumeInfos(App.getApplication());
            if (infoList == null || infoList.size() < 1) {
                ret = FileUtils.listChildFiles(root.getAbsolutePath());
            } else {
                ret = new ArrayList<File>();
                for (VolumeInfo volumeInfo : infoList) {
                    File volumePath = new File(volumeInfo.getMountPoint());
                    ret.add(volumePath);
                }
            }
        } else {
            ret = FileUtils.listChildFiles(root.getAbsolutePath());
        }
        // Each extra mount point is added only if it exists and is not already listed. File.equals
        // compares path names, so the same directory under another spelling is added again.
        ArrayList<File> filers = new ArrayList<File>();
        filers.add(new File("/mnt/media_rw/udisk"));
        filers.add(new File("/mnt/udisk"));
        filers.add(new File("/mnt/udisk2"));
        filers.add(new File("/storage/emulated/sdcard"));
        for (File filer : filers) {
            if (filer.exists() && !ret.contains(filer)) {
                ret.add(filer);
            }
        }
        return ret;
    }

    public static void registerMediaReceiver() {
        storageReceiverRegistered = true;
        sdcardAvailable = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file URI, so the filter must name the file scheme for them to
        // match.
        filter.addDataScheme("file");
        App.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    // Updated before the event is sent, so observers read the state of this
                    // broadcast.
                    mediaMounted = Intent.ACTION_MEDIA_MOUNTED.equals(action);
                    MessageManager.getInstance().send(
                            EventType.STORAGE_STATE,
                            new MessageManager.MessageTask<IStorageObserver>() {
                                @Override
                                public void handle() {
                                    // Each observer registered for STORAGE_STATE receives the
                                    // static flag as it stands when the task runs.
                                    current.onMountChanged(mediaMounted);
                                }
                            });

                    // Both actions in the filter pass this test, so sdcardAvailable is read again
                    // from Environment after each broadcast.
                    if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                            || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                        sdcardAvailable = Environment.MEDIA_MOUNTED
                                .equals(Environment.getExternalStorageState());
                    }

                }
            }
        }, filter);
    }

    public static boolean isSdcardAvailable() {
        // The first call registers the receiver, which also records the initial state, so the
        // returned value is correct even before any broadcast arrives.
        if (!storageReceiverRegistered) {
            registerMediaReceiver();
        }
        LogFacade.info(
                "ma501",
                "sdcard state:" + Environment.getExternalStorageState()
                        + "avaliable==" + sdcardAvailable);
        return sdcardAvailable;
    }
}
