/*
 * Declares storage for recent-play records, the books they refer to and a chapter list; every
 * save, update, delete and clear returns a boolean, and lookups return beans or lists.
 */
package cn.zenrevik.changtingkit.db;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;

import java.util.Collection;
import java.util.List;

/**
 * Storage for recently played books (by recent_type) and the now-playing chapter list.
 */
public interface RecentDao {

    boolean saveNowPlaying(List<ChapterBean> chapters, boolean clearData);

    boolean deleteRecents(List<RecentBean> recents);

    BookBean getBookForRecent(RecentBean r);

    boolean updateRecentType(List<RecentBean> recents, int type);

    boolean deleteBookRecords(BookBean book);

    List<RecentBean> getRecentsByType(int type);

    boolean saveRecents(Collection<RecentBean> recents);

    /**
     * type is the same int that updateRecentType sets and getRecentsByType filters by.
     */
    boolean saveRecent(RecentBean recent, int type);

    boolean clearRecents();

    List<ChapterBean> getNowPlaying();

    boolean saveBook(BookBean book);

    List<RecentBean> getRecentHistory();
}
