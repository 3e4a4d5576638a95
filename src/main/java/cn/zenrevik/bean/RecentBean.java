package cn.zenrevik.bean;

import cn.zenrevik.changtingkit.db.DbColumn;
import cn.zenrevik.changtingkit.db.DbTable;

/**
 * A recently played book with the chapter and position reached, a row of changting_recent.
 * progress and duration are milliseconds, lastAccessTime seconds.
 */
@DbTable(name = "changting_recent")
public class RecentBean {

    @DbColumn(name = "book_id", type = DbColumn.Type.INTEGER, primaryKey = true)
    public long bookId;
    @DbColumn(name = "book_name")
    public String bookName;
    @DbColumn(name = "artist")
    public String artist;
    @DbColumn(name = "img")
    public String img;
    @DbColumn(name = "chapter_id", type = DbColumn.Type.INTEGER)
    public long chapterId;
    @DbColumn(name = "chapter_name")
    public String chapterName;
    @DbColumn(name = "chapter_index", type = DbColumn.Type.INTEGER)
    public int index;
    @DbColumn(name = "duration", type = DbColumn.Type.INTEGER)
    public int duration;
    @DbColumn(name = "progress", type = DbColumn.Type.INTEGER)
    public int progress;
    @DbColumn(name = "last_access_time", type = DbColumn.Type.INTEGER)
    public int lastAccessTime;
}
