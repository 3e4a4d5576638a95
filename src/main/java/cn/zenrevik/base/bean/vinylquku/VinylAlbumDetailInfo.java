/*
 * Bean for an album's detail: a list of VinylMusicInfo songs plus a nested Album that keeps the
 * album name. Only musicList, album and Album's name are stored. The other setters, including all
 * of those on the nested Item and Tag2 types, take a value and keep nothing, so none of it can be
 * read back from these objects.
 */
package cn.zenrevik.base.bean.vinylquku;

import java.util.List;

@SuppressWarnings("unused")
public class VinylAlbumDetailInfo extends BaseVinylItem{
    public void setSource(String mSource) {}

    /**
     * Null until setMusicList runs; the getter hands back this same list, so a caller's changes to
     * it show here.
     */
    private List<VinylMusicInfo> musicList;

    private Album album;

    public void setLink(String mLink) {}

    public Album getAlbum() {
        return album;
    }

    public List<VinylMusicInfo> getMusicList() {
        return musicList;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setMusicList(List<VinylMusicInfo> musicList) {
        this.musicList = musicList;
    }

    public void setCount(int mCount) {}

    public void setSubtitle(String mSubtitle) {}
    public void setPage(int mPage) {}
    public void setTotal(int mTotal) {}
    public void setFinished(Boolean mFinished) {}
    public void setTags(List<List<String>> mTags) {}
    public void setIntro(String mIntro) {}
    public void setCoverUrl(String mCoverUrl) {}
    public void setAuthor(String mAuthor) {}
    public void setDate(String mDate) {}
    public void setRemark(String mRemark) {}

    /**
     * Static nested type, so it can be created without an enclosing VinylAlbumDetailInfo; its name
     * is null until setName runs.
     */
    public static class Album{

        private String name;
        public String getName(){
            return name;
        }
        public void setName(String mName) {name = mName;}

        public void setSize(int mSize) {}
        public void setCover(String mCover) {}
        public void setItems(List<Item> mItems) {}
        public void setSongs(List<Item> mSongs) {}
        public void setTags(List<Tag2> mTags) {}
        public void setDesc(String mDesc) {}
        public void setLabel(String mLabel) {}
        public void setGenre(String mGenre) {}
        public void setLanguage(String mLanguage) {}
        public void setArtists(List<Item> mArtists) {}
        public void setCredits(List<Item> mCredits) {}
        public void setSubtitle(String mSubtitle) {}

        /**
         * Element type of the items, songs, artists and credits lists that Album's setters accept.
         */
        public static class Item{
            public void setId(String mId) {}
            public void setTitle(String mTitile) {}
            public void setArtist(String mArtist) {}
            public void setAlbum(String mAlbum) {}
            public void setDuration(String mDuration) {}
            public void setCover(String mCover) {}
            public void setUrl(String mUrl) {}
        }

        public static class Tag2{
            public void setKey(String mKey) {}
            public void setValue(String mValue) {}
            public void setLabel(String mLabel) {}
            public void setUnit(String mUnit) {}
        }

    }
}
