/*
 * Sets up the native SuperSound audio engine and exposes its recommended effects and effect
 * switching, with every public method returning early unless DeviceCompat reports feature 6. init
 * takes a background path: when a stored version of at least 2 and a non-empty folder 22 are
 * found, it only starts the engine; otherwise it copies the bundled zip from assets, unzips it
 * into folder 1, records version 2 and then starts the engine. initEngine hands the log, storage
 * and network hooks to SuperSoundConfigure before the JNI calls. setEffect and resetEffect store
 * style and id under the "sec_super_sound" config section, then push them to the local effect
 * control and, when present, the remote player.
 */
package cn.zenrevik.mod.audioeffect.supersound;

import android.content.res.AssetManager;
import android.util.SparseArray;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceCompat;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.ZipUtils;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.RemotePlayController;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;

import app.core.ServiceLocator;

import cn.zenrevik.base.config.ConfigStore;

import com.tencent.qqmusic.supersound.SSRecommendItem;
import com.tencent.qqmusic.supersound.SuperSoundConfigure;
import com.tencent.qqmusic.supersound.SuperSoundConfigure.CommonNotify;
import com.tencent.qqmusic.supersound.SuperSoundConfigure.Downloader;
import com.tencent.qqmusic.supersound.SuperSoundConfigure.DownloaderCallback;
import com.tencent.qqmusic.supersound.SuperSoundConfigure.HTTPRequest;
import com.tencent.qqmusic.supersound.SuperSoundConfigure.HTTPRequestCallback;
import com.tencent.qqmusic.supersound.SuperSoundConfigure.SPListener;
import com.tencent.qqmusic.supersound.SuperSoundConfigure.SuperSoundLog;
import com.tencent.qqmusic.supersound.SuperSoundConfigure.UniteHTTPRequestCallback;
import com.tencent.qqmusic.supersound.SuperSoundConfigure.UniteHttpRequest;
import com.tencent.qqmusic.supersound.SuperSoundJni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SuperSoundManager implements SuperSoundApi {
    private static final String LOG_TAG = "b";
    /**
     * Name of the bundled asset, which is also the file name for the copy written into folder 1
     * and for the older copy that needsExtraction deletes.
     */
    private  String zipFileName = "superSoundV3.zip";
    private SparseArray<List<KwSuperSoundItem>> itemsByType = new SparseArray();
    /**
     * Cached recommend list, either null or non-empty: getRecommendList assigns it only after the
     * native call returned at least one item, so an empty native result leaves it null and the
     * next call asks the engine again.
     */
    private List<KwSuperSoundItem> items = null;
    /**
     * Hook for unified HTTP requests from the engine; here it only writes the url and method to
     * the log.
     */
    private UniteHttpRequest uniteHttpRequest = new UniteHttpRequest() {

        public void requestUnite(String url, String method, String data, UniteHTTPRequestCallback callback) {
            LogManager.info(SuperSoundManager.LOG_TAG, "requestUnite " + url + " " + method + " " + method);
        }

    };

    /**
     * Plain HTTP hook; like the unified one, it only logs the url and method.
     */
    private HTTPRequest httpRequest = new HTTPRequest() {

        @Override
        public void request(int id, String url, String method, HTTPRequestCallback callback) {
            LogManager.info(SuperSoundManager.LOG_TAG, "request " + url + " " + method + " " + method);

        }

    };


    private SuperSoundConfigure.SetEffectCallback setEffectCallback = new SuperSoundConfigure.SetEffectCallback() {

        @Override
        public void onSetEffectCallback(int style, int effectId, int paramsSize) {
            LogManager.info(SuperSoundManager.LOG_TAG, "onSetEffectCallback " + style + " " + effectId + " " + paramsSize);
        }

    };

    /**
     * Download hook; logs the source uri and target path only.
     */
    private Downloader downloader = new Downloader() {

        @Override
        public void download(String uri, String dstFilePath, DownloaderCallback callback) {
            LogManager.info(SuperSoundManager.LOG_TAG, "download " + uri + " " + dstFilePath + " " + dstFilePath);
        }

    };

    /**
     * Left null and passed unchanged to SuperSoundConfigure.setCommonNotify in initEngine.
     */
    private CommonNotify commonNotify = null;

    /**
     * Maps engine log levels onto LogManager: debug goes to info, critical goes to warn, and error
     * and info keep their level.
     */
    private SuperSoundLog superSoundLog = new SuperSoundLog() {

        @Override
        public void SuperSoundErrorLog(String message) {
            LogManager.error(SuperSoundManager.LOG_TAG, message);
        }

        @Override
        public void SuperSoundInfoLog(String message) {
            LogManager.info(SuperSoundManager.LOG_TAG, message);
        }

        @Override
        public void SuperSoundDebugLog(String message) {
            LogManager.info(SuperSoundManager.LOG_TAG, message);
        }

        @Override
        public void SuperSoundCriticalLog(String message) {
            LogManager.warn(SuperSoundManager.LOG_TAG, message);
        }
    };

    /**
     * Backs the engine's key-value storage with the "sec_super_sound" section, the same section
     * that holds SuperSoundVersion and the saved effect keys. getSP yields null for a missing key,
     * and deleteSP writes null through setSP rather than removing the entry.
     */
    private SPListener spListener = new SPListener() {
        @Override
        public String getSP(String key) {
            return ConfigStore.getString("sec_super_sound", key, null);
        }

        @Override
        public void setSP(String key, String value) {
            ConfigStore.putString("sec_super_sound", key, value, false);

        }

        @Override
        public void deleteSP(String key) {
            setSP(key, null);
        }
    };

    /**
     * Runs on a pool thread started by init. The hooks are registered with SuperSoundConfigure
     * first, then the JNI functions are registered, then the two engine paths (folders 22 and 23)
     * are set, and supersound_init comes last.
     */
    private void initEngine() {
        LogManager.info(LOG_TAG, "_init");
        SuperSoundConfigure.setSPListener(spListener);
        SuperSoundConfigure.setSuperSoundLog(superSoundLog);
        SuperSoundConfigure.setCommonNotify(commonNotify);
        SuperSoundConfigure.setDownloader(downloader);
        SuperSoundConfigure.setEffectCallback(setEffectCallback);
        SuperSoundConfigure.setHTTPRequest(httpRequest);
        SuperSoundConfigure.setUniteHTTPRequest(uniteHttpRequest);
        SuperSoundJni.supersound_register_func();
        SuperSoundJni.supersound_init_path(PathUtils.getPath(22),
                PathUtils.getPath(23));
        SuperSoundJni.supersound_init();
    }

    /**
     * Returns true only when the stored SuperSoundVersion is at least 2 and folder 22 lists at
     * least one entry; init then starts the engine without copying. Example: on a first run the
     * version is 0, so this gives false and init copies the zip; version 2 with an empty folder,
     * or one where list returns null, also gives false.
     */
    private boolean needsExtraction() {
        String path = PathUtils.getPath(22);
        String extDir = PathUtils.getPath(1);
        final File   dir = new File(path);
        String[] files = dir.list();
        final int lastVersion = ConfigStore.getInt("sec_super_sound", "SuperSoundVersion", 0);
        // Data from an older version: folder 22 and the zip copy in folder 1 are deleted, and
        // false makes init copy and unzip the asset again.
        if (lastVersion < 2) {
            FileUtils.deleteFile(path);
            FileUtils.deleteFile(extDir + zipFileName);
            return false;
        }
        boolean noFile = files == null || files.length <= 0;
        return !noFile;
    }

    /**
     * Copies the asset zip into folder 1 in 10 KB (10240 byte) chunks, then unzips it there. Open
     * and close errors are swallowed; true only when the whole zip was copied and unzip does not
     * throw.
     */
    private boolean copyAssetZip() {
        AssetManager mgr = App.getApplication().getAssets();
        InputStream is = null;
        try{
            is = mgr.open(zipFileName);
        }catch (Exception e){
        }
        boolean copied = false;
        // If the asset cannot be opened, nothing is written and the method returns false.
        if(is!=null){
            byte[] buff = new byte[1024 * 10];
            int len;
            boolean written = false;
            OutputStream os = null;
            String extDir = PathUtils.getPath(1);
            try{
                os = new FileOutputStream(extDir + zipFileName);
            } catch (IOException e) {
            }
            if(os!=null){
                try{
                    while ((len = is.read(buff)) != -1) {
                        os.write(buff, 0, len);
                    }
                    // Reached only after read returned -1, so a failed read or write leaves
                    // written false and the unzip below is skipped.
                    written = true;
                } catch (IOException e) {
                }
                try{
                    os.close();
                }catch (Exception e){
                }
            }
            try{
                is.close();
            }catch (Exception e){
            }
            File dataFile = new File(extDir, zipFileName);
            if (written && dataFile.exists()) {
                try {
                    ZipUtils.unzip(dataFile.getAbsolutePath(), PathUtils.getPath(1));
                    copied = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return copied;
    }

    @Override
    public void setEffect(int style, int effectId) {
        // On unsupported devices the method returns before anything is stored or applied.
        if (!DeviceCompat.isFeatureSupported(6)) {
            LogFacade.warn(SuperSoundManager.LOG_TAG, "版本不支持，无法使用银河音效");
            return;
        }

        // 将设置结果保存。
        if (UserInfoHelper.syncUserInfo()) {
            // Stored only when syncUserInfo returns true; when it returns false the method exits
            // and neither the config nor the engine changes.
            ConfigStore.putInt("sec_super_sound", "key_effect_id", effectId, false);
            ConfigStore.putInt("sec_super_sound", "key_effect_type", style, false);
        } else {
            LogFacade.warn(SuperSoundManager.LOG_TAG, "非车载VIP，无法使用银河音效");
            return;
        }

        // One bean goes first to the local audio effect control and then to the remote player, so
        // both receive the same type and id.
        SuperSoundEffectBean superSoundEffectBean  =new SuperSoundEffectBean();
        superSoundEffectBean.setId(effectId);
        superSoundEffectBean.setType(style);
        ServiceLocator.getAudioEffectControl().setSuperSoundEffect(superSoundEffectBean);
        RemotePlayController playProxy  =MainService.getPlayProxy();
        // When getPlayProxy returns null, the remote side is skipped and only the local control
        // gets the effect.
        if(playProxy!=null){
            playProxy.setEffect(superSoundEffectBean);
        }
    }

    @Override
    public List<KwSuperSoundItem> getRecommendList() {

        if (!DeviceCompat.isFeatureSupported(6)) {
            LogFacade.warn(LOG_TAG, "版本不支持，无法使用银河音效");
            return null;
        }

        // A cached list is returned as the same instance on every later call, so a caller that
        // modifies it also changes the cache.
        if (items != null && items.size() > 0) {
            return items;
        }else{
            SSRecommendItem[] sssItems = SuperSoundJni.supersound_get_recommend_item_list();
            // Each native item is copied in order into a KwSuperSoundItem: type becomes typeId,
            // showIcon becomes iconUrl and shareImageLink becomes imageUrl. A null or empty native
            // array leaves items null, so null is returned.
            if (sssItems != null && sssItems.length > 0) {
                items = new ArrayList<KwSuperSoundItem>();
                for (SSRecommendItem ssItem : sssItems) {
                    KwSuperSoundItem item = new KwSuperSoundItem();//转换bean
                    item.id = ssItem.id;
                    item.name = ssItem.name;
                    item.description = ssItem.description;
                    item.typeId = ssItem.type;
                    item.iconUrl = ssItem.showIcon;
                    item.imageUrl = ssItem.shareImageLink;
                    items.add(item);
                }
            }
        }

        return items;
    }

    @Override
    public void resetEffect() {
        if (!DeviceCompat.isFeatureSupported(6)) {
            LogFacade.warn(SuperSoundManager.LOG_TAG, "版本不支持，无法使用银河音效");
            return;
        }

        // The stored style survives a reset and only the id becomes 0. Example: after setEffect(3,
        // 17) the config holds type 3 and id 17; resetEffect keeps type 3, sets id 0 and passes
        // (3, 0) to the remote player.
        int styleId = ConfigStore.getInt("sec_super_sound", "key_effect_type", 0);

        int effectId = 0;
        ConfigStore.putInt("sec_super_sound", "key_effect_id", effectId, false);
        ConfigStore.putInt("sec_super_sound", "key_effect_type", styleId, false);
        ServiceLocator.getAudioEffectControl().resetSuperSoundEffect();
        RemotePlayController playProxy  =MainService.getPlayProxy();
        if(playProxy!=null){
            playProxy.resetSuperSoundEffect(styleId,effectId);
        }

    }

    @Override
    public void init() {
        if (!DeviceCompat.isFeatureSupported(6)) {
            LogFacade.warn(LOG_TAG, "版本不支持，无法使用银河音效");
            return;
        }
        // Both branches run on KwThreadPool with JobType.IMMEDIATELY, so init returns before the
        // engine is ready.
        if (needsExtraction()) {

            //不需要解压
            KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable(){
                @Override
                public void run() {
                    initEngine();
                }
            });

        } else {
            // 从assets拷贝并解压资源后再初始化
            KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, new Runnable(){

                @Override
                public void run() {
                    boolean result = copyAssetZip();
                    LogManager.info(SuperSoundManager.LOG_TAG,"copyFile: " + result);
                    // A failed copy leaves SuperSoundVersion unchanged and the engine
                    // uninitialized, so the next init tries the copy again. Version 2 is written
                    // before initEngine, so later runs take the reuse branch once folder 22 has
                    // entries.
                    if(result){
                        ConfigStore
                                .putInt("sec_super_sound", "SuperSoundVersion", 2,false);
                        initEngine();
                    }
                }
            });
        }
    }
}
