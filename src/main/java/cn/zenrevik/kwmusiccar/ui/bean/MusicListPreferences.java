/*
 * Parcelable set of display and behavior flags for a song list screen, configured through setters
 * that return this so calls chain. The no-argument constructor reads the left margin from a
 * dimension resource through the application instance and sets the display defaults. Several other
 * flags start true from their field initializers. Flags without a setter keep their constructor or
 * declared value, or whatever a parcel carried. A parcel holds every field, so an unparceled copy
 * equals the one that was written.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccaryd.R;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class MusicListPreferences implements Parcelable {
    /**
     * Pixel offset from the dimension resource, or the value read from a parcel.
     */
    private int marginLeft;
    private boolean showIndex;
    private boolean showArtist;
    private boolean showAlbum;
    private boolean showDuration;
    private boolean showMore;
    private boolean showTag;
    private boolean showRank;
    private boolean showCover;
    private boolean showDelete;
    private boolean showMenu;
    private boolean showLike;
    private boolean showDivider;
    private boolean showFooter;
    /** Deep colours whatever the skin (pages with a dark header). */
    private boolean alwaysDark;
    private boolean autoPlay;
    private boolean showHeader;
    private boolean showSearch;
    /**
     * Field initializers run before the constructor body, which leaves these untouched, so each of
     * these flags starts true.
     */
    private boolean showPlayAll = true;
    private boolean showCollect = true;
    private boolean showDownload = true;
    private boolean showBatch = true;
    private boolean statisticsEnabled = true;
    private boolean timingEnabled = true;
    private boolean needRefresh;
    private boolean vipRequired;
    private boolean musicOnly;
    private boolean payMode;

    /**
     * Needs the application instance to exist, since it reads resources. It also runs on every
     * unparcel through this().
     */
    public MusicListPreferences() {
        showIndex = false;
        showArtist = false;
        showCover = false;
        // getDimensionPixelOffset truncates the scaled dimension to whole pixels.
        marginLeft = KwApp.getInstance2().getResources().getDimensionPixelOffset(R.dimen.songlist_margin_left);
        showAlbum = true;
        showDuration = true;
        showDivider = false;
        showTag = false;
        showRank = false;
        showMore = true;
        showMenu = false;
        showLike = false;
        showDelete = false;
        showFooter = false;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    public boolean isShowLike() {
        return showLike;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public boolean isShowArtist() {
        return showArtist;
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isShowRank() {
        return showRank;
    }
    public boolean isShowTag() {
        return showTag;
    }

    public boolean isShowAlbum() {
        return showAlbum;
    }

    public boolean isShowDuration() {
        return showDuration;
    }
    public boolean isShowMore() {
        return showMore;
    }

    /**
     * Returns this so calls chain, e.g. new
     * MusicListPreferences().setShowIndex(true).setShowCover(true).
     */
    public MusicListPreferences setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
        return this;
    }

    public MusicListPreferences setShowLike(boolean showLike) {
        this.showLike = showLike;
        return this;
    }

    public MusicListPreferences setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        return this;
    }

    public MusicListPreferences setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
        return this;
    }

    public MusicListPreferences setShowArtist(boolean showArtist) {
        this.showArtist = showArtist;
        return this;
    }

    public MusicListPreferences setShowCover(boolean showCover) {
        this.showCover = showCover;
        return this;
    }

    public MusicListPreferences setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
        return this;
    }

    public MusicListPreferences setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
        return this;
    }

    /**
     * Reads alwaysDark, the flag documented above.
     */
    public boolean isDarkTheme() {
        return alwaysDark;
    }

    public boolean shouldAutoPlay() {
        return autoPlay;
    }

    public boolean isPlayAllVisible() {
        return showPlayAll;
    }

    public boolean isShowCollect() {
        return showCollect;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public boolean isBatchVisible() {
        return showBatch;
    }

    public boolean isStatisticsEnabled() {
        return statisticsEnabled;
    }

    public boolean isTimingEnabled() {
        return timingEnabled;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public boolean isVipRequired() {
        return vipRequired;
    }

    public boolean isMusicOnly() {
        return musicOnly;
    }

    public boolean isPayMode() {
        return payMode;
    }

    /**
     * Written as alwaysDark and read back through isDarkTheme.
     */
    public MusicListPreferences setAlwaysDark(boolean alwaysDark) {
        this.alwaysDark = alwaysDark;
        return this;
    }

    public MusicListPreferences setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * showHeader and showSearch have setters but no getters in this class; they still travel
     * through the parcel.
     */
    public MusicListPreferences setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        return this;
    }

    public MusicListPreferences setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
        return this;
    }

    public MusicListPreferences setShowCollect(boolean showCollect) {
        this.showCollect = showCollect;
        return this;
    }

    public MusicListPreferences setShowPlayAll(boolean showPlayAll) {
        this.showPlayAll = showPlayAll;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[202] >> 1 & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{dest, flags}, this, 1618);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Wire order is three flags, the margin as an int, then the other flags. The Parcel
        // constructor must read in exactly this order, so a new field has to go in the same place
        // in both.
        dest.writeByte(this.showIndex ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCover ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showArtist ? (byte) 1 : (byte) 0);
        // Holds the writer's pixel value; the reader keeps it over the margin its own this() call
        // computed.
        dest.writeInt(this.marginLeft);
        dest.writeByte(this.showDuration ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showAlbum ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDivider ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRank ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showMore ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showMenu ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showFooter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.alwaysDark ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showHeader ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSearch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPlayAll ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showCollect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showBatch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.statisticsEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.timingEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needRefresh ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.musicOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.payMode ? (byte) 1 : (byte) 0);
    }

    public MusicListPreferences(Parcel in) {
        // Sets defaults and reads the margin resource. Every field is then overwritten from the
        // parcel, so those defaults only matter if a field is left out of both methods.
        this();
        // Any non-zero byte reads as true, matching the 1 and 0 that writeToParcel stores.
        this.showIndex = in.readByte() != 0;
        this.showCover = in.readByte() != 0;
        this.showArtist = in.readByte() != 0;
        this.marginLeft = in.readInt();
        this.showDuration = in.readByte() != 0;
        this.showAlbum = in.readByte() != 0;
        this.showDivider = in.readByte() != 0;
        this.showTag = in.readByte() != 0;
        this.showRank = in.readByte() != 0;
        this.showMore = in.readByte() != 0;
        this.showMenu = in.readByte() != 0;
        this.showLike = in.readByte() != 0;
        this.showFooter = in.readByte() != 0;
        this.showDelete = in.readByte() != 0;
        this.alwaysDark = in.readByte() != 0;
        this.autoPlay = in.readByte() != 0;
        this.showHeader = in.readByte() != 0;
        this.showSearch = in.readByte() != 0;
        this.showPlayAll = in.readByte() != 0;
        this.showCollect = in.readByte() != 0;
        this.showDownload = in.readByte() != 0;
        this.showBatch = in.readByte() != 0;
        this.statisticsEnabled = in.readByte() != 0;
        this.timingEnabled = in.readByte() != 0;
        this.needRefresh = in.readByte() != 0;
        this.vipRequired = in.readByte() != 0;
        this.musicOnly = in.readByte() != 0;
        this.payMode = in.readByte() != 0;
    }

    /**
     * Required by Parcelable for unparceling; createFromParcel hands the parcel to the Parcel
     * constructor unless the proxy answers.
     */
    public static final Creator<MusicListPreferences> CREATOR =
        new Creator<MusicListPreferences>() {
            @Override
            public MusicListPreferences createFromParcel(Parcel source) {
                byte[] switches1 = SwordSwitches.switches1;
                if (switches1 != null && (switches1[193] >> 5 & 1) > 0) {
                    SwordProxyResult proxyResult = SwordProxy.proxyOneArg(source, this, 1550);
                    if (proxyResult.isSupported) {
                        return (MusicListPreferences) proxyResult.result;
                    }
                }
                return new MusicListPreferences(source);
            }

            @Override
            public MusicListPreferences[] newArray(int size) {
                // Returns an array of the given size whose slots are all null.
                return new MusicListPreferences[size];
            }
        };
}
