/*
 * Effect setting keyed by a type and an id, written to a Parcel as tag 1, then type, then id, and
 * read back in that same order.
 */
package cn.zenrevik.service.effect.supersound;

import android.os.Parcel;

import cn.zenrevik.service.effect.IEffectBean;

public class SuperSoundEffectBean implements IEffectBean{
    private int type;
    private int id;

    public SuperSoundEffectBean() {
    }

    @Override
    public boolean isSameAs(IEffectBean other) {
        // Only the class is checked, so beans with different type or id still count as the same
        // kind; equals requires both fields to match.
        return other instanceof SuperSoundEffectBean;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SuperSoundEffectBean
                && ((SuperSoundEffectBean) obj).id == id
                && ((SuperSoundEffectBean) obj).type == type;
    }

    @Override
    public String toString() {
        return "SuperSoundEffectBean{" +
                "type=" + type +
                ", id=" + id +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 类型标识，供反序列化时区分音效类型
        dest.writeInt(1);
        dest.writeInt(type);
        dest.writeInt(id);
    }

    /**
     * Field order must mirror writeToParcel after the tag: type first, then id.
     */
    public SuperSoundEffectBean(Parcel in) {
        type = in.readInt();
        id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
