package cn.zenrevik.mod.audioeffect;

import java.util.List;

import app.core.ServiceLocator;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.effect.car.CarEffectBean;

/**
 * Applies a picked car effect or SuperSound effect to playback.
 */
public class AudioEffectManager {

    /**
     * Makes the car effect current and, when apply is set, hands it to the player.
     */
    public void applyEffect(AudioEffect effect, boolean apply) {
        ServiceLocator.getAudioEffect().setCurrentEffect(effect);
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
     * Switching car effects off removes the current one.
     */
    public void setCarEnabled(boolean enabled) {
        if (!enabled) {
            applyEffect(null, true);
        }
    }
}
