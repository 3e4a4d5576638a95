package app.callback;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.BookChargeInfo;

/**
 * Book page callbacks: detail, favorite state, charge info and a failed detail load.
 */
public interface BookDetailListener extends BaseListener {
    void onBookDetail(BookBean book);

    void onFavoriteChanged(boolean fav);

    void onChargeInfo(BookChargeInfo info);

    void onBookLoadError(int errorCode);
}
