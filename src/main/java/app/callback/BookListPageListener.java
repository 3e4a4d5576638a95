/*
 * Paged variant where the books arrive as a KwList of BookBean in one callback.
 */
package app.callback;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.base.bean.KwList;

public interface BookListPageListener extends BaseListener {
    void onBookPage(KwList<BookBean> bookBeanList);
}
