/*
 * Has two callbacks: ChapterListInfo alone, or ChapterListInfo together with its ChapterBean list;
 * errors come through BaseListener.
 */
package app.callback;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.util.List;

public interface ChapterListListener  extends BaseListener{
    void onChapterListInfo(ChapterListInfo info);

    void onChapters(ChapterListInfo info, List<ChapterBean> chapterBeanList);
}
