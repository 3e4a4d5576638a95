/*
 * Callback receiving a library request's state, its root info and a message.
 */
package cn.zenrevik.unkeep.mod.quku;

import app.online.model.OnlineRootInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

public interface QukuRequestCallback {

    public void onRequestResult(QukuRequestState state, OnlineRootInfo rootInfo, String message);

}
