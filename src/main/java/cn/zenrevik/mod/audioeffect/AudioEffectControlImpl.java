/*
 * Holds the single effect the players apply, whether car or SuperSound, under the instance's lock;
 * setting either kind simply overwrites whatever was there before.
 */
package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;

/**
 * Keeps the one effect in use; a newly set effect replaces the other kind.
 */
public class AudioEffectControlImpl implements AudioEffectControl {
    private IEffectBean current;

    @Override
    public synchronized IEffectBean getCurrentEffect() {
        return current;
    }

    @Override
    public synchronized void setCarEffect(IEffectBean bean) {
        current = bean;
    }

    @Override
    public synchronized void setSuperSoundEffect(IEffectBean bean) {
        current = bean;
    }

    @Override
    public synchronized void resetSuperSoundEffect() {
        // Clears only a SuperSound effect, so a car effect set after it stays in place.
        if (current instanceof SuperSoundEffectBean) {
            current = null;
        }
    }
}
