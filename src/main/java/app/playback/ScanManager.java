/*
 * Lazily created singleton that wraps one lazily created FileScanner and forwards listener, start
 * and cancel calls to it. rescan starts a new scan with the same arguments, and stopScan cancels
 * while dropping the boolean result. The instance and the scanner are both created under one
 * shared lock, with a check before and after locking, so concurrent first calls build only one of
 * each.
 */
package app.playback;

import app.scan.ScanListener;

import cn.zenrevik.unkeep.mod.scan.FileScanner;

import java.util.List;

public class ScanManager {
    private static volatile ScanManager instance;
    private static Object lock = new Object();

    private FileScanner scanner;

    public static ScanManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ScanManager();
                }
            }
        }
        return instance;
    }

    private FileScanner getScanner() {
        if (scanner == null) {
            synchronized (lock) {
                if (scanner == null) {
                    scanner = new FileScanner();
                }
            }
        }
        return scanner;
    }

    public void setListener(ScanListener listener) {
        getScanner().setListener(listener);
    }

    public boolean startScan(List<String> folders, PlaybackConfig config) {
        return getScanner().startScan(folders, config);
    }

    public boolean rescan(List<String> folders, PlaybackConfig config) {
        return startScan(folders, config);
    }

    public void stopScan() {
        cancelScan();
    }

    public boolean cancelScan() {
        return getScanner().cancel();
    }
}
