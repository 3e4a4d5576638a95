package cn.zenrevik.unkeep.vip.web;

import org.json.JSONObject;

/**
 * Receives each message the page sends through jsCallNative, after the bridge has handled it.
 */
public interface JsCallback {
    void onJsMessage(JSONObject data);
}
