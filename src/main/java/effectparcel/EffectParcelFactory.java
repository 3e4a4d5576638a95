package effectparcel;

import android.os.Parcel;

import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.effect.car.CarEffectBean;
import cn.zenrevik.service.effect.supersound.SuperSoundEffectBean;
import cn.zenrevik.service.effect.vipersound.ViperSoundEffectBean;

/**
 * Reads an effect bean back from a Parcel by the type tag its writeToParcel put first: 1
 * SuperSound, 2 Viper, 3 car, 4 AI.
 */
public class EffectParcelFactory {

    public static IEffectBean fromParcel(Parcel in) {
        int type = in.readInt();
        switch (type) {
            case 1:
                return new SuperSoundEffectBean(in);
            case 2:
                return ViperSoundEffectBean.fromParcel(in);
            case 3:
                return new CarEffectBean(in);
            case 4:
                return new AIEffectBean(in);
            default:
                return null;
        }
    }
}
