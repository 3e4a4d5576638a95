/*
 * Holds an artist string as an effect setting, matched by artist and parcelled as tag 4 followed
 * by the artist.
 */
package cn.zenrevik.service.effect.car;

import android.os.Parcel;
import android.text.TextUtils;

import cn.zenrevik.service.effect.IEffectBean;

public class AIEffectBean implements IEffectBean{
    private String artist;

    public AIEffectBean() {
    }

    @Override
    public boolean isSameAs(IEffectBean other) {
        if (other instanceof AIEffectBean){
            String otherArtist = ((AIEffectBean) other).artist;
            // Null and empty artists count as equal, so a bean with null matches one with ""; if
            // exactly one side is empty they differ, otherwise plain string equality decides.
            if (TextUtils.isEmpty(otherArtist)&& TextUtils.isEmpty(artist)){
                return true;
            }else if (TextUtils.isEmpty(otherArtist) && !TextUtils.isEmpty(artist)){
                return false;
            }else if (!TextUtils.isEmpty(otherArtist) && TextUtils.isEmpty(artist)){
                return false;
            }else {
                return otherArtist.equals(artist);
            }
        }
        return false;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public String toString() {
        return "AIEffectBean{" +
                "artist='" + artist + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 类型标识，供反序列化时区分音效类型
        dest.writeInt(4);
        dest.writeString(artist);
    }

    /**
     * Reads only the artist, so the tag 4 written by writeToParcel must already have been consumed
     * before this runs.
     */
    public AIEffectBean(Parcel in) {
        artist = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
