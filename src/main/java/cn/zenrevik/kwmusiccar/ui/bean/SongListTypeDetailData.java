/*
 * Serializable carrier for a list of category groups, each a KwList of CategoryListInfo. The
 * package-private field can also be set directly from this package.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

import java.io.Serializable;
import java.util.List;

public class SongListTypeDetailData implements Serializable {
    List<KwList<CategoryListInfo>> categories;

    public List<KwList<CategoryListInfo>> getCategories() {
        return categories;
    }

    public void setCategories(List<KwList<CategoryListInfo>> categories) {
        this.categories = categories;
    }
}
