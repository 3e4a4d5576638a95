package cn.zenrevik.mod.audioeffect;

import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.util.CarBrandHelper;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.effect.car.CarEffectBean;

/**
 * Applies a picked car effect or SuperSound effect to playback. The car effect in use is kept in
 * the "appconfig" settings (switch key_car_effect_switcher, name
 * key_car_sound_effect_module_default), where SoundEffectBackup and the now-playing page read it.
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

    public void applySuperSoundItem(KwSuperSoundItem item, boolean apply) {
        if (item != null && apply) {
            ServiceLocator.getSuperSound().setEffect(item.typeId, item.id);
        }
    }

    /**
     * Switching SuperSound off removes its effect.
     */
    public void setGalaxyEnabled(boolean enabled) {
        if (!enabled) {
            ServiceLocator.getSuperSound().resetEffect();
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
