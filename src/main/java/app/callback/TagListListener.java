/*
 * Delivers a List of TSTagInfo entries, plus the inherited load start and error callbacks.
 */
package app.callback;

import cn.zenrevik.bean.TSTagInfo;

import java.util.List;

public interface TagListListener extends BaseListener {
    void onTagsLoaded(List<TSTagInfo> infoList);
}
