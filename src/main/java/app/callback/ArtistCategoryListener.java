/*
 * Receives artist categories as a KwList and, through a separate callback, an int count.
 */
package app.callback;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

public interface ArtistCategoryListener extends BaseListener {
    void onCategoryList(KwList<ArtistCategoryInfo> infoKwList);

    void onCategoryCount(int count);
}
