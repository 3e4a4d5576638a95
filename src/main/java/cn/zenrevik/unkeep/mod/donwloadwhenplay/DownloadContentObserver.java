/*
 * Watches for content changes through Android's ContentObserver and, on each change, reloads the
 * play-cache records from the database through DownloadWhenPlayMgr.refresh. Callbacks run on the
 * Handler passed to the constructor.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogManager;

public class DownloadContentObserver extends ContentObserver {

    public DownloadContentObserver(Handler handler) {
        super(handler);
        LogManager.info("DownloadContentObserver", "DownloadContentObserver 初始化");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        LogManager.info("DownloadContentObserver", "isMainProcess:" + App.getInstance().isMainProcess());
        LogManager.info("DownloadContentObserver", "DownloadContentObserver onChange LastPathSegment:" + uri.getLastPathSegment());
        DownloadWhenPlayMgr.getInstance().refresh();
    }
}
