/*
 * Delivers a plain List of BookBean; BookListPageListener gets a KwList instead.
 */
package app.callback;

import cn.zenrevik.bean.BookBean;

import java.util.List;

public interface BookListListener extends BaseListener {
    void onBookList(List<BookBean> bookBeanList);
}
