package cn.zenrevik.base.bean.vinylquku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;

public class VinylMusicInfo extends BaseVinylItem{

    private String songName, album, artist, cover, format, url, lyric, copyright = null;
    private int bitrate, trackNo;
    private boolean vip;
    private long id;
    private Music music;

    public VinylMusicInfo(){
        copyright = null;
    }

    public String getArtist(){
        return artist;
    }

    public String getCover(){
        return cover;
    }

    public void setGenre(String mGenre) {}
    public void setYear(String mYear) {}
    public void setTag(String mTag) {}
    public void setLanguage(String mLanguage) {}
    public void setQuality(String mQuality) {}


    /**
     * Reuses one Music per instance: each call overwrites its fields and returns the same object.
     */
    public Music toMusic(){
        if(music == null){
            music = new Music();
        }

        music.name = songName;
        music.url = url;
        music.album = album;
        // Integer.valueOf throws NumberFormatException when artist is null or not a decimal
        // integer such as "abc"; cover below follows the same rule with Long.
        music.artistId = Integer.valueOf(artist);
        // The player and the lists know a song by its rid, as the other song parsers set it.
        music.rid = music.id = id;
        music.lyric = lyric;
        music.bitrate = bitrate;
        music.format = format;
        music.trackNo = trackNo;
        music.vip = vip;
        // Both vinyl parsers hand each song its album's id here (setCopyright): it is the song's
        // album, not a copyright flag, so the song keeps Music's own copyright status.
        music.albumId = TextUtils.isEmpty(copyright) ? 0 : Long.parseLong(copyright);
        music.coverId = Long.valueOf(cover);
        return music;
    }

    public void setUrl(String mUrl) {
        url = mUrl;
    }

    public void setTrackNo(int mTrackNo) {
        trackNo = mTrackNo;
    }

    public void setAlbum(String mAlbum) {
        album = mAlbum;
    }

    public void setArtist(String mArtist) {
        artist = mArtist;
    }

    public void setVip(boolean mVip) {
        vip = mVip;
    }

    public void setCopyright(String mCopyright) {
        copyright = mCopyright;
    }

    public void setCover(String mCover) {
        cover = mCover;
    }

    public void setFormat(String mFormat) {
        format = mFormat;
    }

    public void setId(long mId) {
        id = mId;
    }

    public void setBitrate(int mBitrate) {
        bitrate = mBitrate;
    }

    public void setSongName(String mName) { songName = mName; }
}
