package cn.zenrevik.bean;

import cn.zenrevik.changtingkit.db.DbColumn;
import cn.zenrevik.changtingkit.db.DbTable;

/**
 * A chapter of an audiobook. The fields with DbColumn are its row in changting_chapter (and in
 * changting_now_playing); mDuration is in seconds. The rights flags come from the charge check.
 */
@DbTable(name = "changting_chapter")
public class ChapterBean implements java.io.Serializable {

    @DbColumn(name = "chapter_id", type = DbColumn.Type.INTEGER, primaryKey = true)
    public long mRid;
    @DbColumn(name = "book_id", type = DbColumn.Type.INTEGER, reference = true)
    public long mBookId;
    @DbColumn(name = "chapter_name")
    public String mName;
    @DbColumn(name = "book_name")
    public String mBookName;
    @DbColumn(name = "artist")
    public String mArtist;
    @DbColumn(name = "duration", type = DbColumn.Type.INTEGER)
    public int mDuration;
    @DbColumn(name = "res_path")
    public String mResPath;
    @DbColumn(name = "download_url")
    public String mDownloadUrl;
    @DbColumn(name = "file_path")
    public String mFilePath;
    @DbColumn(name = "pay_type", type = DbColumn.Type.INTEGER)
    public int mPayType;
    public boolean isLimitFree;
    public boolean playable = true;
    public boolean downloadable = true;
    public boolean canplay = true;
    public boolean candownload = true;
}
