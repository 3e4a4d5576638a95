/*
 * Bean for one album entry, extending BaseVinylItem with an id, status, artist, publish time and
 * name, and deriving from the status whether the album can be played.
 */
package cn.zenrevik.base.bean.vinylquku;

import android.text.TextUtils;

@SuppressWarnings("unused")
public class VinylAlbumInfo extends BaseVinylItem{

    private long id;
    private String status, artist, publishTime, name;

    public VinylAlbumInfo(){
        publishTime = status = null;
    }

    public long getId(){
        return id;
    }

    public String getStatus(){
        return status;
    }

    public String getArtist(){
        return artist;
    }

    public String getPublishTime(){
        return publishTime;
    }

    public String getName(){
        return name;
    }

    public void setUrl(String mUrl) {}
    public void setDesc(String mDesc) {}


    /**
     * Playable only when status holds text other than "1": null or "" gives false, "1" gives
     * false, and "0" or any other text gives true.
     */
    public boolean isPlayable(){
        if(TextUtils.isEmpty(getStatus())){
            return false;
        }else{
            return !"1".equals(getStatus());
        }
    }

    public void setId(long mId ) { id = mId; }
    public void setStatus(String mStatus ) { status = mStatus; }
    public void setArtist(String mArtist ) { artist = mArtist; }
    public void setPublishTime(String mPublishTime ) { publishTime = mPublishTime; }
    public void setName(String mName ) { name = mName; }

}
