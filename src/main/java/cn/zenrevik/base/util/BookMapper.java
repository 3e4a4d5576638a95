/*
 * Converts audiobook data between a BookBean plus ChapterBean pair and one PlayContent. Chapter
 * fields go into PlayContent's own fields, and book fields travel as keyed extras. The string keys
 * written in toPlayContent are the same ones that toBookBean and toChapterBean read, so a key
 * changed on one side must be changed on the other, or that value is lost on the round trip.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;

public class BookMapper {

    public static BookBean toBookBean(PlayContent pc) {
        BookBean bb = new BookBean();
        // The book id is read from the mBookId extra, which toPlayContent fills from the chapter's
        // mBookId, not the book's.
        bb.mBookId = pc.getLong("mBookId");
        // Name and title are stored under book_name and book_title, not under their field names.
        bb.mName = pc.getString("book_name");
        bb.mTitle = pc.getString("book_title");
        bb.mArtist = pc.getString("mArtist");
        bb.mCount = pc.getInt("mCount");
        bb.mPlayCount = pc.getLong("mPlayCount");
        bb.mImgUrl = pc.getString("mImgUrl");
        bb.mBigImgUrl = pc.getString("mBigImgUrl");
        bb.mStateType = pc.getInt("mStateType");
        bb.artistImg = pc.getString("artistImg");
        bb.desc = pc.getString("desc");
        bb.mDigest = pc.getString("mDigest");
        bb.mPid = pc.getInt("mPid");
        bb.sourceId = pc.getInt("sourceId");
        bb.urlscheme = pc.getString("urlscheme");
        bb.tpCy = pc.getString("tpCy");
        bb.mArtistId = pc.getString("mArtistId");
        return bb;
    }

    public static ChapterBean toChapterBean(PlayContent pc) {
        ChapterBean cb = new ChapterBean();
        // Only id, name, file path and duration come from PlayContent's own fields; the rest are
        // extras.
        cb.mRid = pc.id;
        cb.mName = pc.name;
        cb.mFilePath = pc.filePath;
        cb.mDuration = pc.duration;
        cb.mResPath = pc.getString("mResPath");
        cb.mBookId = pc.getLong("mBookId");
        cb.mDownloadUrl = pc.getString("mDownloadUrl");
        return cb;
    }

    public static PlayContent toPlayContent(BookBean bookBean, ChapterBean chapterBean) {
        PlayContent pc = new PlayContent();
        pc.id = chapterBean.mRid;
        pc.name = chapterBean.mName;
        pc.filePath = chapterBean.mFilePath;
        pc.duration = chapterBean.mDuration;
        // Every item built here gets content type 4, whatever the beans hold.
        pc.contentType = 4;

        pc.put("mResPath", chapterBean.mResPath);
        pc.put("mBookId", chapterBean.mBookId);
        pc.put("mDownloadUrl", chapterBean.mDownloadUrl);

        pc.put("book_name", bookBean.mName);
        pc.put("book_title", bookBean.mTitle);
        pc.put("mArtist", bookBean.mArtist);
        pc.put("mCount", bookBean.mCount);
        pc.put("mPlayCount", bookBean.mPlayCount);
        pc.put("mImgUrl", bookBean.mImgUrl);
        pc.put("mBigImgUrl", bookBean.mBigImgUrl);
        pc.put("mStateType", bookBean.mStateType);
        pc.put("artistImg", bookBean.artistImg);
        pc.put("desc", bookBean.desc);
        pc.put("mDigest", bookBean.mDigest);
        pc.put("mPid", bookBean.mPid);
        pc.put("sourceId", bookBean.sourceId);
        pc.put("urlscheme", bookBean.urlscheme);
        pc.put("tpCy", bookBean.tpCy);
        pc.put("mArtistId", bookBean.mArtistId);

        return pc;
    }
}
