package cn.zenrevik.changtingkit.mgr.cloud;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.db.RecentDao;
import cn.zenrevik.changtingkit.db.RecentDaoImpl;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the recent books (recent_type 1) and the now-playing list in the book database through
 * RecentDaoImpl.
 */
public class CloudManager implements CloudService {

    private static final int RECENT_TYPE_PLAYED = 1;

    private static CloudManager instance;

    private final RecentDao dao = new RecentDaoImpl();

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    /**
     * Stores the book that the now-playing list belongs to, so getRecentBook finds it. A book
     * already stored keeps its row.
     */
    public void setCurBook(BookBean book) {
        if (book != null) {
            dao.saveBook(book);
        }
    }

    /**
     * Stores the now-playing chapters; with clear the old list is replaced.
     */
    public void setChapters(List<ChapterBean> chapters, boolean clear) {
        dao.saveNowPlaying(chapters, clear);
    }

    @Override
    public void addRecent(RecentBean recent) {
        if (recent != null && recent.bookId > 0) {
            dao.saveRecent(recent, RECENT_TYPE_PLAYED);
        }
    }

    @Override
    public List<RecentBean> getRecentList() {
        return dao.getRecentHistory();
    }

    @Override
    public List<ChapterBean> getRecentChapters() {
        return dao.getNowPlaying();
    }

    @Override
    public BookBean getRecentBook(RecentBean recent) {
        return recent == null ? null : dao.getBookForRecent(recent);
    }

    /**
     * The operation a recent row offers is removing it from the list.
     */
    @Override
    public void operateRecent(RecentBean recent, CloudCallback callback) {
        if (recent == null) {
            if (callback != null) {
                callback.onFailure(-1, "");
            }
            return;
        }
        dao.deleteRecents(Collections.singletonList(recent));
        if (callback != null) {
            callback.onSuccess(getRecentList(), null);
        }
    }
}
