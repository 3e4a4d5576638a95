/*
 * Generic BaseListener delivering a request state, a message and a typed result.
 */
package cn.zenrevik.open;

import app.callback.BaseListener;
import cn.zenrevik.mod.quku.QukuRequestState;

public interface QukuCallback<T> extends BaseListener {

    void onQukuResult(QukuRequestState pState, String pMessage, T pT);
}
