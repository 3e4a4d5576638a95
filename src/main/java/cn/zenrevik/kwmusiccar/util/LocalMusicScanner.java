/*
 * Builds and keeps in memory the local-music groupings (by artist, by storage volume, called
 * "disk", and by parent folder), all derived from the list named by ListType.LIST_LOCAL_ALL, and
 * keeps them in step with storage changes. A broadcast receiver reacts to media and USB events: an
 * attach starts a delayed scan of the new path through the scan module, and any other event stops
 * a playing song under the path and prunes songs under it through scanDirectory. Scan results go
 * into "local.all", after which refreshLists clears and rebuilds the three groupings, while
 * finished downloads are added one by one through the same addTo helpers. registerScanReceiver
 * must run before any of these notices can arrive, and unregisterScanReceiver undoes it. Most
 * methods begin with a SwordSwitches bit test; when the bit is set and SwordProxy reports support,
 * the method returns at once, with the proxy's result where it returns a value, instead of running
 * its body.
 */
package cn.zenrevik.kwmusiccar.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.SparseArray;

import app.core.ServiceLocator;
import app.download.model.MusicDownloadItem;
import app.listener.empty.EmptyMusicListListener;
import app.listener.MusicArrayListener;
import app.listener.MusicListLoadListener;
import app.listener.MusicListener;
import app.playback.MusicSource;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.StorageUtils;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.kwmusiccar.KwAppConstants;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.playcontrol.MusicPlayer;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import event.EventType;
import app.message.MessageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 关于本地音乐list的创建都在这里，
 * 1. 音乐扫描，会调用 refreshLists
 */
public class LocalMusicScanner {

