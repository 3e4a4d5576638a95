/*
 * Delivers one BaseQukuItem together with a flag for whether it is the default.
 */
package app.listener;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import base.BaseView;

public interface QukuItemListener extends BaseView {
    void onQukuItem(BaseQukuItem item, boolean isDefault);
}
