/*
 * Declares the effect calls a play manager must support. These cover a whole effect bean, a car
 * effect chosen by type, bass and treble levels, equalizer bands and their on/off state, left and
 * right balance, and a reset.
 */
package cn.zenrevik.unkeep.service.kwplayer;

import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.effect.IEffectBean;

/**
 * Sound effect settings a play manager applies to its player.
 */
public interface EffectControl {
    void setEffect(IEffectBean effect);

    void setCarEffect(int effectType);

    void setBass(int bass);

    void setTreble(int treble);

    void setEffectEnabled(boolean enable);

    void setBandsFromString(String bands);

    void setEqualizer(EqualizerItem equalizer);

    void resetEffect(boolean defaultEffect);

    void setBandEnabled(int index, boolean value);

    void setVoiceBalance(int left, int right);
}
