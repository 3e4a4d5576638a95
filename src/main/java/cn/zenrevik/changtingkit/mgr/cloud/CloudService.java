package cn.zenrevik.changtingkit.mgr.cloud;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;

import java.util.List;

/**
 * Recent books and the now-playing chapter list of the audiobook player.
 */
public interface CloudService {

    void addRecent(RecentBean recent);

    List<RecentBean> getRecentList();

    List<ChapterBean> getRecentChapters();

    BookBean getRecentBook(RecentBean recent);

    void operateRecent(RecentBean recent, CloudCallback callback);
}
