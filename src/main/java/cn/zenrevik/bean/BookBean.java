/*
 * Represents one audiobook as it is stored, copied and handed between pages. Fields with DbColumn
 * map to columns of the table, with book_id as the integer primary key, and the rest exist only in
 * memory. setBook copies field by field and the copy constructor relies on it. writeToParcel and
 * CREATOR must keep exactly the same order and types, because a Parcel is read back by position
 * with no field names.
 */
package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenrevik.changtingkit.db.DbColumn;
import cn.zenrevik.changtingkit.db.DbTable;

import java.util.List;

/**
 * An audiobook (album). The fields with DbColumn are its row in changting_book; pages hand it on
 * in Bundles as a Parcelable.
 */
@DbTable(name = "changting_book")
public class BookBean implements java.io.Serializable, Parcelable {

    /**
     * The long id goes into an INTEGER column, which is the primary key, so two books with the
     * same id share one row.
     */
    @DbColumn(name = "book_id", type = DbColumn.Type.INTEGER, primaryKey = true)
    public long mBookId;
    @DbColumn(name = "book_name")
    public String mName;
    @DbColumn(name = "book_title")
    public String mTitle;
    @DbColumn(name = "book_artist")
    public String mArtist;
    @DbColumn(name = "book_artist_id")
    public String mArtistId;
    @DbColumn(name = "book_count", type = DbColumn.Type.INTEGER)
    public int mCount;
    @DbColumn(name = "book_play_count", type = DbColumn.Type.INTEGER)
    public long mPlayCount;
    @DbColumn(name = "book_img")
    public String mImgUrl;
    @DbColumn(name = "book_big_img")
    public String mBigImgUrl;
    @DbColumn(name = "book_state_type", type = DbColumn.Type.INTEGER)
    public int mStateType;
    @DbColumn(name = "book_artist_img")
    public String artistImg;
    @DbColumn(name = "book_desc")
    public String desc;
    @DbColumn(name = "book_digest")
    public String mDigest;
    /**
     * This is the last stored column. Every field below has no DbColumn and no column in
     * changting_book.
     */
    @DbColumn(name = "book_pid", type = DbColumn.Type.INTEGER)
    public int mPid;
    public int sourceId;
    public String urlscheme;
    public String tpCy;
    public int categoryId;
    public int mScore;
    public long favcnt;
    public boolean isFavorite;
    public String superScriptImg;
    public String rankInfo;
    public String rankName;
    public int rankId;
    public int rankChildId;
    /**
     * This list is neither stored nor parcelled, so a book that arrives through a Bundle has null
     * artistBeans.
     */
    public List<ArtistBean> artistBeans;

    public BookBean() {
    }

    /**
     * Copying a null book leaves every field at its default.
     */
    public BookBean(BookBean other) {
        setBook(other);
    }

    /**
     * Copies every field of other into this book.
     */
    public void setBook(BookBean other) {
        // A null source leaves this book unchanged instead of clearing it.
        if (other == null) {
            return;
        }
        mBookId = other.mBookId;
        mName = other.mName;
        mTitle = other.mTitle;
        mArtist = other.mArtist;
        mArtistId = other.mArtistId;
        mCount = other.mCount;
        mPlayCount = other.mPlayCount;
        mImgUrl = other.mImgUrl;
        mBigImgUrl = other.mBigImgUrl;
        mStateType = other.mStateType;
        artistImg = other.artistImg;
        desc = other.desc;
        mDigest = other.mDigest;
        mPid = other.mPid;
        sourceId = other.sourceId;
        urlscheme = other.urlscheme;
        tpCy = other.tpCy;
        categoryId = other.categoryId;
        mScore = other.mScore;
        favcnt = other.favcnt;
        isFavorite = other.isFavorite;
        superScriptImg = other.superScriptImg;
        rankInfo = other.rankInfo;
        rankName = other.rankName;
        rankId = other.rankId;
        rankChildId = other.rankChildId;
        // Only the reference is copied, so both books share one list and a change to its contents
        // shows in both.
        artistBeans = other.artistBeans;
    }

    /**
     * The parcel carries the stored fields and the ranking fields; artistBeans stays behind.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout. A field added here must be read at the same
        // position in createFromParcel, or every later field is read wrongly.
        dest.writeLong(mBookId);
        dest.writeString(mName);
        dest.writeString(mTitle);
        dest.writeString(mArtist);
        dest.writeString(mArtistId);
        dest.writeInt(mCount);
        dest.writeLong(mPlayCount);
        dest.writeString(mImgUrl);
        dest.writeString(mBigImgUrl);
        dest.writeInt(mStateType);
        dest.writeString(artistImg);
        dest.writeString(desc);
        dest.writeString(mDigest);
        dest.writeInt(mPid);
        dest.writeInt(sourceId);
        dest.writeString(urlscheme);
        dest.writeString(tpCy);
        dest.writeInt(categoryId);
        dest.writeInt(mScore);
        dest.writeLong(favcnt);
        // The boolean is written as 1 or 0, and createFromParcel turns it back with a non-zero
        // test.
        dest.writeInt(isFavorite ? 1 : 0);
        dest.writeString(superScriptImg);
        dest.writeString(rankInfo);
        dest.writeString(rankName);
        dest.writeInt(rankId);
        dest.writeInt(rankChildId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookBean> CREATOR = new Creator<BookBean>() {
        @Override
        public BookBean createFromParcel(Parcel in) {
            // The reads mirror writeToParcel one by one, and artistBeans, which is not parcelled,
            // stays null.
            BookBean b = new BookBean();
            b.mBookId = in.readLong();
            b.mName = in.readString();
            b.mTitle = in.readString();
            b.mArtist = in.readString();
            b.mArtistId = in.readString();
            b.mCount = in.readInt();
            b.mPlayCount = in.readLong();
            b.mImgUrl = in.readString();
            b.mBigImgUrl = in.readString();
            b.mStateType = in.readInt();
            b.artistImg = in.readString();
            b.desc = in.readString();
            b.mDigest = in.readString();
            b.mPid = in.readInt();
            b.sourceId = in.readInt();
            b.urlscheme = in.readString();
            b.tpCy = in.readString();
            b.categoryId = in.readInt();
            b.mScore = in.readInt();
            b.favcnt = in.readLong();
            // Any non-zero int reads back as true.
            b.isFavorite = in.readInt() != 0;
            b.superScriptImg = in.readString();
            b.rankInfo = in.readString();
            b.rankName = in.readString();
            b.rankId = in.readInt();
            b.rankChildId = in.readInt();
            return b;
        }

        @Override
        public BookBean[] newArray(int size) {
            return new BookBean[size];
        }
    };
}
