/*
 * Declares the audio-effect controls, from tone levels and equalizer bands to whole effect beans
 * and channel volume, that EffectPlayController forwards to a media player implementing this type.
 */
package cn.zenrevik.service;

import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;

public interface EffectPlayer {
    void setBassLevel(short level);

    void setTrebleLevel(short level);

    void setBypass(boolean bypass);

    void setEffect(IEffectBean bean);

    void setEqualizerItem(EqualizerItem equalizerItem);

    void disableBand(int band);

    void enableBand(int band);

    void setVolume(float left, float right);
}
