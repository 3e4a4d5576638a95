/*
 * Recommended books arrive as a plain List of BookBean in one callback.
 */
package app.callback;

import cn.zenrevik.bean.BookBean;

import java.util.List;

public interface BookRecommendListener extends BaseListener {
    void onBookRecommend(List<BookBean> bookBeanList);
}
