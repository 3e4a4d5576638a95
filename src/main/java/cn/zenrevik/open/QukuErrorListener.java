/*
 * BaseListener that receives only a request state and a message, with no data.
 */
package cn.zenrevik.open;

import app.callback.BaseListener;
import cn.zenrevik.mod.quku.QukuRequestState;

public interface QukuErrorListener extends BaseListener {

    void onQukuError(QukuRequestState tRequestState, String tMessage);
}
