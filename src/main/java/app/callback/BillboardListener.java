/*
 * Delivers one BillboardInfo detail object, plus the inherited load start and error callbacks.
 */
package app.callback;

import cn.zenrevik.base.bean.quku.BillboardInfo;

public interface BillboardListener extends BaseListener {
    void onBillboardDetail(BillboardInfo info);
}
