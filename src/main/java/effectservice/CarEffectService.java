package effectservice;

import android.content.Context;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * Keeps the DSP parameters of each car effect.
 */
public interface CarEffectService {
    /** The parameters of an effect, or null for an unknown id. */
    CarEffxParams getEffectParams(int effectId);

    void setEffectParams(int effectId, CarEffxParams params);

    /** Puts an effect's parameters back to its preset. */
    void applyPreset(Context context, int effectId);
}
