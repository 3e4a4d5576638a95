/*
 * Car effect selection identified by an int id; only the id crosses a Parcel, after tag 3, so
 * title and path are not carried to the receiving side.
 */
package cn.zenrevik.service.effect.car;

import android.os.Parcel;

import cn.zenrevik.service.effect.IEffectBean;

public class CarEffectBean implements IEffectBean{
    private String title;
    private String path;
    private int id;

    public CarEffectBean() {
    }

    @Override
    public boolean isSameAs(IEffectBean other) {
        // Any two car beans count as the same kind of effect regardless of id; equals, by
        // contrast, compares ids.
        return other instanceof CarEffectBean;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CarEffectBean && ((CarEffectBean) obj).id == id;
    }

    @Override
    public String toString() {
        return "CarEffectBean{" +
                "id=" + id +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 类型标识，供反序列化时区分音效类型
        dest.writeInt(3);
        dest.writeInt(id);
    }

    /**
     * Expects the tag already consumed; reads only the id, leaving title and path null.
     */
    public CarEffectBean(Parcel in) {
        id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
