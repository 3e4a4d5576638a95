package cn.zenrevik.mod.audioeffect;

import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.CarBrandHelper;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.CarEffectBean;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;

/**
 * Applies a picked car effect or SuperSound effect to playback. The effect in use is kept in the
 * "appconfig" settings (car: switch key_car_effect_switcher, name
 * key_car_sound_effect_module_default; SuperSound: switch key_galaxy_effect_switcher, id
 * key_galaxy_effect_id, name key_galaxy_effect_name), where SoundEffectBackup and the now-playing
 * page read it. The player keeps one effect, so picking one kind switches the other off.
 */
public class AudioEffectManager {

    /**
     * Makes the car effect current and saves it (null switches car effects off and keeps the
     * saved name); when apply is set, hands it to the player.
     */
    public void applyEffect(AudioEffect effect, boolean apply) {
        ServiceLocator.getAudioEffect().setCurrentEffect(effect);
        ConfigStore.putBoolean("appconfig", "key_car_effect_switcher", effect != null, true);
        if (effect != null) {
            ConfigStore.putString("appconfig", "key_car_sound_effect_module_default", effect.getName(), true);
            ConfigStore.putBoolean("appconfig", "key_galaxy_effect_switcher", false, true);
        }
        CarEffectBean bean = null;
        if (effect != null) {
            bean = new CarEffectBean();
            bean.setId(effect.getId());
            bean.setTitle(effect.getName());
        }
        ServiceLocator.getAudioEffectControl().setCarEffect(bean);
        PlayProxy proxy = MainService.getPlayProxy();
        if (apply && proxy != null) {
            proxy.setEffect(bean);
        }
    }

    /**
     * The recommended SuperSound effect with this id, or null.
     */
    public KwSuperSoundItem findSuperSoundItem(int id) {
        List<KwSuperSoundItem> items = ServiceLocator.getSuperSound().getRecommendList();
        if (items != null) {
            for (KwSuperSoundItem item : items) {
                if (item != null && item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Hands the SuperSound effect to the player (SuperSoundManager.setEffect, which saves its id and
     * type as key_effect_id and key_effect_type once the car-VIP check passes); the switch, id and
     * name are saved only when it became the effect in use.
     */
    public void applySuperSoundItem(KwSuperSoundItem item, boolean apply) {
        if (item != null && apply) {
            ServiceLocator.getSuperSound().setEffect(item.typeId, item.id);
            IEffectBean current = ServiceLocator.getAudioEffectControl().getCurrentEffect();
            if (current instanceof SuperSoundEffectBean && ((SuperSoundEffectBean) current).getId() == item.id) {
                ConfigStore.putBoolean("appconfig", "key_galaxy_effect_switcher", true, true);
                ConfigStore.putInt("appconfig", "key_galaxy_effect_id", item.id, true);
                ConfigStore.putString("appconfig", "key_galaxy_effect_name", item.name, true);
                ConfigStore.putBoolean("appconfig", "key_car_effect_switcher", false, true);
            }
        }
    }

    /**
     * Switching SuperSound on applies the saved effect (none saved: nothing); off removes it.
     */
    public void setGalaxyEnabled(boolean enabled) {
        if (!enabled) {
            ServiceLocator.getSuperSound().resetEffect();
            return;
        }
        int id = ConfigStore.getInt("sec_super_sound", "key_effect_id", 0);
        if (id > 0) {
            ServiceLocator.getSuperSound().setEffect(ConfigStore.getInt("sec_super_sound", "key_effect_type", 0), id);
        }
    }

    /**
     * Switching car effects on applies the saved one; off removes the current one.
     */
    public void setCarEnabled(boolean enabled) {
        if (enabled) {
            String name = ConfigStore.getString("appconfig", "key_car_sound_effect_module_default", "");
            applyEffect(CarBrandHelper.findEffectByName(name), true);
        } else {
            applyEffect(null, true);
        }
    }
}
