/*
 * Answers quality questions for the player: whether switching is allowed, which quality a song
 * actually plays at, which qualities a picker should offer, and their display names.
 * getActualQuality combines the listen-quality setting, the song's minimum quality and its
 * available resources. getQualityOptions builds the picker on top of that result and marks the
 * matching entry as selected. fetchQualityAndMvFlag requests song data by rid, and a later
 * callback copies quality and MV flags into the caller's Music objects. Most methods first test a
 * bit of SwordSwitches.switches1; when it is set and SwordProxy reports isSupported, the proxy's
 * result is returned and the code below is skipped.
 */
package cn.zenrevik.kwmusiccar.util;

import app.core.ToastUtils;
import android.text.TextUtils;
import android.util.SparseArray;

import app.core.ServiceLocator;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.MusicQualityUtil;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.kwmusiccar.ad.AdManager;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityItem;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.service.MainService;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PlayMusicUtils {

    /**
     * Display names keyed by MusicQuality ordinal, filled once in the static block and read only
     * through getQualityName.
     */
    private static SparseArray<String> qualityNames;

    static {
        qualityNames= new SparseArray<>();
        qualityNames.append(MusicQuality.AUTO.ordinal(),"自动");
        qualityNames.append(MusicQuality.FLUENT.ordinal(),"流畅音质");
        qualityNames.append(MusicQuality.HIGHQUALITY.ordinal(),"高品音质");
        qualityNames.append(MusicQuality.PERFECT.ordinal(),"超品音质");
        qualityNames.append(MusicQuality.LOSSLESS.ordinal(),"无损音质");
        qualityNames.append(MusicQuality.HIRES.ordinal(),"Hi-Res音质");
    }

    /**
     * 是否可以切换音质
     */
    public static boolean canSwitchQuality() {
        // When this bit is set and the proxy supports the call, its Boolean replaces every check
        // below; the same guard, each with its own bit and id, opens most methods in this class.
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[623] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 4987);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // The checks run in order and stop at the first failure, each showing its own toast, so a
        // false result comes with exactly one message: no current song, then a song with rid 0,
        // then no network.
        Music curMusic = ServiceLocator.getPlayController().getCurrentMusic();
        if (curMusic == null) {
            ToastUtils.show("当前无歌曲不能切换音质");
            return false;
        } else if (curMusic.rid == 0) {
            ToastUtils.show("本地扫描歌曲不能切换音质");
            return false;
        } else if (!NetworkStateUtil.isConnected()) {
            ToastUtils.show("没有网络");
            return false;
        }
        return true;
    }

    /**
     * @return the quality ordinal the music actually plays with, 0 if the music is null
     */
    public static int getActualQuality(Music music) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[625] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 5003);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
        }
        if (music == null) {
            return 0;
        }
        // The starting value is FLUENT, so a song that does not follow the user setting is
        // resolved from FLUENT rather than from the setting.
        int userSettingQuality = MusicQuality.FLUENT.ordinal();
        int quality = MusicQualityUtil.getListenQualitySetting().ordinal();

        // For local songs the result is the higher of the setting and the song's own quality, e.g.
        // setting ordinal 2 and song ordinal 4 give 4; resources and minimum quality are not
        // consulted.
        if (MusicActionHelper.isLocalMusic(music)) {
            if (music.quality != null && music.quality.ordinal() >= quality) {
                quality = music.quality.ordinal();
            }
            return quality;
        }

        // Only songs flagged to follow the setting take the user's listen quality as their
        // starting point.
        if (music.useQualitySetting) {
            userSettingQuality = quality;
        }

        // A value of 0 or less skips the whole lookup below and is returned unchanged.
        if (userSettingQuality > 0) {
            // Raises the wanted level to the song's minimum, e.g. wanted 2 with minimum 3 becomes
            // 3.
            if (music.getMinQuality() != MusicQuality.AUTO) {
                userSettingQuality = Math.max(music.getMinQuality().ordinal(), userSettingQuality);
            }
            NetResource resource = music.findResource(MusicQuality.values()[userSettingQuality]);
            // With temporary listen quality on, the lookup at fixed ordinal 2 replaces the lookup
            // above.
            if (ServiceLocator.getSettingModule().isTemporaryListenQuality()) {
                resource = music.findResource(MusicQuality.values()[2]);
            }
            // The found resource's own quality is used because findResource may return a different
            // level than the one asked for; with no resource, the bitrate reported by the play
            // proxy is mapped to a quality instead.
            if (resource != null) {
                userSettingQuality = resource.quality.ordinal();
            } else {
                // Any failure while asking the play proxy is swallowed, and the wanted level stays
                // as computed above.
                try {
                    ContentPlayInfo contentPlayInfo = MainService.getPlayProxy().getPlayingInfo();
                    if (contentPlayInfo != null && contentPlayInfo.bitrate != 0) {
                        userSettingQuality = MusicQuality.fromBitrate(contentPlayInfo.bitrate).ordinal();
                    }
                } catch (Throwable ignore) {
                }
            }
        }
        return userSettingQuality;
    }

    /**
     * Starts an asynchronous fetch for the list's rids and returns at once; applyQualityResult
     * applies the answer later.
     */
    public static void fetchQualityAndMvFlag(final List<Music> musicList) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[641] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(musicList, null, 5130);
            if (proxyResult.isSupported) {
                return;
            }
        }
        if (musicList != null && musicList.size() > 0) {
            // The ids array has the list's size and indexes; songs with rid 0 or less leave 0 in
            // their slot.
            long[] ids = new long[musicList.size()];
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).rid > 0) {
                    ids[i] = musicList.get(i).rid;
                }
            }
            // The callback runs later. The quality and MV flags are copied back, into the same
            // Music objects that were passed in.
            KwApiV2.fetchMusicsByIds(ids, result -> {
                applyQualityResult(musicList, result);
            });
        } else {
            // A null or empty list sends no request and is only logged.
            LogManager.error("PlayMusicUtils", " fetchMusicQualityAndMvFlag musicList:" + musicList);
        }
    }

    /**
     * Copies qualityFlags and hasMv from each returned song onto every list entry with the same
     * non-zero rid, so duplicate entries are all updated. A failed or empty result changes nothing
     * and is logged. The data is cast to List<Music>, so it must hold Music objects.
     */
    private static void applyQualityResult(List<Music> mMusicList, ApiResult dataResult) {
        if (dataResult.isOk() && dataResult.getData() != null && ((List) dataResult.getData()).size() > 0) {
            for (Music data : (List<Music>) dataResult.getData()) {
                for (Music music : mMusicList) {
                    if (music.rid != 0 && music.rid == data.rid) {
                        music.qualityFlags = data.qualityFlags;
                        music.hasMv = data.hasMv;
                    }
                }
            }
        } else {
            LogManager.error("PlayMusicUtils", String.format("fetchMusicQuality dataResult:%s ", dataResult));
        }
    }

    public static String getQualityName(MusicQuality quality) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[619] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(quality, null, 4954);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Null maps to the AUTO key; a quality with no entry or an empty name also falls back to
        // the AUTO name.
        int key = MusicQuality.AUTO.ordinal();
        if (quality != null) {
            key = quality.ordinal();
        }
        String name = qualityNames.get(key);
        if (TextUtils.isEmpty(name)) {
            name = qualityNames.get(MusicQuality.AUTO.ordinal());
        }
        return name;
    }

    /**
     * Builds the picker list: an auto entry first, then the song's available qualities from
     * highest ordinal to lowest, each with a size text and a selected flag tied to
     * getActualQuality. The song must be non-null, because getResource is called on it.
     */
    public static List<QualityItem> getQualityOptions(Music music) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[629] >> 0) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 5033);
            if (proxyResult.isSupported) {
                return (List<QualityItem>) proxyResult.result;
            }
        }
        List<QualityItem> options = new ArrayList<>();
        MusicQuality[] qualities = MusicQuality.values();
        //获取MusicQuality的所有值

        QualityItem qualityAuto = new QualityItem();
        qualityAuto.name = "自动选择";
        qualityAuto.quality = 0;
        options.add(0, qualityAuto);

        int quality = getActualQuality(music);
        // The auto entry is selected only when the actual quality is 0.
        if (quality == 0) {
            qualityAuto.selected = true;
        } else {
            qualityAuto.selected = false;
        }

        // values() returns a new array on each call, so sorting it into descending ordinal order
        // leaves the enum untouched.
        Arrays.sort(qualities, Collections.reverseOrder());

        DecimalFormat df = new DecimalFormat("0.00");
        List<QualityItem> avalibQualityItems = new ArrayList<>();
        List<QualityItem> unAvalibQualityItems = new ArrayList<>();
        for (int i = 0; i < qualities.length; i++) {
            MusicQuality musicQuality = qualities[i];
            NetResource resource = music.getResource(musicQuality);
            if (resource != null) {
                StringBuilder sizeDesc = new StringBuilder();
                QualityItem item = new QualityItem();
                // The size is divided by 1024*1024 and shown with two decimals, e.g. 3670016 gives
                // "(3.50MB)".
                String s = df.format(resource.size / (1024.0f * 1024));
                sizeDesc.append("(").append(s).append("MB").append(")");
                if (ConfigStore.getBoolean("appconfig", "key_open_login_quality", false)) {
                    if (musicQuality.ordinal() >= MusicQuality.PERFECT.ordinal()) {
                        UserInfoHelper.isAccountValid();
                    }
                    if (music.quality != null && music.quality.ordinal() >= MusicQuality.PERFECT.ordinal()) {
                    }
                }
                item.quality = musicQuality.ordinal();
                item.sizeText = sizeDesc.toString();
                item.name = getQualityName(musicQuality);
                item.highQuality = isHighQuality(musicQuality);
                // Only the item whose ordinal equals the actual quality is selected.
                if (quality == musicQuality.ordinal()) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
                // items below the music's minimum quality are only offered when nothing else is available
                if (music.getMinQuality() != MusicQuality.AUTO) {
                    // E.g. a minimum ordinal of 3 with items 5, 4, 3 and 2 puts 5, 4 and 3 in the
                    // available list and 2 in the other list.
                    int y = music.getMinQuality().ordinal();
                    if (item.quality >= y) {
                        avalibQualityItems.add(item);
                    } else {
                        unAvalibQualityItems.add(item);
                    }
                } else {
                    avalibQualityItems.add(item);
                }
            }
        }


        // Below-minimum items appear only when no item meets the minimum, so the result holds the
        // auto entry plus one of the two groups, never both.
        if (avalibQualityItems.size() > 0) {
            options.addAll(avalibQualityItems);
        } else {
            options.addAll(unAvalibQualityItems);
        }
        return options;
    }

    public static boolean isVipUser() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[640] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, null, 5125);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // True only on a tablet whose syncUserInfo returns true; because of &&, syncUserInfo is
        // never called on other devices.
        return ScreenUtils.isTabletDevice() && UserInfoHelper.syncUserInfo();
    }

    public static boolean canUseHiRes (Music music) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[637] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 5098);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // False for null, while an ad is playing, or when the song has no Hi-Res resource;
        // otherwise the song's hiResAllowed flag decides.
        if (music != null && !AdManager.getInstance().isAdPlaying()) {
            if (music.hasHiRes()) {
                return music.hiResAllowed;
            }
        }
        return false;
    }

    public static boolean isQualityAdjustable(Music music) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[639] >> 0) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(music, null, 5113);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // Requires a positive rid and no ad playing, and the song must be neither a local file,
        // nor downloaded, nor a preview.
        if (music != null && music.rid > 0 && !AdManager.getInstance().isAdPlaying()) {
            return !music.isLocalFile() && !music.isDownloaded() && !music.isPreview();
        }
        return false;
    }

    /**
     * @return whether the quality ordinal is above HIGHQUALITY
     */
    public static boolean isHighQualityLevel(int level) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[622] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(level, null, 4979);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // The comparison is strict, so HIGHQUALITY itself returns false.
        return level > MusicQuality.HIGHQUALITY.ordinal();
    }

    public static boolean isHighQuality(MusicQuality quality) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[621] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(quality, null, 4971);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
        }
        // Null is treated as AUTO before the ordinal is checked.
        int key = MusicQuality.AUTO.ordinal();
        if (quality != null) {
            key = quality.ordinal();
        }

        return isHighQualityLevel(key);

    }
}
