package cn.zenrevik.service;

import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;

/**
 * Audio effect controls. EffectPlayController casts its player to this type only after checking
 * it.
 */
public interface EffectPlayer {
    void setBandLevel(short s);

    void setBassLevel(short s);

    void setBypass(boolean z);

    void setEffect(IEffectBean iEffectBean);

    void setEqualizerItem(EqualizerItem equalizerItem);

    void setPreset(int i);

    void setReverbPreset(int i);

    void setVolume(float f, float f2);
}
