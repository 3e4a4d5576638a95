/*
 * Receives content-change callbacks on the Handler given at construction and evicts one memoized
 * setting: the changed URI's last path segment is passed as the key to deleteCache on the setting
 * module obtained from ServiceLocator.
 */
package cn.zenrevik.mod.setting;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.core.ServiceLocator;
import cn.zenrevik.base.log.LogManager;

public class SettingObserver extends ContentObserver {
    public SettingObserver(Handler handler) {
        super(handler);
        LogManager.info("MultiProcessObserver", "MultiProcessObserver 初始化");
    }

    @Override
    public void onChange(boolean isSelfChange, Uri uri) {
        super.onChange(isSelfChange, uri);
        String name = uri.getLastPathSegment();
        LogManager.info("MultiProcessObserver", "MultiProcessObserver onChange with uri LastPathSegment:" + uri.getLastPathSegment());
        ServiceLocator.getSettingModule().deleteCache(name);
    }
}
