/*
 * Extends the page bridge so that jsCallNative accepts a JSON message whose action field selects a
 * native operation, and so that native events reach the page. jsCallNative parses the message and
 * posts a JsActionTask through MessageManager. The task dispatches on the action and may reply
 * through nativeCallJavascript, broadcast MessageManager events, or update fields that later calls
 * read, such as isNotifyPlayState, mLoginCallBack and the VIP-pay flag. Replies use either a fixed
 * callback name or one chosen by the page. Each constructor registers three listeners that push
 * playback and network changes to the page, and Releace unregisters them. refreshWebLoginMsg
 * pushes login results to whichever callback names are set.
 */
package cn.zenrevik.unkeep.vip.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;
import cn.zenrevik.unkeep.mod.vip.nologin.NologinPayMgr;
import cn.zenrevik.unkeep.vip.charge.ConsumptionQueryUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.message.MessageManager;
import event.EventType;

import app.listener.DismissListener;
import app.listener.EmptyListener;
import app.listener.TextListener;
import app.listener.TimeListener;
import app.listener.empty.EmptyFlagListener;
import app.listener.empty.EmptyPlayerListener;

public class KwJavaScriptInterfaceEx extends KwJavaScriptInterface {
    /**
     * response javascript-call from webpage
     */
    static class JsActionTask extends MessageManager.DelayedMessageTask {
        final KwJavaScriptInterfaceEx owner;
        final JSONObject json;
        final JSONObject jsonForPage;

        JsActionTask(KwJavaScriptInterfaceEx owner, JSONObject json, JSONObject jsonForPage) {
            this.owner = owner;
            this.json = json;
            this.jsonForPage = jsonForPage;
        }

