/*
 * Static access point to the app's services. The audio effect manager and control, super sound and
 * favorite requester are built when the class initializes; the download, radio, scan, setting,
 * source and stat modules are built on first request and then cached. Play manager, play
 * controller and list manager come from their holders or factory on every call and are not cached
 * here.
 */
package app.core;

import cn.zenrevik.mod.audioeffect.AudioEffectControl;
import cn.zenrevik.mod.audioeffect.AudioEffectControlImpl;
import cn.zenrevik.mod.audioeffect.AudioEffectMgr;
import cn.zenrevik.mod.audioeffect.AudioEffectMgrImpl;
import cn.zenrevik.mod.audioeffect.supersound.SuperSoundApi;
import cn.zenrevik.mod.audioeffect.supersound.SuperSoundManager;
import cn.zenrevik.mod.download.DownloadManagerImpl;
import cn.zenrevik.mod.download.DownloadTaskManager;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.playcontrol.FmPlayer;
import cn.zenrevik.mod.playcontrol.FmPlayerHolder;
import cn.zenrevik.mod.playcontrol.MusicPlayer;
import cn.zenrevik.mod.playcontrol.MusicPlayerHolder;
import cn.zenrevik.mod.radio.RadioManager;
import cn.zenrevik.mod.radio.RadioMgrImpl;
import cn.zenrevik.mod.setting.SettingManager;
import cn.zenrevik.mod.setting.SettingStore;
import cn.zenrevik.mod.userinfo.FavoriteRequester;
import cn.zenrevik.unkeep.mod.scan.DirectoryScanner;
import cn.zenrevik.unkeep.mod.userinfo.FavoriteFetcher;
import listmanager.ListManagerFactory;
import app.musiclist.LocalMusicRemover;
import app.musiclist.MusicRemover;
import app.playback.MusicSource;
import search.HistoryStore;
import search.HistoryStoreImpl;

public class ServiceLocator {
    /**
     * Built during class initialization, so the first use of ServiceLocator creates these objects
     * even if no getter for them is called.
     */
    private static AudioEffectMgr audioEffect = new AudioEffectMgrImpl();
    private static AudioEffectControl audioEffectControl = new AudioEffectControlImpl();
    private static DownloadTaskManager downloadModule = null;
    private static RadioManager radioModule = null;
    /**
     * Declared as MusicSource; getScanModule fills it with a DirectoryScanner.
     */
    private static MusicSource scanModule = null;
    private static SettingStore settingModule = null;
    private static MusicRemover sourceModule = null;
    private static HistoryStore statModule = null;
    private static SuperSoundApi superSound = new SuperSoundManager();
    private static FavoriteRequester favoriteRequester = new FavoriteFetcher();

    public static AudioEffectMgr getAudioEffect() {
        return audioEffect;
    }

    public static MusicSource getScanModule() {
        if (scanModule == null) {
            scanModule = new DirectoryScanner();
        }
        return scanModule;
    }

    public static DownloadTaskManager getDownloadModule() {
        if (downloadModule == null) {
            downloadModule = new DownloadManagerImpl();
            // reset runs only once, right after creation; later calls return the cached instance
            // untouched.
            downloadModule.reset();
        }
        return downloadModule;
    }

    /**
     * FmPlayer here is the imported playcontrol type, not app.core.FmPlayer, because a single-type
     * import shadows a same-named class of this package.
     */
    public static FmPlayer getPlayManager() {
        return FmPlayerHolder.getInstance();
    }

    public static AudioEffectControl getAudioEffectControl() {
        return audioEffectControl;
    }

    public static IListMgr getListMgr() {
        return ListManagerFactory.getInstance();
    }

    /**
     * Returns a LocalMusicRemover, created on the first call.
     */
    public static MusicRemover getSourceModule() {
        if (sourceModule == null) {
            sourceModule = new LocalMusicRemover();
        }
        return sourceModule;
    }

    /**
     * TemporaryListPlayer casts this result to PlayControlImpl, so the holder's instance must be
     * of that type for that caller.
     */
    public static MusicPlayer getPlayController() {
        return MusicPlayerHolder.getInstance();
    }

    public static RadioManager getRadioModule() {
        if (radioModule == null) {
            radioModule = new RadioMgrImpl();
            // As with the download module, reset follows creation once.
            radioModule.reset();
        }
        return radioModule;
    }

    public static HistoryStore getStatModule() {
        if (statModule == null) {
            statModule = new HistoryStoreImpl();
        }
        return statModule;
    }

    public static SettingStore getSettingModule() {
        if (settingModule == null) {
            settingModule = new SettingManager();
        }
        return settingModule;
    }

    public static SuperSoundApi getSuperSound() {
        return superSound;
    }

    public static FavoriteRequester getFavoriteRequester() {
        return favoriteRequester;
    }
}
