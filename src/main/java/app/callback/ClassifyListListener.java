/*
 * Delivers a List of ClassifyBean entries, plus the inherited load start and error callbacks.
 */
package app.callback;

import cn.zenrevik.bean.ClassifyBean;

import java.util.List;

public interface ClassifyListListener extends BaseListener {
    void onClassifyList(List<ClassifyBean> classifyBeanList);
}
