package effectcore;

import app.effect.supersound.SuperSoundEffect;
import car.effect.CarEffectProcessor;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.effect.car.CarEffectBean;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;

/**
 * Builds the PCM effect that plays an effect bean: car and AI effects through the car effect
 * processor, SuperSound through SuperSoundEffect.
 */
public class AudioEffectFactory {

    /**
     * Null for no bean or a kind no player effect handles.
     */
    public static AudioEffect create(IEffectBean bean) {
        if (bean instanceof CarEffectBean || bean instanceof AIEffectBean) {
            return new CarEffectProcessor();
        }
        if (bean instanceof SuperSoundEffectBean) {
            return new SuperSoundEffect();
        }
        return null;
    }
}
