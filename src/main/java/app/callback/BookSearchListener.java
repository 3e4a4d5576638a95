/*
 * Book search results arrive as a single SearchBookInfo object per callback.
 */
package app.callback;

import cn.zenrevik.bean.SearchBookInfo;

public interface BookSearchListener extends BaseListener {
    void onSearchBook(SearchBookInfo data);
}
