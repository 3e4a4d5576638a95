/*
 * Common type for sound-effect settings passed through Parcels; each bean writes a leading int
 * tag, and CREATOR hands all reading to EffectParcelFactory.
 */
package cn.zenrevik.service.effect;

import android.os.Parcel;
import android.os.Parcelable;

import effectparcel.EffectParcelFactory;

public interface IEffectBean extends Parcelable{

    Parcelable.Creator<IEffectBean> CREATOR = new Creator<IEffectBean>() {
        @Override
        public IEffectBean createFromParcel(Parcel source) {
            return EffectParcelFactory.fromParcel(source);
        }

        @Override
        public IEffectBean[] newArray(int size) {
            return new IEffectBean[size];
        }
    };

    boolean isSameAs(IEffectBean other);
}
