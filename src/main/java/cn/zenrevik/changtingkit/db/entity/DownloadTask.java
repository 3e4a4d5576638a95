/*
 * Maps one chapter download to a database row through DbTable and DbColumn annotations. Each
 * annotated field names its column, and the column type is set where it is not text. The type
 * field carries no DbColumn annotation.
 */
package cn.zenrevik.changtingkit.db.entity;

import cn.zenrevik.changtingkit.core.play.download.DownloadType;
import cn.zenrevik.changtingkit.db.DbColumn;
import cn.zenrevik.changtingkit.db.DbTable;
import cn.zenrevik.mod.download.DownloadState;

/**
 * One chapter download, a row of changting_downloadtask. taskId is the downloader's id of the
 * running transfer; rowId is the row's own key.
 */
@DbTable(name = "changting_downloadtask")
public class DownloadTask {

    @DbColumn(name = "id", type = DbColumn.Type.INTEGER, primaryKey = true, autoIncrement = true)
    public long rowId;

    @DbColumn(name = "task_id", type = DbColumn.Type.INTEGER)
    public int taskId;

    @DbColumn(name = "book_id", type = DbColumn.Type.INTEGER, reference = true)
    public long bookId;

    @DbColumn(name = "chapter_id", type = DbColumn.Type.INTEGER, reference = true)
    public long chapterId;

    /**
     * An enum field is stored in an INTEGER column. A new task starts as Waiting.
     */
    @DbColumn(name = "state", type = DbColumn.Type.INTEGER)
    public DownloadState state = DownloadState.Waiting;

    @DbColumn(name = "progress", type = DbColumn.Type.REAL)
    public float progress;

    @DbColumn(name = "url")
    public String url;

    @DbColumn(name = "quality")
    public String quality;

    @DbColumn(name = "save_path")
    public String savePath;

    /**
     * An int, so a size above Integer.MAX_VALUE bytes (about 2 GB) cannot be held.
     */
    @DbColumn(name = "total_size", type = DbColumn.Type.INTEGER)
    public int totalSize;

    /**
     * Unlike every other field it has no DbColumn annotation. It defaults to Download.
     */
    public DownloadType type = DownloadType.Download;
}