        @Override
        public void handle() {
            if (json != null)
                LogManager.info(TAG, "objson:" + json.toString());

            // Actions are matched in order, some by exact equality and some by suffix, so a suffix
            // branch also takes prefixed names such as any_song_play. Unknown actions match no
            // branch but still reach mOnJsCallback below.
            String action = json.optString("action");

            if ("control_get_deviceinfo".equals(action)) {
                String jsonDvStr = owner.get_dev_info();
                try {
                    // Stores notify_play_state (false when absent), which gates the
                    // selectPlayListSong pushes from playControlObserver. It then answers
                    // feedback_ardeviceinfo with the get_dev_info JSON.
                    owner.isNotifyPlayState = json.optBoolean("notify_play_state");
                    owner.nativeCallJavascript("feedback_ardeviceinfo", jsonDvStr);
                } catch (Exception e) {
                    LogFacade.recordException(e);
                }

            } else if (action.endsWith("album_play")) {
                // The five play branches differ only in the id key and the third argument to
                // onProgressTime. album_play reads albumId and passes 0; song_play passes 1,
                // songlist_play 2, billboard_play 3 and artist_play 4, all reading id. A missing
                // id or payload becomes 0.
                final int payload = json.optInt("payload");
                final long albumId = json.optLong("albumId");
                MessageManager.getInstance().send(EventType.OBSERVER_TIME, new MessageManager.MessageTask<TimeListener>() {
                    @Override
                    public void handle() {
                        current.onProgressTime(albumId, payload, 0);
                    }
                });
            } else if (action.endsWith("song_play")) {
                final int payload = json.optInt("payload");
                final long id = json.optLong("id");
                MessageManager.getInstance().send(EventType.OBSERVER_TIME, new MessageManager.MessageTask<TimeListener>() {
                    @Override
                    public void handle() {
                        current.onProgressTime(id, payload, 1);
                    }
                });
            } else if (action.endsWith("songlist_play")) {
                final int payload = json.optInt("payload");
                final long id = json.optLong("id");
                MessageManager.getInstance().send(EventType.OBSERVER_TIME, new MessageManager.MessageTask<TimeListener>() {
                    @Override
                    public void handle() {
                        current.onProgressTime(id, payload, 2);
                    }
                });
            } else if (action.endsWith("billboard_play")) {
                final int payload = json.optInt("payload");
                final long id = json.optLong("id");
                MessageManager.getInstance().send(EventType.OBSERVER_TIME, new MessageManager.MessageTask<TimeListener>() {
                    @Override
                    public void handle() {
                        current.onProgressTime(id, payload, 3);
                    }
                });
            } else if (action.endsWith("artist_play")) {
                final int payload = json.optInt("payload");
                final long id = json.optLong("id");
                MessageManager.getInstance().send(EventType.OBSERVER_TIME, new MessageManager.MessageTask<TimeListener>() {
                    @Override
                    public void handle() {
                        current.onProgressTime(id, payload, 4);
                    }
                });
            } else if (action.endsWith("pay_success")) {
                // Passes the page's type string to TimeListener observers through onTitleChange.
                final String payType = json.optString("type");
                MessageManager.getInstance().send(EventType.OBSERVER_TIME, new MessageManager.MessageTask<TimeListener>() {
                    @Override
                    public void handle() {
                        current.onTitleChange(payType);
                    }
                });
            } else if (action.endsWith("data_keyvalue")) {// 保存ar端传过来的键值对数据
                String key = json.optString("key");
                String value = json.optString("value");

                // Stores the pair in the same section that data_getkeyvalue reads, so the two
                // actions share storage. It then answers feedback_keyvalue with code 0 and the
                // key. If building or sending that reply throws, a second reply carrying only code
                // 1 is tried.
                ConfigStore.setValue("", key, value, false);
                try {
                    JSONObject data = new JSONObject();
                    data.put("code", 0);
                    data.put("key", key);

                    owner.nativeCallJavascript("feedback_keyvalue", data.toString());
                } catch (Exception e) {
                    LogFacade.recordException(e);
                    try {
                        JSONObject data = new JSONObject();
                        data.put("code", 1);

                        owner.nativeCallJavascript("feedback_keyvalue", data.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (action.endsWith("data_getkeyvalue")) {// 读取已保存的键值对数据
                String key = json.optString("key");

                // A missing key yields an empty value. The reply carries code 0 with key and
                // value, or code 1 alone if that fails.
                String value = ConfigStore.getValue("", key, "");

                try {
                    JSONObject data = new JSONObject();
                    data.put("code", 0);
                    data.put("key", key);
                    data.put("value", value);

                    owner.nativeCallJavascript("feedback_getkeyvalue", data.toString());
                } catch (Exception e) {
                    LogFacade.recordException(e);

                    try {
                        JSONObject error = new JSONObject();
                        error.put("code", 1);
                        owner.nativeCallJavascript("feedback_getkeyvalue", error.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } else if ("h5_page_finish".equals(action)) {// H5已经加载完成页面

            } else if ("control_login".equals(action)) {

                // The login callback name changes only when the page supplies one; otherwise the
                // default loginsuccess stays, and refreshWebLoginMsg later calls it.
                // OBSERVER_DISMISS observers are then told to dismiss.
                if (json.has("callback")) {
                    owner.mLoginCallBack = json.optString("callback");
                }

                MessageManager.getInstance().send(EventType.OBSERVER_DISMISS, new MessageManager.MessageTask<DismissListener>() {
                    @Override
                    public void handle() {
                        current.onDismiss();
                    }
                });

            } else if ("control_loadnewpage".equals(action)) {

            } else if ("control_get_appconfig".equals(action)) {

                String section = json.optString("section");
                String key = json.optString("key");
                String defValue = json.optString("defvalue");
                String callback = json.optString("callback");

                // The stored value, or defvalue when the key is absent, goes to the callback the
                // page names. A missing callback key gives an empty name, which
                // nativeCallJavascript ignores.
                String value = ConfigStore.getValue(section, key, defValue);

                owner.nativeCallJavascript(callback, value);
            } else if ("pay_getuesrinfo".equals(action)) {

                try {
                    String callback = json.optString("callback");
                    // getUserInfo returns an empty string on failure, which reaches the page as a
                    // call with ''.
                    owner.nativeCallJavascript(callback, owner.getUserInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("pay_getvipinfo".equals(action)) {

                try {
                    String callback = json.optString("callback");
                    owner.nativeCallJavascript(callback, owner.getVipUserInfo());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("pay_result".equals(action)) {

                // Closes the hosting activity through doAcitionForPayResult.
                owner.doAcitionForPayResult();

            } else if ("control_toast".equals(action)) {

            } else if ("pay_finished".equals(action)) {
                final String type = json.optString("type");
                // Sets the flag read through isVipPayFinished before the pay type is broadcast to
                // TextListener observers.
                owner.setVipPayFinished(true);
                MessageManager.getInstance().send(EventType.OBSERVER_TEXT, new MessageManager.MessageTask<TextListener>() {
                    @Override
                    public void handle() {
                        current.onText(type);
                    }
                });
            } else if ("start_load_dialog".equals(action)) {

                // Loading-dialog actions have no effect until setLoadObserver has supplied an
                // observer.
                if (owner.loadObserver != null) {
                    owner.loadObserver.showLoading();
                }

            } else if ("cancel_load_dialog".equals(action)) {

                if (owner.loadObserver != null) {
                    owner.loadObserver.hideLoading();
                }

            } else if ("is_compatible_client_pay".equals(action)) {
                try {
                    String callback = json.optString("callback");

                    // Answers 1 to the callback the page names.
                    owner.nativeCallJavascript(callback, "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("closercmwindow".equals(action)) {

                MessageManager.getInstance().send(EventType.OBSERVER_TIME, new MessageManager.MessageTask<TimeListener>() {
                    @Override
                    public void handle() {
                        current.onTimeout();
                    }
                });
            } else if ("user_get_vip".equals(action)) {

            } else if ("close_cur_webfragment".equals(action)) {

            } else if ("get_temporary_userinfo".equals(action)) {
                String callback = json.optString("callback");
                // The reply arrives later through callBackTempUserInfoListener, which answers the
                // callback name it is handed.
                NologinPayMgr.getInstance().requestVirtualId(owner.callBackTempUserInfoListener,
                        callback);
            } else if ("enter_payment".equals(action)) {

            } else if ("set_title".equals(action)) {

            } else if ("control_inapp_url".equals(action)) {

                // After a 500 ms delay, OpenPageTask calls openNewWebPage with the url, title and
                // showQuestions from this message.
                MessageManager.getInstance().postDelayed(500, new OpenPageTask(this));

            }

            // 执行回调
            if (owner.mOnJsCallback != null) {
                // Runs after whichever branch handled the action, so a registered JsCallback also
                // sees unknown actions.
                owner.mOnJsCallback.onJsMessage(json);
            }
        }

        /**
         * Delayed task that opens the page described by its JsActionTask's jsonForPage.
         */
        static class OpenPageTask extends MessageManager.DelayedMessageTask {
            final JsActionTask task;

            OpenPageTask(JsActionTask task) {
                this.task = task;
            }

            @Override
            public void handle() {
                task.owner.openNewWebPage(task.jsonForPage);
            }
        }
    }

    private static final String TAG = "KwJavaScriptInterfaceEx";

    public static final String JSInterface = "KuwoInterface";

    private static final String PAY_TYPE_SONG = "song";

    private static final String PAY_TYPE_VIP = "vip";

    public static final int OPEN_GPS = 29;

    public static final int CROP = 30;

    public static final int CROP_PICTURE = 31;

    /**
     * Set only by the window constructor. It is used to finish the activity and to start
     * WebPayActivity.
     */
    private Context mContext;

    private long rid = -1L;
    private Music music;
    private String psrc;

    private String mLsrc;
    private String systemMsgCallBack;
    private String[] systemMsgNotifyFilter;

    private String mBangLoginCallBack;
    private String mConLoginMyinfoCallBack;
    private String mChildLoginCallBack;

    LoadObserver loadObserver;


    public KwJavaScriptInterfaceEx() {
        // These registrations are undone only in Releace.
        MessageManager.getInstance().register(EventType.OBSERVER_JS_CALLBACK, jsCallBackObserver);
        MessageManager.getInstance().register(EventType.OBSERVER_PLAY_CONTROL, playControlObserver);
        MessageManager.getInstance().register(EventType.OBSERVER_APP, appObserver);
    }

    public KwJavaScriptInterfaceEx(WebPayView window) {
        super(window);
        // This cast means the window constructor requires a WebPayView that is also a Context.
        mContext = (Context) window;
        MessageManager.getInstance().register(EventType.OBSERVER_JS_CALLBACK, jsCallBackObserver);
        MessageManager.getInstance().register(EventType.OBSERVER_PLAY_CONTROL, playControlObserver);
        MessageManager.getInstance().register(EventType.OBSERVER_APP, appObserver);
    }

    private EmptyListener jsCallBackObserver = new EmptyListener() {
    };


    /**
     * Starts false and changes only when a control_get_deviceinfo message arrives.
     */
    boolean isNotifyPlayState = false;
    protected EmptyPlayerListener playControlObserver = new EmptyPlayerListener() {


        @Override
        public void onPlayMusic(Music music) {
            // Pushes {"musicid":id} to selectPlayListSong, with id 0 when no music is given; JSON
            // errors are ignored.
            if (!isNotifyPlayState)
                return;

            try {
                JSONObject obj = new JSONObject();
                obj.put("musicid", music != null ? music.musicId : 0);// 当前歌曲ID

                String jsRet = obj.toString();
                KwJavaScriptInterfaceEx.this.nativeCallJavascript("selectPlayListSong", jsRet);
            } catch (JSONException e1) {

            }
        }
    };

    private EmptyFlagListener appObserver = new EmptyFlagListener() {

        @Override
        public final void setStateFlags(boolean netState, boolean wifiState) {
            // Forwards each network flag change to the page's netWorkStateChange function.
            String json = buildNetChangeJson(netState, wifiState);
            KwJavaScriptInterfaceEx.this.nativeCallJavascript("netWorkStateChange", json);
        }
    };

    /**
     * For netState true and wifiState false this yields {"state":true,"isWifi":false}.
     */
    private String buildNetChangeJson(boolean netState, boolean wifiState) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("state", netState);
            obj.put("isWifi", wifiState);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    @Override
    public void Releace() {
        // Unregisters the three constructor listeners before the base reset, so they stop pushing
        // to the page.
        MessageManager.getInstance().unregister(EventType.OBSERVER_JS_CALLBACK, jsCallBackObserver);
        MessageManager.getInstance().unregister(EventType.OBSERVER_PLAY_CONTROL, playControlObserver);
        MessageManager.getInstance().unregister(EventType.OBSERVER_APP, appObserver);
        super.Releace();
    }

    public Music getMusic() {
        return music;
    }

    public String getPsrc() {
        return psrc;
    }

    @Override
    @JavascriptInterface
    public void jsCallNative(String content) {

        LogFacade.info(TAG, "jsCallNative: " + content);
        // Malformed content is logged and dropped. A parsed message is handed to a posted
        // JsActionTask rather than handled inside this call.
        JSONObject webObj = null;
        try {
            webObj = new JSONObject(content);
        } catch (JSONException e1) {
            LogFacade.info(TAG, "jsCallNative Json格式错误 : " + e1.getMessage());
            e1.printStackTrace();
        } catch (Exception e1) {

        }

        if (webObj == null) {
            return;
        }

        processJsonOnUIThread(webObj);
    }

    private void processJsonOnUIThread(JSONObject jsonForMain) {
        // The same object serves as both the message and the page description.
        MessageManager.getInstance().post(new JsActionTask(this, jsonForMain, jsonForMain));
    }

    /**
     * Reports a login outcome to up to three page callbacks, each only if its name is set.
     * mLoginCallBack gets the result as is, mChildLoginCallBack gets a JSON object after 1000 ms,
     * and mBangLoginCallBack gets a success object whatever the result. Failures in each are
     * swallowed, so one cannot stop the others.
     */
    public void refreshWebLoginMsg(String result) {
        // call js login callback --KW
        if (!TextUtils.isEmpty(mLoginCallBack)) {
            try {
                nativeCallJavascript(mLoginCallBack, result); // 给js函数赋值
            } catch (Exception e1) {
            }
        }

        if (!TextUtils.isEmpty(mChildLoginCallBack)) {
            try {
                final JSONObject jsObj = new JSONObject();
                jsObj.put("result", result);

                // Only result 1 adds uid and uname: result 1 gives
                // {"result":"1","uid":...,"uname":...}, and any other result gives just
                // {"result":...}.
                if ("1".equals(result)) {
                    jsObj.put("uid", String.valueOf(UserInfoProvider.getUserInfoStore().getUserInfo().getTotal()));
                    jsObj.put("uname", UserInfoProvider.getUserInfoStore().getUserInfo().getExtra());
                }

                // The object is built now but sent one second later from a delayed task.
                MessageManager.getInstance().postDelayed(1000, new MessageManager.DelayedMessageTask() {

                    @Override
                    public void handle() {
                        nativeCallJavascript(mChildLoginCallBack, jsObj.toString());
                    }
                });
            } catch (Exception e1) {
            }
        }

        if (!TextUtils.isEmpty(mBangLoginCallBack)) {
            try {
                JSONObject jsObj = new JSONObject();
                // Carries devid and sid in addition to uid and uname.
                jsObj.put("result", "success");
                jsObj.put("uid", String.valueOf(UserInfoProvider.getUserInfoStore().getUserInfo().getTotal()));
                jsObj.put("uname", UserInfoProvider.getUserInfoStore().getUserInfo().getExtra());
                jsObj.put("devid", DeviceUtils.getDeviceKey());
                jsObj.put("sid", UserInfoProvider.getUserInfoStore().getUserInfo().getDisplayName());

                nativeCallJavascript(mBangLoginCallBack, jsObj.toString());
            } catch (Exception e1) {
            }
        }
    }

    public void setBangLoginCallBack(String mBangLoginCallBack) {
        this.mBangLoginCallBack = mBangLoginCallBack;
    }

    public void setLoadObserver(LoadObserver loadObserver) {
        this.loadObserver = loadObserver;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    /**
     * Finishes mContext as an Activity. A null context, or one that is not an Activity, throws
     * inside the try and the exception is only printed.
     */
    final void doAcitionForPayResult() {
        try {
            Activity activity = (Activity) mContext;
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when there is no current user or when building the JSON fails.
     * Otherwise double quotes in the nickname are backslash-escaped as in get_dev_info's uname,
     * and platform is fixed to ar.
     */
    final String getUserInfo() {
        AppSettings curInfo = UserInfoProvider.getUserInfoStore().getUserInfo();
        if (curInfo == null) {
            return "";
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("username", curInfo.getExtra());
            String uname = curInfo.getCover();
            if (uname != null) {
                uname = uname.replace("\"", "\\\"");
            }
            obj.put("nikename", uname);
            obj.put("pic", curInfo.getSecureUrl());
            obj.put("uid", curInfo.getTotal());
            obj.put("sid", curInfo.getDisplayName());
            obj.put("platform", "ar");
        } catch (Exception e1) {
            e1.printStackTrace();
            return "";
        }

        return obj.toString();
    }

    final String getVipUserInfo() {
        JSONObject obj = new JSONObject();

        try {
            // Falls back to getVipUserInfo when getVipInfo gives null. If both are null the result
            // is {}, and any exception gives an empty string.
            VipUserInfo vipInfo = UserInfoProvider.getUserInfoStore().getVipInfo();
            if (vipInfo == null) {

                vipInfo = UserInfoProvider.getUserInfoStore().getVipUserInfo();
            }

            if (vipInfo != null) {
                obj.put("vipType", vipInfo.token);
                obj.put("expireDate", vipInfo.expireTime);
                obj.put("downCnt", vipInfo.downloadCount);
                obj.put("downUpper", vipInfo.downloadUpper);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return "";
        }

        return obj.toString();
    }

    final void openNewWebPage(JSONObject objForUrl) {
        // 需要打开的URL
        String keyUrl = objForUrl.optString("url");

        // title显示的内容
        String title = objForUrl.optString("title");

        boolean isQues = objForUrl.optBoolean("showQuestions");

        // When the user is logged in and a window exists, the url opens in place. Otherwise a new
        // WebPayActivity starts with url, title and showQuestions as the key_url, key_title and
        // key_show_quesytion extras; missing fields arrive as empty strings and false.
        if (UserInfoHelper.isLoggedIn() && webWindow != null) {
            webWindow.openUrl(keyUrl, title, isQues);
        } else {
            Intent intent = new Intent(mContext, WebPayActivity.class);
            intent.putExtra("key_url", keyUrl);
            intent.putExtra("key_title", title);
            intent.putExtra("key_show_quesytion", isQues);

            mContext.startActivity(intent);
        }
    }

    public void setOnJsCallback(JsCallback callback) {
        this.mOnJsCallback = callback;
    }

    /**
     * Receives each message that JsActionTask has finished dispatching; it is set through
     * setOnJsCallback.
     */
    JsCallback mOnJsCallback;

    /**
     * Both outcomes answer the page's callback with the full get_dev_info JSON, which includes
     * temporary_uid and temporary_sid from TempPayHelper. Success also refreshes
     * ConsumptionQueryUtil. The replies are posted as MessageManager tasks instead of being sent
     * directly.
     */
    NologinPayMgr.Callback callBackTempUserInfoListener = new NologinPayMgr.Callback() {
        @Override
        public void onFail(final String callback) {

            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {

                @Override
                public void handle() {
                    String jsonDvStr = get_dev_info();
                    nativeCallJavascript(callback, jsonDvStr);
                }
            });

        }

        @Override
        public void onSuccess(final String callback) {
            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {

                @Override
                public void handle() {
                    String jsonDvStr = get_dev_info();
                    nativeCallJavascript(callback, jsonDvStr);
                    ConsumptionQueryUtil.getInstance().refresh();
                }
            });

        }
    };

    /**
     * Default login callback name, replaced when a control_login message carries a callback.
     */
    String mLoginCallBack = "loginsuccess";
}
