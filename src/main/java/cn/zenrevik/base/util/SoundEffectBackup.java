/*
 * Saves which car or galaxy sound effect is active into the appconfig ConfigStore at startup
 * before enabling that mode, and later reapplies the saved effect and clears the backup. A backup
 * type of 1 marks car, 2 galaxy and 0 none; restoreEffectOnStartup writes it and
 * restoreBackupEffect reads it to choose the restore path. One shared instance holds the
 * AudioEffectManager used in both directions. Each method first defers to a proxy gated by a
 * switch bit and returns early when the proxy handles the call.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.audioeffect.AudioEffect;
import cn.zenrevik.mod.audioeffect.AudioEffectManager;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class SoundEffectBackup {
    /**
     * Created when the class loads, so getInstance returns this one object.
     */
    private static SoundEffectBackup instance = new SoundEffectBackup();
    /**
     * Used both to enable a mode at startup and to look up and apply saved effects on restore.
     */
    private final AudioEffectManager effectManager = new AudioEffectManager();

    private void backupCarEffect() {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[84] >> 1 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                null, this, 674);
            if (proxyResult.isSupported)
                return;
        }
        /**
         * backupCarEffect()备份车载音效。
         */
        ConfigStore.putInt("appconfig", "key_backup_effect_type",
                1, true);
        /**
         * 保存车载音效
         */
        ConfigStore
                .putString(
                        "appconfig",
                        "key_backup_effect_car",
                        ConfigStore.getString("appconfig", "key_car_sound_effect_module_default", ""), true);
    }

    /**
     * Writes type 2 together with the galaxy effect id (-1 when unset) and its name, the id being
     * what restoreGalaxyEffect reads back.
     */
    private void backupGalaxyEffect() {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[84] >> 2 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                null, this, 675);
            if (proxyResult.isSupported)
                return;
        }
        /**
         * backupGalaxyEffect()备份沙发音效。
         */
        ConfigStore.putInt("appconfig", "key_backup_effect_type",
                2, true);
        /**
         * 保存沙发音效的音效id
         */
        ConfigStore.putInt("appconfig",
                "key_backup_effect_galaxy",
                ConfigStore.getInt("appconfig", "key_galaxy_effect_id",
                        -1), true);
        /**
         * 保存当前应用的沙发效果的名字
         */
        ConfigStore.putString("appconfig",
                "key_backup_effect_name",
                ConfigStore.getString("appconfig", "key_galaxy_effect_name", null), true);
    }

    public static SoundEffectBackup getInstance() {
        return instance;
    }

    /**
     * Resetting the type to 0 makes a later restoreBackupEffect match no case and do nothing.
     */
    private void clearBackupEffect() {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[83] >> 0 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                null, this, 665);
            if (proxyResult.isSupported)
                return;
        }
        /**
         * 清理掉各种备份
         */
        ConfigStore.putInt("appconfig", "key_backup_effect_type",
                0, true);
        ConfigStore.putInt("appconfig",
                "key_backup_effect_galaxy", 0, true);
        ConfigStore.putString("appconfig",
                "key_backup_effect_name", null, true);
    }


    private void restoreCarEffect() {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[81] >> 7 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                null, this, 656);
            if (proxyResult.isSupported)
                return;
        }
        // When the car switch is on at restore time, the backup is discarded without applying
        // anything.
        boolean isCarOpen = ConfigStore.getBoolean(
                "appconfig",
                "key_car_effect_switcher", false);
        if (isCarOpen) {
            clearBackupEffect();
            return;
        }
        // The key name itself is the default for an absent value, so the check below treats a
        // missing backup as nothing to restore and leaves the backup untouched.
        String name = ConfigStore.getString("appconfig",
                "key_backup_effect_car",
                "key_car_sound_effect_module_default");
        if (name.equals("key_car_sound_effect_module_default")) {
            return;
        }
        // The stored module name is resolved to an effect through CarBrandHelper and applied
        // before the backup is cleared.
        AudioEffect carAudioEffect = CarBrandHelper.findEffectByName(name);
        effectManager.applyEffect(carAudioEffect, true);
        clearBackupEffect();
    }

    private void restoreGalaxyEffect() {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[83] >> 5 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                null, this, 670);
            if (proxyResult.isSupported)
                return;
        }
        boolean isOpen = ConfigStore.getBoolean("appconfig",
                "key_galaxy_effect_switcher", false);
        // As with the car path, an open galaxy switch discards the backup without applying it.
        if (isOpen) {
            clearBackupEffect();
            return;
        }
        int id = ConfigStore.getInt("appconfig",
                "key_backup_effect_galaxy", -1);
        // An id of -1 means no galaxy id was stored, so nothing is applied and the backup stays.
        if (id == -1) {
            return;
        }
        // The id is looked up as a super sound item and applied before clearing.
        KwSuperSoundItem item = effectManager.findSuperSoundItem(id);
        effectManager.applySuperSoundItem(item, true);
        clearBackupEffect();
    }

    /**
     * 恢复沙发,车机音效
     */
    public void restoreEffectOnStartup() {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[80] >> 3 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                null, this, 644);
            if (proxyResult.isSupported)
                return;
        }
        // Both switches are read first and galaxy takes precedence, so when both are on only the
        // galaxy effect is backed up and enabled.
        boolean isCarEffectOpen = ConfigStore.getBoolean(
                "appconfig",
                "key_car_effect_switcher", false);
        boolean isGalaxyOpen = ConfigStore.getBoolean(
                "appconfig",
                "key_galaxy_effect_switcher", false);
        if (isGalaxyOpen) {
            backupGalaxyEffect();

            effectManager.setGalaxyEnabled(true);
        } else if (isCarEffectOpen) {
            backupCarEffect();
            effectManager.setCarEnabled(true);
        }
    }

    public void restoreBackupEffect() {
        SwordProxyResult proxyResult = null;
        if (SwordSwitches.switches1 != null && (SwordSwitches.switches1[81] >> 1 & 1) > 0) {
            proxyResult = SwordProxy.proxyOneArg(
                null, this, 650);
            if (proxyResult.isSupported)
                return;
        }
        // A type of 0 or any other value matches no case, so nothing is restored.
        int type = ConfigStore.getInt("appconfig", "key_backup_effect_type", 0);
        switch (type) {
            case 1:// 车机音效
                restoreCarEffect();
                break;
            case 2:// 沙发音效
                restoreGalaxyEffect();
                break;
        }
    }

}
