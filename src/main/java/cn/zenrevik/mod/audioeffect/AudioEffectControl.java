package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.service.effect.IEffectBean;

/**
 * The effect the players apply now: a car effect or a SuperSound effect, or none.
 */
public interface AudioEffectControl {
    IEffectBean getCurrentEffect();

    void setCarEffect(IEffectBean bean);

    void setSuperSoundEffect(IEffectBean bean);

    void resetSuperSoundEffect();
}