    /**
     * Holder-class singleton: the JVM creates the instance when getInstance first touches this
     * class, and class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static LocalMusicScanner instance = new LocalMusicScanner();
    }

    /**
     * Returns the holder's single instance unless the switch test yields a supported proxy result,
     * in which case that result is returned instead.
     */
    public static LocalMusicScanner getInstance() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[619] >> 3 & 1) > 0) {
            SwordProxyResult spr = SwordProxy.proxyOneArg(null, null, 4956);
            if (spr.isSupported) {
                return (LocalMusicScanner) spr.result;
            }
        }
        return SingletonHolder.instance;
    }

    /**
     * Set true when scanPaths queues a scan and cleared either when the scan module delivers its
     * result or when the module is already ready. It is volatile so that a write from a callback
     * is seen by isScanning callers on other threads.
     */
    private volatile boolean scanPending = false;

    public boolean isScanning(){
        return scanPending;
    }

    /**
     * Guards scanDirectory. The worker sets it at the start of its run and clears it at the end,
     * and a call made while it is set returns without queueing anything.
     */
    private boolean tempScanning;

    /**
     * Registration and unregistration must pass this same object, so it is created once per
     * scanner.
     */
    private ScanReceiver scanReceiver = new ScanReceiver();

    /**
     * Handles the media and USB actions added to the filter in registerScanReceiver. An attach
     * leads to a scan, and every other action is treated as a removal.
     */
    private class ScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[608] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{context, intent}, this, 4872).isSupported) {
                return;
            }

            String action = intent.getAction();
            // Stays null when the intent carries no data URI. Otherwise it holds the path part of
            // the file URI, for example the mount point of the volume.
            String path = null;

            if (intent.getData() != null) {
                path = intent.getData().getPath();
            }

            LogFacade.debug("LocalMusicScanUtils", "action : " + action + ",path=" + path);

            // Attach branch. Resolved storage paths are marked stale so the next lookup re-reads
            // the volumes, and then only the new path is scanned.
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

                //标记可重新解析路径
                StorageUtils.pathsResolved = false;
                //有新设备插上，USB等
                LogManager.info("LocalMusicScanUtils", " ScanReceiver onReceive 正在扫描新设备，请稍等... ");
                // Wraps the single path in a one-element list because scanPaths takes a list.
                List<String> filterPath = Arrays.asList(path);
                scanPaths(filterPath);

            } else {
                // Removal branch: eject, removed, unmounted, bad removal and USB detached. The
                // scan module is refreshed only if it is ready, playback is stopped when the
                // current song lives under the path, and then the song list is pruned.
                if (ServiceLocator.getScanModule().isReady()) {
                    ServiceLocator.getScanModule().refresh();
                }
                MusicPlayer iPlayer = ServiceLocator.getPlayController();
                Music playMusic = iPlayer.getCurrentMusic();
                if (iPlayer.getStatus() == PlayProxy.Status.PLAYING && playMusic != null) {
                    // The song must lie under the path. For example, path "/mnt/usb" stops a
                    // playing "/mnt/usb/a.mp3" but not "/mnt/usb2/a.mp3".
                    if (StringUtils2.isNotEmpty(playMusic.filePath) && StringUtils2.isNotEmpty(path) && FileUtils.isSubPath(path, playMusic.filePath)) {
                        iPlayer.pause();
                        iPlayer.stop();
                    }
                }
                // Drops from the all-songs list every entry under this path, and every entry whose
                // file is now missing or unreadable, then rebuilds the groupings.
                scanDirectory(path);
            }
        }
    }

    /**
     * Registered for MUSIC_LIST events. When the all-songs, artist or disk list reports it has
     * loaded, the groupings are rebuilt from the all-songs list. Loads of any other list are
     * ignored.
     */
    private EmptyMusicListListener listChangeListener = new EmptyMusicListListener() {
        @Override
        public void onListLoaded(String name, List<Music> include, List<Music> exclude) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[604] >> 6 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{name, include, exclude}, this, 4839).isSupported) {
                return;
            }

            if (ListType.LIST_LOCAL_ALL.getName().equals(name)
                    || ListType.LIST_LOCAL_ARTIST.getName().equals(name)
                    || ListType.LIST_LOCAL_DISK.getName().equals(name)) {
                refreshLists();
            }
        }

        // Lets the base listener handle the URL first, then rebuilds the groupings for any URL,
        // whatever list it belongs to.
        @Override
        public void onUrl(String url) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[604] >> 0 & 1) > 0 && SwordProxy.proxyOneArg(url, this, 4833).isSupported) {
                return;
            }

            super.onUrl(url);
            refreshLists();
        }
    };

    /**
     * Artist groups in the order each artist was first seen. It holds the same objects as
     * artistMap, and both are cleared together in rebuildArtistLists.
     */
    private ArrayList<MusicListMem> artistLists = new ArrayList<MusicListMem>();

    /**
     * Artist group looked up by the hashCode of the artist string, where an empty string stands
     * for songs without an artist. The capacity of 500 only pre-sizes the array.
     */
    private SparseArray<MusicListMem> artistMap = new SparseArray<MusicListMem>(500);

    /**
     * Disk groups in insertion order. After a rebuild the root-disk group added by addRootDisk is
     * always first.
     */
    private ArrayList<MusicListMem> diskLists = new ArrayList<>();

    /**
     * Disk group looked up by the hashCode of the volume root string that getDiskRoot returns.
     */
    private SparseArray<MusicListMem> diskMap = new SparseArray<>(500);

    /**
     * Folder group looked up by the hashCode of the song's parent path.
     */
    private SparseArray<MusicListMem> pathMap = new SparseArray<>(500);

    /**
     * Folder groups in insertion order, except that the group titled with the download-folder
     * label is inserted at the front.
     */
    private ArrayList<MusicListMem> pathLists = new ArrayList<>();

    /**
     * Registered for DOWNLOAD events. Only the error callback and the item-selected callback do
     * any work.
     */
    private MusicListener downloadObserver = new MusicListener() {

        @Override
        public void onMusic(Music music, int errorNo, String reason) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[609] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{music, errorNo, reason}, this, 4880).isSupported) {
                return;
            }

            // Error code -7 goes to the album-payment check and 109 to the book-charge check.
            // Every other code is ignored.
            if (errorNo == -7) {
                JumpUtils.checkAlbumPayForMusic(music);
            } else if (errorNo == 109) {
                JumpUtils.checkBookCharge(music);
            }
        }

        @Override
        public void onIndex(int index) {

        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onItemSelected(MusicDownloadItem item) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[606] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 4851).isSupported) {
                return;
            }

            LogManager.info("LocalMusicScanUtils", String.format(" IDownloadObserver_OnStateChanged music:%s downloadState:%s", item.music.name, item.state));
            // Only a download in the Finished state is added to the groupings. Other state changes
            // are only logged.
            if (item.state == DownloadState.Finished) {
                onDownloadFinished(item);
            }

        }

        @Override
        public void onItemChanged(MusicDownloadItem item) {

        }
    };

    static {
        // 创建一个始终返回 1 的比较器，未被使用
        new Comparator<MusicList>() {
            @Override
            public int compare(MusicList first, MusicList second) {
                return 1;
            }
        };
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private LocalMusicScanner() {

    }

    /**
     * Marks a scan as pending, then posts a task that runs after 1000 ms. At that point the paths
     * are handed to the scan module only if it is not yet ready; otherwise the pending flag is
     * simply cleared. The paths list is captured by the task and read when the task runs, not when
     * this method is called.
     */
    public void scanPaths(final List<String> paths) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[627] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(paths, this, 5020).isSupported) {
            return;
        }

        scanPending  = true;
        MessageManager.getInstance().postDelayed(1000, new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[605] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4843).isSupported) {
                    return;
                }

                if (!ServiceLocator.getScanModule().isReady()) {
                    ServiceLocator.getScanModule().loadPlaylist(paths, true, new MusicSource.PageLoadCallback() {
                        @Override
                        public void onResult(final boolean success, final int total, final int page, final ArrayList<Music> musics) {
                            byte[] switches1 = SwordSwitches.switches1;
                            if (switches1 != null && (switches1[606] >> 4 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{success, total, page, musics}, this, 4853).isSupported) {
                                return;
                            }

                            // Songs are inserted at position 0 of "local.all" before refreshLists
                            // runs, because the rebuild reads that list. The LOCAL_SCAN listeners
                            // then get the same success flag, total, page and songs.
                            scanPending = false;
                            ServiceLocator.getListMgr().insertMusics("local.all", musics, 0);
                            refreshLists();
                            MessageManager.getInstance().send(EventType.LOCAL_SCAN, new MessageManager.MessageTask<MusicArrayListener>() {
                                @Override
                                public void handle() {
                                    byte[] switches1 = SwordSwitches.switches1;
                                    if (switches1 != null && (switches1[605] >> 3 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4844).isSupported) {
                                        return;
                                    }

                                    current.onMusicsLoaded(success, total, page, musics);
                                }
                            });
                        }

                        @Override
                        public void onPageLoaded(final boolean clear, final int page, final int total, final ArrayList<Music> musics) {

                        }

                        // Before any results arrive, LOCAL_SCAN listeners are told to clear their
                        // current items, so the later onMusicsLoaded does not add to a stale
                        // array.
                        @Override
                        public void onStart() {
                            byte[] switches1 = SwordSwitches.switches1;
                            if (switches1 != null && (switches1[605] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4845).isSupported) {
                                return;
                            }

                            MessageManager.getInstance().send(EventType.LOCAL_SCAN, new MessageManager.MessageTask<MusicArrayListener>() {
                                @Override
                                public void handle() {
                                    byte[] switches1 = SwordSwitches.switches1;
                                    if (switches1 != null && (switches1[603] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4832).isSupported) {
                                        return;
                                    }

                                    current.onArrayClear();
                                }
                            });
                        }
                    }, EventManager.getScanConfig());
                } else {
                    scanPending = false;
                }
            }
        });
    }

    /**
     * Returns true when it started a scan, which happens only while the scan module is not ready,
     * and false otherwise. It first prunes missing or unreadable songs, then scans every storage
     * directory that exists and can be read. For example, with two mounted volumes of which one is
     * unreadable, a single path is passed to scanPaths.
     */
    public boolean startScan() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[625] >> 6 & 1) > 0) {
            SwordProxyResult spr = SwordProxy.proxyOneArg(null, this, 5007);
            if(spr.isSupported) {
                return((boolean) (spr.result));
            }
        }

        if (!ServiceLocator.getScanModule().isReady()) {
            // With a null path the "under the removed path" test in scanDirectory is skipped, so
            // only the file-existence and readability checks apply.
            scanDirectory(null);
            List<File> dirs = StorageUtils.getStorageDirs();
            List<String> paths = new ArrayList<String>();
            for (File item : dirs) {
                if (item.exists() && item.canRead()) {
                    paths.add(item.getAbsolutePath());
                }
            }
            scanPaths(paths);
            return true;
        }

        return false;
    }

    /**
     * Marks the song's file as present and adds it to all three groupings. It holds the monitor on
     * this, the same lock that refreshLists and findList use, so the incremental add cannot
     * interleave with a rebuild or a lookup.
     */
    public void onDownloadFinished(MusicDownloadItem item) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[654] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(item, this, 5238).isSupported) {
            return;
        }

        Music music = item.music;
        music.localFileState = Music.LocalFileState.EXIST;
        synchronized (this) {
            addToArtist(music);
            addToPath(music);
            addToDisk(music);
        }
    }

    /**
     * Subscribes both message listeners and registers the receiver. It returns what
     * Activity.registerReceiver returns, which is a matching sticky intent or null.
     */
    public Intent registerScanReceiver(Activity activity) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[620] >> 7 & 1) > 0) {
            SwordProxyResult spr = SwordProxy.proxyOneArg(activity, this, 4968);
            if(spr.isSupported) {
                return((Intent) (spr.result));
            }
        }

        MessageManager.getInstance().register(EventType.DOWNLOAD, downloadObserver);
        MessageManager.getInstance().register(EventType.MUSIC_LIST, listChangeListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // With a data scheme on the filter, Android matches only intents whose data URI has the
        // "file" scheme. Intents of these actions that carry no such URI do not reach the
        // receiver.
        filter.addDataScheme("file");

        return activity.registerReceiver(scanReceiver, filter);
    }

    /**
     * The receiver removal is wrapped so that an unregistered receiver, for which Android throws,
     * does not stop the message listeners from being unsubscribed.
     */
    public void unregisterScanReceiver(Activity activity) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[622] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(activity, this, 4978).isSupported) {
            return;
        }

        try{
            activity.unregisterReceiver(scanReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }

        MessageManager.getInstance().unregister(EventType.DOWNLOAD, downloadObserver);
        MessageManager.getInstance().unregister(EventType.MUSIC_LIST, listChangeListener);
    }

    /**
     * Prunes the all-songs list on a pool worker. When a scan is already running the call is
     * dropped, not queued.
     */
    public void scanDirectory(final String path) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[623] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(path, this, 4992).isSupported) {
            return;
        }

        if (tempScanning) {
            return;
        }

        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY,new Runnable() {

            @Override
            public void run() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[604] >> 7 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4840).isSupported) {
                    return;
                }

                tempScanning = true;
                String lowerPath = FileUtils.normalizePath(path);
                MusicList list = ServiceLocator.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName());
                List<Music> excludes = new ArrayList<Music>();
                // A missing or empty all-songs list leaves everything untouched, and the flag is
                // still cleared at the end.
                if (list != null && !list.isEmpty()) {
                    final int size = list.size();
                    for (int i = 0; i < size; i++) {
                        // Each entry has its own try, so an entry that throws is skipped and the
                        // loop goes on with the next one.
                        try {
                            Music m = list.getMusic(i);
                            String filePath = m.filePath;
                            // An entry is excluded when its path lies under the removed path,
                            // when its file is missing or unreadable, when it has an empty path,
                            // or when it lies under lowerPath.
                            if (!TextUtils.isEmpty(path) && (filePath.equals(path) || FileUtils.isSubPath(path, filePath))) {
                                excludes.add(list.getMusic(i));
                            } else {
                                File file = null;
                                if (!TextUtils.isEmpty(filePath)) {
                                    file = new File(filePath);
                                }
                                if (file == null || !file.exists() || !file.canRead() || FileUtils.isSubPath(lowerPath, filePath)) {
                                    excludes.add(list.getMusic(i));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The source module and the groupings are touched only when at least one song
                    // was excluded.
                    if (excludes.size() > 0) {
                        try {
                            // The excluded songs are removed from the source module and
                            // "list.temporary", then the groupings are rebuilt. Any failure here
                            // is logged.
                            ServiceLocator.getSourceModule().removeMusic(excludes, false);
                            ServiceLocator.getListMgr().removeMusics("list.temporary", excludes);
                            refreshLists();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                tempScanning = false;
            }
        });
    }

    /**
     * Wraps the single song in a one-element list and deletes it through deleteMusics.
     */
    public void deleteMusic(MusicList list, Music m, ListType listType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[649] >> 7 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{list, m, listType}, this, 5200).isSupported) {
            return;
        }

        List<Music> musics = new ArrayList<Music>();
        musics.add(m);
        deleteMusics(list, musics, listType);
    }

    /**
     * Removes the songs from the given in-memory list, when it is one, and from the source module.
     * The groupings are rebuilt when the list is left empty, and MUSIC_LIST listeners are told the
     * list's type reloaded, with null include and exclude lists.
     */
    public void deleteMusics(MusicList list, List<Music> musics, ListType listType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[650] >> 5 & 1) > 0 && SwordProxy.proxyMoreArgs(new Object[]{list, musics, listType}, this, 5206).isSupported) {
            return;
        }

        if (list instanceof MusicListMem) {
            ((MusicListMem) list).removeMusics(musics);
        }
        ServiceLocator.getSourceModule().removeMusicAndLog(musics);

        if (list.size() == 0) {
            refreshLists();
        }

        MessageManager.getInstance().send(EventType.MUSIC_LIST, new MessageManager.MessageTask<MusicListLoadListener>() {

            @Override
            public void handle() {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[605] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4846).isSupported) {
                    return;
                }

                // For the all-songs, artist and disk types, this notice reaches
                // listChangeListener, which calls refreshLists again.
                current.onListLoaded(list.getType().getName(), null, null);
            }
        });

    }

    /**
     * Looks up one group under the same lock as the rebuilds. Disk and folder groups are matched
     * by getImage() and artist groups by getTitle(). Any other list type, or no match, gives null.
     * The first matching group wins.
     */
    public MusicList findList(String listId, ListType type) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[651] >> 5 & 1) > 0) {
            SwordProxyResult spr = SwordProxy.proxyMoreArgs(new Object[]{listId, type}, this, 5214);
            if(spr.isSupported) {
                return((MusicList) (spr.result));
            }
        }

        synchronized (this) {

            List<MusicListMem> musicLists = null;

            switch (type) {
                case LIST_LOCAL_ARTIST:
                    musicLists = getArtistLists();
                    break;
                case LIST_LOCAL_DISK:
                    musicLists = getDiskLists();
                    break;
                case LIST_LOCAL_PATH:
                    musicLists = getPathLists();
                    break;
            }

            if (musicLists != null && type != ListType.LIST_LOCAL_ARTIST) {
                for (int i = 0; i < musicLists.size(); i++) {
                    MusicList musicList = musicLists.get(i);
                    if (!TextUtils.isEmpty(musicList.getImage()) && musicList.getImage().equals(listId)) {
                        return musicList;
                    }
                }
            } else if (musicLists != null) {
                for (int i = 0; i < musicLists.size(); i++) {
                    MusicList musicList = musicLists.get(i);
                    if (!TextUtils.isEmpty(musicList.getTitle()) && musicList.getTitle().equals(listId)) {
                        return musicList;
                    }
                }
            }

            return null;
        }
    }

    // One rebuild at a time: a scan's result calls this on the scan worker while the list-loaded
    // notice for the same songs calls it on the main thread.
    public synchronized void refreshLists() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[619] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 4959).isSupported) {
            return;
        }

        // When there is no all-songs list, the method returns and the previous groupings stay as
        // they were.
        MusicList musicList = ServiceLocator.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName());
        if (musicList == null) {
            return;
        }
        rebuildArtistLists();
        rebuildDiskLists();
        rebuildPathLists();
    }

    /**
     * Clears both artist structures and re-adds every song from the all-songs list, so a group
     * whose songs are gone disappears. Songs are grouped in list order, so the first song of each
     * artist sets that group's cover.
     */
    private void rebuildArtistLists() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[638] >> 1 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5106).isSupported) {
            return;
        }

        MusicList list = ServiceLocator.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName());
        if (list != null) {
            artistLists.clear();
            artistMap.clear();
            List<Music> musics = list.toList();
            if (musics != null) {
                for (Music music : musics) {
                    addToArtist(music);
                }
            }
        }
    }

    /**
     * The root-disk group is added before any song, so it is always first in diskLists and exists
     * even when no song lives on that volume.
     */
    private void rebuildDiskLists() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[628] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5027).isSupported) {
            return;
        }

        MusicList list = ServiceLocator.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName());
        if (list != null) {
            diskLists.clear();
            diskMap.clear();
            addRootDisk();
            List<Music> musics = list.toList();
            if (musics != null) {
                for (Music music : musics) {
                    addToDisk(music);
                }
            }
        }
    }

    /**
     * Clears both folder structures and re-adds every song, so folders with no remaining songs
     * drop out.
     */
    private void rebuildPathLists() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[642] >> 2 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5139).isSupported) {
            return;
        }

        MusicList list = ServiceLocator.getListMgr().findList(ListType.LIST_LOCAL_ALL.getName());
        if (list != null) {
            pathLists.clear();
            pathMap.clear();
            List<Music> musics = list.toList();
            if (musics != null) {
                for (Music music : musics) {
                    addToPath(music);
                }
            }
        }
    }

    /**
     * Creates the group for the volume returned by PathUtils.getDir(0), keyed by the hashCode of
     * its absolute path. A song whose getDiskRoot returns that same string joins this group
     * instead of creating a new one.
     */
    private void addRootDisk() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[636] >> 6 & 1) > 0 && SwordProxy.proxyOneArg(null, this, 5095).isSupported) {
            return;
        }

        MusicListMem list = createListMem(ListType.LIST_LOCAL_DISK);
        String rootPath = PathUtils.getDir(0);
        File file = new File(rootPath);
        list.setSubtitle("本地音乐");
        list.setDescription(rootPath);
        diskMap.put(file.getAbsolutePath().hashCode(), list);
        diskLists.add(list);
    }

    /**
     * Adds the song to its artist's group, creating the group on first sight. A null or empty
     * artist uses the empty-string key. A song already in the group, according to indexOfMusic, is
     * not added twice. For example, two songs by "A" give one group of two songs, with the cover
     * taken from the first.
     */
    private void addToArtist(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[639] >> 5 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5118).isSupported) {
            return;
        }

        String artist = "";
        if (StringUtils2.isNotEmpty(music.artist)) {
            artist = music.artist;
        }
        MusicListMem list = artistMap.get(artist.hashCode());
        if (list != null) {
            if(-1 == list.indexOfMusic(music))
                list.addMusic(music);
        } else {
            list = createListMem(ListType.LIST_LOCAL_ARTIST);
            list.setName("local." + "artist");
            list.setSubtitle(artist);
            list.setCoverUrl(music.coverUrl);
            list.addMusic(music);
            artistMap.put(artist.hashCode(), list);
            artistLists.add(list);
        }
    }

    /**
     * Adds the song to the group of its volume root. The static field isHideUSBDisk is read by
     * reflection, and a missing field or any failure leaves it false.
     */
    private void addToDisk(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[629] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5037).isSupported) {
            return;
        }

        String root = getDiskRoot(music);
        int key = root.hashCode();
        MusicListMem list = diskMap.get(key);
        boolean isHideUSBDisk = false;
        try {
            isHideUSBDisk = (Boolean) KwAppConstants.class.getField("isHideUSBDisk").get(KwAppConstants.class);
        } catch (Exception e) {

        }
        // An existing group always receives the song. When isHideUSBDisk is true no new group is
        // created, so a song whose root has no group yet is left out of the disk grouping.
        if (list != null) {
            if(-1 == list.indexOfMusic(music))
                list.addMusic(music);
        } else {
            if (!isHideUSBDisk) {
                list = createListMem(ListType.LIST_LOCAL_DISK);
                list.setDescription(root);
                list.setName("local." + "disk");
                File file = new File(root);
                File file1 = new File(PathUtils.getDir(0));
                // The volume from getDir(0) gets the local-music label, and any other root gets
                // its last path segment. For example, "/mnt/usb1" becomes "usb1".
                if (file.equals(file1)) {
                    list.setSubtitle("本地音乐");
                } else {
                    list.setSubtitle(file.getName());
                }
                list.addMusic(music);
                diskMap.put(key, list);
                diskLists.add(list);
            }
        }
    }

    /**
     * Adds the song to the group for its parent folder. A null song is ignored, and a null
     * filePath is replaced with "" on the Music object itself, which puts the song in the group
     * for the "" folder. For example, "/sdcard/Music/a.mp3" goes to the folder "/sdcard/Music"
     * with the subtitle "Music" and the name "path" followed by that folder's hashCode.
     */
    private void addToPath(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[644] >> 4 & 1) > 0 && SwordProxy.proxyOneArg(music, this, 5157).isSupported) {
            return;
        }

        if(null == music)
            return;
        if(null == music.filePath) {
            music.filePath = "";
        }
        String path = getParentPath(music.filePath);
        MusicListMem list = pathMap.get(path.hashCode());
        if (list != null) {
            if(-1 == list.indexOfMusic(music))
                list.addMusic(music);
        } else {
            list = createListMem(ListType.LIST_LOCAL_PATH);
            list.setDescription(path);
            list.setName("path" + path.hashCode());
            list.setSubtitle(getFolderName(path));
            list.addMusic(music);
            pathMap.put(path.hashCode(), list);
            // The group whose title equals the download-folder label from getFolderName is placed
            // at index 0, and all others are appended.
            if(list.getTitle().equals("酷我下载目录")) {
                pathLists.add(0, list);
            } else {
                pathLists.add(list);
            }
        }
    }

    private MusicListMem createListMem(ListType listType) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[641] >> 5 & 1) > 0) {
            SwordProxyResult spr = SwordProxy.proxyOneArg(listType, this, 5134);
            if(spr.isSupported) {
                return((MusicListMem) (spr.result));
            }
        }

        return new MusicListMem(listType);
    }

    /**
     * Returns everything before the last '/'. "/a/b.mp3" gives "/a", "/a.mp3" gives "", and a path
     * without any '/' such as "b.mp3" is returned unchanged.
     */
    private String getParentPath(String path) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[647] >> 1 & 1) > 0) {
            SwordProxyResult spr = SwordProxy.proxyOneArg(path, this, 5178);
            if(spr.isSupported) {
                return((String) (spr.result));
            }
        }

        if(null == path)
            return null;
        int index = path.lastIndexOf('/');
        String fileName = path;
        if (index != -1) {
            fileName = path.substring(0, index);
        }
        return fileName;
    }

    /**
     * Returns the download-folder label when the directory from PathUtils.getDir(2) ends with this
     * path, with or without a trailing '/'. Otherwise it returns the text after the last '/'. For
     * example, "/sdcard/Music" gives "Music", and a path without '/' is returned unchanged.
     */
    private String getFolderName(String path) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[648] >> 0 & 1) > 0) {
            SwordProxyResult spr = SwordProxy.proxyOneArg(path, this, 5185);
            if(spr.isSupported) {
                return((String) (spr.result));
            }
        }

        if(null == path)
            return null;
        String localPath = PathUtils.getDir(2);
        if (localPath != null && (localPath.endsWith(path + "/") || localPath.endsWith(path))) {
            return "酷我下载目录";
        }
        int index = path.lastIndexOf('/');
        String fileName = path;
        if (index != -1) {
            fileName = path.substring(index + 1, path.length());
        }
        return fileName;
    }

    /**
     * Picks the first storage directory that is a real path prefix of the song's file, meaning it
     * is followed by a separator. For example, with the volume "/mnt/usb", the file
     * "/mnt/usb/a.mp3" maps to "/mnt/usb", but "/mnt/usb2/a.mp3" is skipped because the next
     * character is "2". Without a match, the root is the first path segment, so "/data/x/a.mp3"
     * gives "/data". An empty path gives "other".
     */
    private String getDiskRoot(Music music) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[633] >> 4 & 1) > 0) {
            SwordProxyResult spr = SwordProxy.proxyOneArg(music, this, 5069);
            if(spr.isSupported) {
                return((String) (spr.result));
            }
        }

        String path = music.filePath;
        List<File> dirs = StorageUtils.getStorageDirs();
        String root = "other";
        for (File item : dirs) {
            String volumePath = item.getAbsolutePath();
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(volumePath) || !path.startsWith(volumePath)
                    || path.length() < volumePath.length() + 1) {
                continue;
            }
            String nextChar = path.substring(volumePath.length(), volumePath.length() + 1);
            if (File.separator.equals(nextChar)) {
                root = volumePath;
                break;
            }
        }
        if (root.equals("other") && !TextUtils.isEmpty(path) && path.length() > 1 && path.contains(File.separator)) {
            root = path.substring(0, path.indexOf(File.separator, 1));
        }
        return root;
    }

    /**
     * Returns the field itself rather than a copy, so callers see later clears and additions made
     * by rebuilds and downloads.
     */
    public final List<MusicListMem> getArtistLists() {
        return artistLists;
    }

    /**
     * Returns the live disk list, which after a rebuild starts with the root-disk group.
     */
    public List<MusicListMem> getDiskLists() {
        return diskLists;
    }

    /**
     * Returns the live folder list, where the download-folder group, when present, sits at the
     * front.
     */
    public final List<MusicListMem> getPathLists() {
        return pathLists;
    }

}
