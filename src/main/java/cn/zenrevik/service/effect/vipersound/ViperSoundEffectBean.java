/*
 * Effect setting holding just an id, written as tag 2 then the id; it has no Parcel constructor
 * and is rebuilt through the static fromParcel instead.
 */
package cn.zenrevik.service.effect.vipersound;

import android.os.Parcel;

import cn.zenrevik.service.effect.IEffectBean;

public class ViperSoundEffectBean implements IEffectBean{
    private int id;

    /**
     * Reads one int as the id, so the caller must have read the tag first.
     */
    public static ViperSoundEffectBean fromParcel(Parcel in) {
        ViperSoundEffectBean bean = new ViperSoundEffectBean();
        bean.setId(in.readInt());
        return bean;
    }

    @Override
    public boolean isSameAs(IEffectBean other) {
        // Class check only; ids are ignored.
        return other instanceof ViperSoundEffectBean;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ViperSoundEffectBean{" +
                "id=" + id +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 类型标识，供反序列化时区分音效类型
        dest.writeInt(2);
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
