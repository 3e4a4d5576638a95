/*
 * Keeps per-user daily play counters in the "appconfig" ConfigStore, each key being a fixed prefix
 * plus the current user's uid, so the counters follow whichever account is logged in.
 * resetDailyData adds the current uid to a comma-separated list, zeroes every recorded uid's
 * counters when the stored day differs from today, and then stores today, so counting restarts
 * once per day. The getters and setters each touch one counter, defaulting to 0, and
 * isWithinPlayLimit checks the summed voice counters against 30. Most methods open with a
 * SwordSwitches bit test that can return SwordProxy's result instead.
 */
package cn.zenrevik.kwmusiccar.util;

import android.text.TextUtils;

import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class VoiceSaveDataUtil {
    /**
     * Holds the day of the last reset as yyyy-MM-dd text; an empty value means no reset has run
     * yet.
     */
    private static String dateKey = "save_date_data";
    /**
     * Holds every uid seen so far as one comma-separated string, e.g. "11,22"; clearExpiredData
     * zeroes the counters of each uid in it.
     */
    private static String uidsKey = "save_date_uids";
    ///VIP歌曲
    private static String vipPlayNumKey = "type_vip_play_num";
    private static String vipPlayVoiceNumKey = "type_vip_play_voice_num";
    ///黑胶唱片
    private static String vinylPlayNumKey = "type_vinyl_play_num";
    private static String vinylPlayVoiceNumKey = "type_vinyl_play_voice_num";
    //重听音质：重听HR音质，重听flac音质，重听sq音质(超品音质)
    private static String hrPlayNumKey = "type_quality_hr_play_num";
    private static String hrPlayVoiceNumKey = "type_quality_hr_play_voice_num";
    private static String flacPlayNumKey = "type_quality_flac_play_num";
    private static String flacPlayVoiceNumKey = "type_quality_flac_play_voice_num";
    private static String prefectPlayNumKey = "type_quality_prefect_play_num";
    private static String prefectPlayVoiceNumKey = "type_quality_prefect_play_voice_num";
    /**
     * Created eagerly in the static block, so getInstance never returns null.
     */
    private static VoiceSaveDataUtil instance;

    static {
        instance = new VoiceSaveDataUtil();
    }

    /**
     * Zeroes all ten counters of each recorded uid, but only when a day has been saved and it
     * differs from today; on a first run nothing is cleared.
     */
    private void clearExpiredData() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[655] >> 0) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5241);
            if (proxyResult.isSupported) {
                return;
            }
        }
        String data_key = getSaveDate();
        if (!TextUtils.isEmpty(data_key)) {
            // SimpleDateFormat uses the device's default time zone, so the day boundary follows
            // local time.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String data = dateFormat.format(new Date());
            LogManager.info("VoiceSaveDataUtil", "clearSaveData data:" + data + " getSaveData" + data_key);
            // This is a plain string comparison, so any other day, earlier or later, triggers the
            // clear.
            if (!data.equals(data_key)) {
                String uids = getSaveUids();
                LogManager.info("VoiceSaveDataUtil", "clearSaveData uids:" + uids);
                // Splitting on "," gives one entry per uid; an empty stored string yields a single
                // empty entry, whose keys are the bare prefixes.
                List<String> uidList = Arrays.asList(uids.split(","));
                if (uidList != null && uidList.size() > 0) {
                    for (int i = 0; i < uidList.size(); i++) {
                        // Counters of uids other than the current one are reset too, because each
                        // key is built from the listed uid.
                        String uid = uidList.get(i);
                        LogManager.info("VoiceSaveDataUtil", "clearSaveData uid" + uid);
                        //播放声控播放
                        ConfigStore.setInt("appconfig", vipPlayVoiceNumKey + uid, 0, false);
                        //播放VIP歌曲
                        ConfigStore.setInt("appconfig", vipPlayNumKey + uid, 0, false);

                        //黑胶VIP母带
                        ConfigStore.setInt("appconfig", vinylPlayNumKey + uid, 0, false);
                        //黑胶VIP母带声控
                        ConfigStore.setInt("appconfig", vinylPlayVoiceNumKey + uid, 0, false);

                        //重听HR音质
                        ConfigStore.setInt("appconfig", hrPlayNumKey + uid, 0, false);
                        //重听HR声控
                        ConfigStore.setInt("appconfig", hrPlayVoiceNumKey + uid, 0, false);

                        //重听FLAC音质
                        ConfigStore.setInt("appconfig", flacPlayNumKey + uid, 0, false);
                        //重听FLAC声控
                        ConfigStore.setInt("appconfig", flacPlayVoiceNumKey + uid, 0, false);

                        //重听超品音质
                        ConfigStore.setInt("appconfig", prefectPlayNumKey + uid, 0, false);
                        //重听超品声控
                        ConfigStore.setInt("appconfig", prefectPlayVoiceNumKey + uid, 0, false);
                    }
                }
            }
        }

    }

    /**
     * Returns the one shared instance made when the class loads.
     */
    public static VoiceSaveDataUtil getInstance() {
        return instance;
    }

    /**
     * Returns an empty string when no day has been saved yet.
     */
    private String getSaveDate() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[631] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5052);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        return ConfigStore.getString("appconfig", dateKey, "");
    }

    /**
     * Returns an empty string when no uid has been saved yet.
     */
    private String getSaveUids() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[623] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 4989);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        return ConfigStore.getString("appconfig", uidsKey, "");
    }

    private void saveDate() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[630] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5044);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Formats today in the same yyyy-MM-dd form that clearExpiredData compares against.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String data = dateFormat.format(new Date());
        ConfigStore.setString("appconfig", dateKey, data, false);
    }

    private void saveUids() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[624] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 4996);
            if (proxyResult.isSupported) {
                return;
            }
        }
        String uids = getSaveUids();
        // The numeric uid becomes text by concatenation, which matches the key suffixes built by
        // the getters and setters.
        String uid = UserInfoHelper.getUserInfo().getUid() + "";
        LogManager.info("VoiceSaveDataUtil", "setUids uids:" + uids + " uid" + uid);
        // The first uid is stored alone and later ones are appended only once, e.g. "11,22" plus
        // uid 33 gives "11,22,33", while uid 22 leaves the string unchanged.
        if (TextUtils.isEmpty(uids)) {
            ConfigStore.setString("appconfig", uidsKey, uid, false);
        } else {
            if (!Arrays.asList(uids.split(",")).contains(uid)) {
                uids = uids + "," + uid;
                ConfigStore.setString("appconfig", uidsKey, uids, false);
            }
        }

    }

    /**
     * Overwrites the current user's vinyl play count with num, unchecked; the uid is read on each
     * call, so the key changes with the account.
     */
    public void setVinylPlayNum(int num) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[631] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(num), this, 5056);
            if (proxyResult.isSupported) {
                return;
            }
        }
        ConfigStore.setInt("appconfig", vinylPlayNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    /**
     * Overwrites the current user's vinyl voice count with num; setVinylPlayVoiceNumValue writes
     * the same key.
     */
    public void setVinylPlayVoiceNum(int num) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[633] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(num), this, 5070);
            if (proxyResult.isSupported) {
                return;
            }
        }
        //黑胶VIP母带播放数量
        ConfigStore.setInt("appconfig", vinylPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    /**
     * Reads the current user's FLAC play count, 0 when nothing is stored.
     */
    public int getFlacPlayNum() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[647] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5184);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return ConfigStore.getInt("appconfig", flacPlayNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    /**
     * Reads the current user's FLAC voice count, 0 when nothing is stored; it is one of the terms
     * summed by isWithinPlayLimit.
     */
    public int getFlacPlayVoiceNum() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[650] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5204);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return ConfigStore.getInt("appconfig", flacPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    /**
     * Reads the current user's HR play count, 0 when nothing is stored.
     */
    public int getHrPlayNum() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[639] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5116);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return ConfigStore.getInt("appconfig", hrPlayNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    /**
     * Reads the current user's HR voice count, 0 when nothing is stored; isWithinPlayLimit sums
     * it.
     */
    public int getHrPlayVoiceNum() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[641] >> 0) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5129);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return ConfigStore.getInt("appconfig", hrPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    /**
     * Reads the current user's count for the "prefect" key, 0 when nothing is stored.
     */
    public int getPrefectPlayNum() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[652] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5218);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return ConfigStore.getInt("appconfig", prefectPlayNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    /**
     * Reads the current user's voice count for the "prefect" key, 0 when nothing is stored;
     * isWithinPlayLimit sums it.
     */
    public int getPrefectPlayVoiceNum() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[653] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5231);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return ConfigStore.getInt("appconfig", prefectPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    /**
     * Reads the current user's vinyl voice count, 0 when nothing is stored.
     */
    public int getVinylPlayVoiceNum() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[637] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5104);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        //获取黑胶VIP母带播放数量
        return ConfigStore.getInt("appconfig", vinylPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    /**
     * Reads the current user's VIP play count, 0 when nothing is stored; clearExpiredData resets
     * it on a new day.
     */
    public int getVipPlayNum() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[635] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5087);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return ConfigStore.getInt("appconfig", vipPlayNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    /**
     * Reads the current user's vinyl play count, 0 when nothing is stored.
     */
    public int getVinylPlayNum() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[632] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5063);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return ConfigStore.getInt("appconfig", vinylPlayNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    /**
     * Reads the same key as getVinylPlayVoiceNum, so both methods return the same stored count.
     */
    public int getVinylPlayVoiceNumBackup() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[634] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5076);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        return ConfigStore.getInt("appconfig", vinylPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    public void resetDailyData() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[622] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 4981);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // saveUids runs first so the current uid is among those cleared, and clearExpiredData must
        // run before saveDate, because once today is saved the days match and nothing would be
        // cleared.
        this.saveUids();
        this.clearExpiredData();
        this.saveDate();
    }

    public boolean isWithinPlayLimit() {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[654] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 5235);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        // The limit is inclusive: a sum of 30, e.g. 10+5+5+5+5, still returns true, while 31
        // returns false.
        return getFlacPlayVoiceNum() + getHrPlayVoiceNum() + getPrefectPlayVoiceNum() + getVinylPlayVoiceNum() + getVinylPlayVoiceNumBackup() <= 30;
    }

    /**
     * Overwrites the current user's FLAC play count with num, unchecked.
     */
    public void setFlacPlayNum(int num) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[641] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(num), this, 5133);
            if (proxyResult.isSupported) {
                return;
            }
        }
        ConfigStore.setInt("appconfig", flacPlayNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    /**
     * Overwrites the current user's FLAC voice count with num, unchecked; the new value feeds
     * isWithinPlayLimit.
     */
    public void setFlacPlayVoiceNum(int num) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[649] >> 2) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(num), this, 5195);
            if (proxyResult.isSupported) {
                return;
            }
        }
        ConfigStore.setInt("appconfig", flacPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    /**
     * Overwrites the current user's HR play count with num, unchecked.
     */
    public void setHrPlayNum(int num) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[638] >> 4) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(num), this, 5109);
            if (proxyResult.isSupported) {
                return;
            }
        }
        ConfigStore.setInt("appconfig", hrPlayNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    /**
     * Overwrites the current user's HR voice count with num, unchecked; the new value feeds
     * isWithinPlayLimit.
     */
    public void setHrPlayVoiceNum(int num) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[640] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(num), this, 5124);
            if (proxyResult.isSupported) {
                return;
            }
        }
        ConfigStore.setInt("appconfig", hrPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }


    /**
     * Overwrites the current user's count for the "prefect" key with num, unchecked.
     */
    public void setPrefectPlayNum(int num) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[650] >> 7) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(num), this, 5208);
            if (proxyResult.isSupported) {
                return;
            }
        }
        ConfigStore.setInt("appconfig", prefectPlayNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    /**
     * Overwrites the current user's voice count for the "prefect" key with num; the new value
     * feeds isWithinPlayLimit.
     */
    public void setPrefectPlayVoiceNum(int num) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[652] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(num), this, 5223);
            if (proxyResult.isSupported) {
                return;
            }
        }
        ConfigStore.setInt("appconfig", prefectPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    /**
     * Overwrites the current user's VIP play count with num, unchecked.
     */
    public void setVipPlayNum(int num) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[634] >> 6) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(num), this, 5079);
            if (proxyResult.isSupported) {
                return;
            }
        }
        ConfigStore.setInt("appconfig", vipPlayNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    /** Voice tips played today for VIP song trials. */
    public int getVipPlayVoiceNum() {
        // Unlike most methods here, this read runs no proxy guard first; it returns 0 when nothing
        // is stored.
        return ConfigStore.getInt("appconfig", vipPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), 0);
    }

    /**
     * Writes without a proxy guard; clearExpiredData sets this key back to 0 on a new day.
     */
    public void setVipPlayVoiceNum(int num) {
        ConfigStore.setInt("appconfig", vipPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

    /**
     * Writes the same key as setVinylPlayVoiceNum, so the last call of either one wins.
     */
    public void setVinylPlayVoiceNumValue(int num) {
        if (SwordSwitches.switches1 != null && ((SwordSwitches.switches1[636] >> 5) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(Integer.valueOf(num), this, 5094);
            if (proxyResult.isSupported) {
                return;
            }
        }
        ConfigStore.setInt("appconfig", vinylPlayVoiceNumKey + UserInfoHelper.getUserInfo().getUid(), num, false);
    }

}
