/*
 * Delivers book categories as a plain List of BookBean rather than a KwList.
 */
package app.callback;

import cn.zenrevik.bean.BookBean;

import java.util.List;

public interface BookCategoryListener extends BaseListener {
    void onBookCategory(List<BookBean> bookBeanList);
}
