package cn.zenrevik.mod.audioeffect;

import android.content.Context;

import java.util.List;

import app.core.ServiceLocator;

/**
 * The car effects on offer and the one selected.
 */
public interface AudioEffectMgr {

    static AudioEffectMgr getInstance() {
        return ServiceLocator.getAudioEffect();
    }

    /** Loads the car effects shipped with the app. */
    void init(Context context);

    /** Readies the effects in a process other than the app's main one. */
    void prepare();

    List<AudioEffect> getCarEffects();

    /** The selected car effect, or null. */
    AudioEffect getCurrentEffect();

    void setCurrentEffect(AudioEffect effect);
}
