/*
 * Turns the HTTP reply to a login request into account state for the app. onResult checks that the
 * transport succeeded and parses the body into a map. A value of "succ" under "ret" or "result"
 * counts as success, and requestType then selects one of the handle* methods. Each handler copies
 * the account and VIP fields into the shared userInfo object, passes it to UserInfoProvider's
 * store, writes login_* keys to ConfigStore and posts a USER_INFO message through MessageManager.
 * Every failure path posts onResultWithText(false, ...) instead. parseLoginResponse is a separate
 * entry that takes a raw JSON string and routes a ret of 0 to handleNpLoginJson.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.ResultCallback;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.sevicelevel.ServiceLogReporter;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.util.JsonUtil;
import cn.zenrevik.base.util.StringCipher;
import cn.zenrevik.base.util.StringUtils2;

import app.listener.ResultListener;
import cn.zenrevik.base.config.ConfigStore;
import app.message.MessageManager;
import event.EventType;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler changes the inherited userInfo object in place, so repeated logins through one
 * instance build on whatever an earlier response left there.
 */
public class LoginResultHandler extends UserInfoCallback {

    /**
     * Passes the settings object and the login API code to UserInfoCallback; onResult later
     * branches on the inherited requestType.
     */
    public LoginResultHandler(AppSettings userInfo, int loginAPI) {
        super(userInfo, loginAPI);
    }

    /**
     * Builds a new VIP record from the flat result map and attaches it to userInfo. A field is set
     * only when its value passes isNumeric or is non-empty, so a missing or bad key keeps
     * ResultCallback's own default. useDc chooses between the dcmp3/dcmkv/dcape keys and the plain
     * mp3/mkv/ape keys. Example: {"vip_lev":"3","dcmp3":"x"} with useDc true sets level 3 and
     * leaves mp3 unset, because "x" is not numeric. Only handleMobileLogin calls this, with useDc
     * false.
     */
    private void applyVipInfo(Map<String, String> result, boolean useDc) {
        // The new-user flag changes only when the key is present: exactly "true" sets it, and any
        // other non-empty value such as "1" clears it.
        if (!TextUtils.isEmpty(result.get("isNewUser"))) {
            String isNewUser = result.get("isNewUser");
            userInfo.setNewUser("true".equals(isNewUser));
        }
        ResultCallback vip = new ResultCallback();
        if (StringUtils2.isNumeric(result.get("vip_lev"))) {
            vip.setVipLevel(StringUtils2.parseInt(result.get("vip_lev"), 0));
        }
        // vip_type passes -1 rather than 0 as the parseInt fallback, unlike the other numeric VIP
        // fields.
        if (StringUtils2.isNumeric(result.get("vip_type"))) {
            vip.setVipType(StringUtils2.parseInt(result.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric(result.get("vip_expire"))) {
            vip.setVipExpire(StringUtils2.parseInt(result.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(result.get("next_avail_date"))) {
            vip.setNextAvailDate(result.get("next_avail_date"));
        }
        if (useDc) {
            if (StringUtils2.isNumeric(result.get("dcmp3"))) {
                vip.setMp3(StringUtils2.parseInt(result.get("dcmp3"), 0));
            }
            if (StringUtils2.isNumeric(result.get("dcmkv"))) {
                vip.setMkv(StringUtils2.parseInt(result.get("dcmkv"), 0));
            }
            if (StringUtils2.isNumeric(result.get("dcape"))) {
                vip.setApe(StringUtils2.parseInt(result.get("dcape"), 0));
            }
        } else {
            if (StringUtils2.isNumeric(result.get("mp3"))) {
                vip.setMp3(StringUtils2.parseInt(result.get("mp3"), 0));
            }
            if (StringUtils2.isNumeric(result.get("mkv"))) {
                vip.setMkv(StringUtils2.parseInt(result.get("mkv"), 0));
            }
            if (StringUtils2.isNumeric(result.get("ape"))) {
                vip.setApe(StringUtils2.parseInt(result.get("ape"), 0));
            }
        }
        userInfo.setVipInfo(vip);
    }

    /**
     * Writes the session values back from userInfo, so it must run after userInfo is fully
     * populated. The uid is stored as its decimal string, for example 123 becomes "123". Username
     * and password are written only when saveCredentials is true. login_auto_login is set to true
     * in every case.
     */
    private void saveLoginPrefs(boolean saveCredentials) {
        int uid = userInfo.getUid();
        String sid = userInfo.getSid();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();
        ConfigStore.setString("", "login_uid", uid + "", false);
        ConfigStore.setString("", "login_sid", sid, false);
        ConfigStore.setString("", "login_nickname", nickname, false);
        ConfigStore.setString("", "login_headpic", headpic, false);
        if (saveCredentials) {
            String username = userInfo.getUserName();
            String password = userInfo.getPassword();
            ConfigStore.setString("", "login_username", username, false);
            ConfigStore.setString("", "login_password", password, false);
        }
        ConfigStore.setBoolean("", "login_auto_login", true, false);
    }

    /**
     * Reads the nested JSON text under the "userInfo" key and, when it holds a non-empty nickName,
     * replaces any nickname the caller already took from top-level keys such as qqname, wbname or
     * nick. Every caller runs this after that top-level copy, so the nested value wins.
     */
    private void applyNickName(Map<String, String> result) {
        String userInfoJson = result.get("userInfo");
        if (userInfoJson != null) {
            try {
                org.json.JSONObject nobj = new org.json.JSONObject(userInfoJson);
                String nickName = nobj.optString("nickName");
                if (!TextUtils.isEmpty(nickName)) {
                    userInfo.setNickName(nickName);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResult(HttpResult result) {
        String ret;
        // There are three outcomes: a transport failure (the else branch at the end), a body that
        // parses but is malformed, and a well-formed body that the server marks as success or
        // failure.
        if ((result != null) && result.isOk() && (result.data != null)) {
            System.out.println("ys:handleLoginResult| netret=" + result.isOk());

            Map resultMap = null;
            // CR-LF pairs are removed from the body before it is parsed into a map; lone CR or LF
            // characters are left in place.
            resultMap = JsonUtil.parseToMap(result.dataToString().replaceAll("\r\n", ""));

            // A body must carry at least one of "ret" or "result". If it has neither, or cannot be
            // parsed at all, it goes to the "server error" branch below.
            if ((resultMap != null) && ((resultMap.get("ret") != null) || (resultMap.get("result") != null))) {
                // Either key equal to "succ" counts as success. For example,
                // {"ret":"fail","result":"succ"} succeeds. A success sent only through "ret"
                // leaves result.get("result") null, and the handlers forward that null as their
                // message text.
                if (((resultMap.get("ret") != null) && resultMap.get("ret").equals("succ")) ||
                        ((resultMap.get("result") != null) && (resultMap.get("result").equals("succ")))) {
                    // Dispatch on the login type this handler was created for.
                    if (AppSettings.LEVEL_LOW == this.requestType) {
                        // A requestType that matches none of these branches changes no state and
                        // sends no notification.
                        handleAutoLogin(resultMap, true);
                    } else if (0 == this.requestType) {
                        // The literal 0 selects the path that answers with onCheck instead of
                        // onResultWithText.
                        handleAutoLoginNoNotify(resultMap, true);
                    } else if (AppSettings.LEVEL_MEDIUM == this.requestType) {
                        handleNpLogin(resultMap, true);
                    } else if (AppSettings.LEVEL_HIGH == this.requestType) {
                        handleQqLoginWithFlag(resultMap, true);
                    } else if (AppSettings.LEVEL_LOSSLESS == this.requestType) {
                        handleSinaLogin(resultMap, true);
                    } else if (AppSettings.LEVEL_HIRES == this.requestType) {
                        handleMobileLogin(resultMap);
                    } else if (AppSettings.LEVEL_DOLBY == this.requestType) {
                        handleQqLogin(resultMap);
                    }
                } else {
                    // Server-reported failure: the text comes from "msg" and the error code from
                    // "enum", with a default for each when missing.
                    String msg = (String) resultMap.get("msg");
                    ret = (String) resultMap.get("enum");
                    if (TextUtils.isEmpty(msg)) {
                        // Default message text, used when the server sends no msg.
                        msg = "登录失败";
                    }
                    if (TextUtils.isEmpty(ret)) {
                        // When "enum" is missing, LEVEL_HIGH and LEVEL_LOSSLESS requests, which go
                        // to the QQ-flag and Sina handlers, report "3RD"; every other type reports
                        // an empty code.
                        if ((AppSettings.LEVEL_HIGH == this.requestType) || (AppSettings.LEVEL_LOSSLESS == this.requestType)) {
                            ret = "3RD";
                        } else {
                            ret = "";
                        }
                    }

                    ServiceLogReporter.logLoginEvent(LoginLog.LogType.LoginFail, msg);
                    // Only this server-reported failure clears the three VIP flags in the "vip"
                    // namespace. Network and parse failures leave them unchanged.
                    ConfigStore.setBoolean("vip", "key_is_vip", false, false);
                    ConfigStore.setBoolean("vip", "key_is_car_vip", false, false);
                    ConfigStore.setBoolean("vip", "key_is_super_vip", false, false);
                    // Copied into finals so that the anonymous task can capture them.
                    final String m = msg;
                    final String s = ret;
                    MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
                        @Override
                        public void handle() {
                            // Runs when MessageManager processes the task, calling the task's
                            // current listener with success false.
                            current.onResultWithText(false, m, s);
                        }
                    });
                }
            } else {
                // A parseable reply with neither a ret nor a result key is recorded with code 900
                // here. A network failure is recorded with 8 below, so the two cases can be told
                // apart in the record log.
                LogFacade.reportRecord(LogDef.LogType.LOGIN.name(), null, 900);
                ServiceLogReporter.logLoginEvent(LoginLog.LogType.LoginFail, "服务器返回错误");
                MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
                    @Override
                    public void handle() {
                        // The listener gets the code "0" for both this case and a network failure;
                        // it never gets "3RD" here.
                        current.onResultWithText(false, "服务器返回错误", "0");
                    }
                });
                LogFacade.debug("LoginResultHandler", "autologin| system error");
            }
        } else {
            // The detail text is "code errorMessage", for example "500 timeout". It stays empty
            // when result itself is null.
            ret = "";
            if (result != null) {
                ret = result.code + " " + result.errorMessage;
            }
            LogFacade.reportRecord(LogDef.LogType.LOGIN.name(), null, 8);
            ServiceLogReporter.logLoginEvent(LoginLog.LogType.LoginFail, "网络错误: " + ret);
            final String error = ret;
            MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
                @Override
                public void handle() {
                    current.onResultWithText(false, "网络错误: " + error, "0");
                }
            });
            LogFacade.debug("LoginResultHandler", "autologin| network error : " + ret);
        }
    }

    /**
     * Returns the integer "ret" from the JSON text. The result is -1 when the text cannot be
     * parsed or the key is missing or not an integer. Only ret 0 together with a "userInfo" object
     * triggers handleNpLoginJson and its notification; any other outcome sends no message.
     */
    public int parseLoginResponse(String data) {
        org.json.JSONObject json = null;
        try {
            // A parse error is swallowed and json stays null, which leads to the -1 result.
            json = new org.json.JSONObject(data);
        } catch (org.json.JSONException e) {
        }
        org.json.JSONObject userInfoObj = null;
        int ret = -1;
        if (json != null) {
            userInfoObj = json.optJSONObject("userInfo");
            ret = json.optInt("ret", -1);
        }
        if ((json != null) && (ret == 0) && userInfoObj != null) {
            handleNpLoginJson(json);
        } else if ((json != null) && (ret == -1)) {
            String msg = json.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
            }
        }
        return ret;
    }

    /**
     * Success handler for LEVEL_DOLBY requests. It takes uid, sid, lev, head, uname and qqname
     * from the flat map, each only when numeric or non-empty, and marks the login as TYPE_ARTIST.
     * VIP audio counts come from the plain mp3/mkv/ape keys. It persists session values and
     * login_type, but not username or password.
     */
    public void handleQqLogin(final Map<String, String> result) {
        // A non-numeric or missing uid leaves the previous uid in userInfo; the 0 is only the
        // parseInt fallback.
        if (StringUtils2.isNumeric(result.get("uid"))) {
            userInfo.setUid(StringUtils2.parseInt(result.get("uid"), 0));
        }
        if (!TextUtils.isEmpty(result.get("sid"))) {
            userInfo.setSid(result.get("sid"));
        }
        if (StringUtils2.isNumeric(result.get("lev"))) {
            userInfo.setLevel(StringUtils2.parseInt(result.get("lev"), 0));
        }
        if (!TextUtils.isEmpty(result.get("head"))) {
            userInfo.setHeadPic(result.get("head"));
        }
        if (!TextUtils.isEmpty(result.get("uname"))) {
            userInfo.setUserName(result.get("uname"));
        }
        if (!TextUtils.isEmpty(result.get("qqname"))) {
            userInfo.setNickName(result.get("qqname"));
        }

        userInfo.setMode(AppSettings.MODE_SINGLE);
        userInfo.setRetryCount(AppSettings.RETRY_COUNT);
        userInfo.setLoginType(AppSettings.TYPE_ARTIST);

        ResultCallback vip = new ResultCallback();
        if (StringUtils2.isNumeric(result.get("vip_lev"))) {
            vip.setVipLevel(StringUtils2.parseInt(result.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric(result.get("vip_type"))) {
            vip.setVipType(StringUtils2.parseInt(result.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric(result.get("vip_expire"))) {
            vip.setVipExpire(StringUtils2.parseInt(result.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(result.get("next_avail_date"))) {
            vip.setNextAvailDate(result.get("next_avail_date"));
        }

        if (StringUtils2.isNumeric(result.get("mp3"))) {
            vip.setMp3(StringUtils2.parseInt(result.get("mp3"), 0));
        }
        if (StringUtils2.isNumeric(result.get("mkv"))) {
            vip.setMkv(StringUtils2.parseInt(result.get("mkv"), 0));
        }
        if (StringUtils2.isNumeric(result.get("ape"))) {
            vip.setApe(StringUtils2.parseInt(result.get("ape"), 0));
        }
        // Runs after the qqname copy, so a nickName inside the nested userInfo JSON replaces the
        // QQ name.
        applyNickName(result);
        userInfo.setVipInfo(vip);

        // userInfo is handed to the store before the prefs are written. The prefs then read their
        // values back from userInfo, so they reflect the nested-nickname override.
        UserInfoProvider.getUserInfoStore().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSid();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();
        ConfigStore.setString("", "login_uid", uid + "", false);
        ConfigStore.setString("", "login_sid", sid, false);
        ConfigStore.setString("", "login_nickname", nickname, false);
        ConfigStore.setString("", "login_headpic", headpic, false);
        ConfigStore.setBoolean("", "login_auto_login", true, false);
        ConfigStore.setString("", "login_type", AppSettings.TYPE_ARTIST, false);

        userInfo.setLoginType(AppSettings.TYPE_ARTIST);
        MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
            @Override
            public void handle() {
                // Success is reported with the server's "result" text and the code "-1".
                current.onResultWithText(true, result.get("result"), "-1");
            }
        });
        LogFacade.logInfo("LoginResultHandler", "qqlogin succ");
    }

    /**
     * Success handler for LEVEL_HIGH requests. It performs the same steps as handleQqLogin: the
     * same key mapping, TYPE_ARTIST, plain audio keys, store update, prefs and notification.
     */
    public void handleQqLoginWithFlag(final Map<String, String> result, boolean noNeedFix) {
        {
            if (StringUtils2.isNumeric(result.get("uid"))) {
                userInfo.setUid(StringUtils2.parseInt(result.get("uid"), 0));
            }
            if (!TextUtils.isEmpty(result.get("sid"))) {
                userInfo.setSid(result.get("sid"));
            }
            if (StringUtils2.isNumeric(result.get("lev"))) {
                userInfo.setLevel(StringUtils2.parseInt(result.get("lev"), 0));
            }
            if (!TextUtils.isEmpty(result.get("head"))) {
                userInfo.setHeadPic(result.get("head"));
            }
            if (!TextUtils.isEmpty(result.get("uname"))) {
                userInfo.setUserName(result.get("uname"));
            }
            if (!TextUtils.isEmpty(result.get("qqname"))) {
                userInfo.setNickName(result.get("qqname"));
            }

            userInfo.setMode(AppSettings.MODE_SINGLE);
            userInfo.setRetryCount(AppSettings.RETRY_COUNT);
            userInfo.setLoginType(AppSettings.TYPE_ARTIST);

            ResultCallback vip = new ResultCallback();
            if (StringUtils2.isNumeric(result.get("vip_lev"))) {
                vip.setVipLevel(StringUtils2.parseInt(result.get("vip_lev"), 0));
            }
            if (StringUtils2.isNumeric(result.get("vip_type"))) {
                vip.setVipType(StringUtils2.parseInt(result.get("vip_type"), -1));
            }
            if (StringUtils2.isNumeric(result.get("vip_expire"))) {
                vip.setVipExpire(StringUtils2.parseInt(result.get("vip_expire"), 0));
            }
            if (!TextUtils.isEmpty(result.get("next_avail_date"))) {
                vip.setNextAvailDate(result.get("next_avail_date"));
            }

            if (StringUtils2.isNumeric(result.get("mp3"))) {
                vip.setMp3(StringUtils2.parseInt(result.get("mp3"), 0));
            }
            if (StringUtils2.isNumeric(result.get("mkv"))) {
                vip.setMkv(StringUtils2.parseInt(result.get("mkv"), 0));
            }
            if (StringUtils2.isNumeric(result.get("ape"))) {
                vip.setApe(StringUtils2.parseInt(result.get("ape"), 0));
            }
            applyNickName(result);
            userInfo.setVipInfo(vip);

            UserInfoProvider.getUserInfoStore().setUserInfo(userInfo);

            int uid = userInfo.getUid();
            String sid = userInfo.getSid();
            String nickname = userInfo.getNickName();
            String headpic = userInfo.getHeadPic();
            ConfigStore.setString("", "login_uid", uid + "", false);
            ConfigStore.setString("", "login_sid", sid, false);
            ConfigStore.setString("", "login_nickname", nickname, false);
            ConfigStore.setString("", "login_headpic", headpic, false);
            ConfigStore.setBoolean("", "login_auto_login", true, false);
            ConfigStore.setString("", "login_type", AppSettings.TYPE_ARTIST, false);

            userInfo.setLoginType(AppSettings.TYPE_ARTIST);
            MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
                @Override
                public void handle() {
                    current.onResultWithText(true, result.get("result"), "-1");
                }
            });
            LogFacade.logInfo("LoginResultHandler", "qqlogin succ");
        }
    }

    /**
     * Success handler for LEVEL_LOSSLESS requests. The nickname comes from "wbname" and the login
     * is marked TYPE_PLAYLIST. Otherwise it follows the QQ handlers, including plain audio keys
     * and no stored credentials.
     */
    public void handleSinaLogin(final Map<String, String> result, boolean noNeedFix) {
        {
            if (StringUtils2.isNumeric(result.get("uid"))) {
                userInfo.setUid(StringUtils2.parseInt(result.get("uid"), 0));
            }
            if (!TextUtils.isEmpty(result.get("sid"))) {
                userInfo.setSid(result.get("sid"));
            }
            if (StringUtils2.isNumeric(result.get("lev"))) {
                userInfo.setLevel(StringUtils2.parseInt(result.get("lev"), 0));
            }
            if (!TextUtils.isEmpty(result.get("head"))) {
                userInfo.setHeadPic(result.get("head"));
            }
            if (!TextUtils.isEmpty(result.get("uname"))) {
                userInfo.setUserName(result.get("uname"));
            }
            if (!TextUtils.isEmpty(result.get("wbname"))) {
                userInfo.setNickName(result.get("wbname"));
            }
            userInfo.setMode(AppSettings.MODE_SINGLE);
            userInfo.setRetryCount(AppSettings.RETRY_COUNT);
            userInfo.setLoginType(AppSettings.TYPE_PLAYLIST);

            // Runs after the wbname copy, so a nested nickName takes priority over the Weibo name.
            applyNickName(result);
            ResultCallback vip = new ResultCallback();
            if (StringUtils2.isNumeric(result.get("vip_lev"))) {
                vip.setVipLevel(StringUtils2.parseInt(result.get("vip_lev"), 0));
            }
            if (StringUtils2.isNumeric(result.get("vip_type"))) {
                vip.setVipType(StringUtils2.parseInt(result.get("vip_type"), -1));
            }
            if (StringUtils2.isNumeric(result.get("vip_expire"))) {
                vip.setVipExpire(StringUtils2.parseInt(result.get("vip_expire"), 0));
            }
            if (!TextUtils.isEmpty(result.get("next_avail_date"))) {
                vip.setNextAvailDate(result.get("next_avail_date"));
            }

            if (StringUtils2.isNumeric(result.get("mp3"))) {
                vip.setMp3(StringUtils2.parseInt(result.get("mp3"), 0));
            }
            if (StringUtils2.isNumeric(result.get("mkv"))) {
                vip.setMkv(StringUtils2.parseInt(result.get("mkv"), 0));
            }
            if (StringUtils2.isNumeric(result.get("ape"))) {
                vip.setApe(StringUtils2.parseInt(result.get("ape"), 0));
            }
            userInfo.setVipInfo(vip);

            UserInfoProvider.getUserInfoStore().setUserInfo(userInfo);

            int uid = userInfo.getUid();
            String sid = userInfo.getSid();
            String nickname = userInfo.getNickName();
            String headpic = userInfo.getHeadPic();
            ConfigStore.setString("", "login_uid", uid + "", false);
            ConfigStore.setString("", "login_sid", sid, false);
            ConfigStore.setString("", "login_nickname", nickname, false);
            ConfigStore.setString("", "login_headpic", headpic, false);
            ConfigStore.setBoolean("", "login_auto_login", true, false);
            // login_type is saved so that a later auto-login can restore TYPE_PLAYLIST from
            // ConfigStore.
            ConfigStore.setString("", "login_type", AppSettings.TYPE_PLAYLIST, false);

            userInfo.setLoginType(AppSettings.TYPE_PLAYLIST);
            MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
                @Override
                public void handle() {
                    current.onResultWithText(true, result.get("result"), "-1");
                }
            });
            LogFacade.logInfo("LoginResultHandler", "sinalogin succ");
        }
    }

    /**
     * Success handler for LEVEL_LOW requests. It takes the nickname from "nick" and the audio
     * counts from the dc-prefixed keys, and it does not choose a login type of its own.
     */
    public void handleAutoLogin(final Map<String, String> result, boolean noNeedChange) {
        if (StringUtils2.isNumeric(result.get("uid"))) {
            userInfo.setUid(StringUtils2.parseInt(result.get("uid"), 0));
        }
        if (!TextUtils.isEmpty(result.get("sid"))) {
            userInfo.setSid(result.get("sid"));
        }
        if (StringUtils2.isNumeric(result.get("lev"))) {
            userInfo.setLevel(StringUtils2.parseInt(result.get("lev"), 0));
        }
        if (!TextUtils.isEmpty(result.get("head"))) {
            userInfo.setHeadPic(result.get("head"));
        }
        if (!TextUtils.isEmpty(result.get("nick"))) {
            userInfo.setNickName(result.get("nick"));
        }

        userInfo.setMode(AppSettings.MODE_SINGLE);
        userInfo.setRetryCount(AppSettings.RETRY_COUNT);

        ResultCallback vip = new ResultCallback();
        if (StringUtils2.isNumeric(result.get("vip_lev"))) {
            vip.setVipLevel(StringUtils2.parseInt(result.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric(result.get("vip_type"))) {
            vip.setVipType(StringUtils2.parseInt(result.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric(result.get("vip_expire"))) {
            vip.setVipExpire(StringUtils2.parseInt(result.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(result.get("next_avail_date"))) {
            vip.setNextAvailDate(result.get("next_avail_date"));
        }

        // Auto-login reads the dcmp3/dcmkv/dcape keys, whereas the explicit login handlers read
        // mp3/mkv/ape.
        if (StringUtils2.isNumeric(result.get("dcmp3"))) {
            vip.setMp3(StringUtils2.parseInt(result.get("dcmp3"), 0));
        }
        if (StringUtils2.isNumeric(result.get("dcmkv"))) {
            vip.setMkv(StringUtils2.parseInt(result.get("dcmkv"), 0));
        }
        if (StringUtils2.isNumeric(result.get("dcape"))) {
            vip.setApe(StringUtils2.parseInt(result.get("dcape"), 0));
        }
        applyNickName(result);
        userInfo.setVipInfo(vip);

        if (!TextUtils.isEmpty(result.get("uname"))) {
            userInfo.setUserName(result.get("uname"));
        }

        // The type is read back from the login_type key that an earlier explicit login wrote, with
        // "kong" when none was saved. login_type itself is not rewritten here.
        userInfo.setLoginType(ConfigStore.getString("", "login_type", "kong"));
        UserInfoProvider.getUserInfoStore().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSid();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();
        ConfigStore.setString("", "login_uid", uid + "", false);
        ConfigStore.setString("", "login_sid", sid, false);
        ConfigStore.setString("", "login_nickname", nickname, false);
        ConfigStore.setString("", "login_headpic", headpic, false);
        // Refreshes the stored session values. Credentials and login_type are left as they were.
        ConfigStore.setBoolean("", "login_auto_login", true, false);
        MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
            @Override
            public void handle() {
                current.onResultWithText(true, result.get("result"), "-1");
            }
        });
        LogFacade.logInfo("LoginResultHandler", "autologin succ");
    }

    /**
     * Success handler for requestType 0. It applies the same field mapping as handleAutoLogin
     * except the uname copy, then sends onCheck(true, "online") instead of a login-result message.
     */
    public void handleAutoLoginNoNotify(final Map<String, String> result, boolean noNeedChange) {
        if (StringUtils2.isNumeric(result.get("uid"))) {
            userInfo.setUid(StringUtils2.parseInt(result.get("uid"), 0));
        }
        if (!TextUtils.isEmpty(result.get("sid"))) {
            userInfo.setSid(result.get("sid"));
        }
        if (StringUtils2.isNumeric(result.get("lev"))) {
            userInfo.setLevel(StringUtils2.parseInt(result.get("lev"), 0));
        }
        if (!TextUtils.isEmpty(result.get("head"))) {
            userInfo.setHeadPic(result.get("head"));
        }
        if (!TextUtils.isEmpty(result.get("nick"))) {
            userInfo.setNickName(result.get("nick"));
        }
        userInfo.setMode(AppSettings.MODE_SINGLE);
        userInfo.setRetryCount(AppSettings.RETRY_COUNT);

        ResultCallback vip = new ResultCallback();
        if (StringUtils2.isNumeric(result.get("vip_lev"))) {
            vip.setVipLevel(StringUtils2.parseInt(result.get("vip_lev"), 0));
        }
        if (StringUtils2.isNumeric(result.get("vip_type"))) {
            vip.setVipType(StringUtils2.parseInt(result.get("vip_type"), -1));
        }
        if (StringUtils2.isNumeric(result.get("vip_expire"))) {
            vip.setVipExpire(StringUtils2.parseInt(result.get("vip_expire"), 0));
        }
        if (!TextUtils.isEmpty(result.get("next_avail_date"))) {
            vip.setNextAvailDate(result.get("next_avail_date"));
        }
        if (StringUtils2.isNumeric(result.get("dcmp3"))) {
            vip.setMp3(StringUtils2.parseInt(result.get("dcmp3"), 0));
        }
        if (StringUtils2.isNumeric(result.get("dcmkv"))) {
            vip.setMkv(StringUtils2.parseInt(result.get("dcmkv"), 0));
        }
        if (StringUtils2.isNumeric(result.get("dcape"))) {
            vip.setApe(StringUtils2.parseInt(result.get("dcape"), 0));
        }
        // The VIP record is attached before applyNickName runs; these steps touch separate fields,
        // so their order does not change the result.
        userInfo.setVipInfo(vip);

        applyNickName(result);
        // As in handleAutoLogin, the login type is restored from the saved login_type, falling
        // back to "kong".
        userInfo.setLoginType(ConfigStore.getString("", "login_type", "kong"));
        UserInfoProvider.getUserInfoStore().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSid();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();
        ConfigStore.setString("", "login_uid", uid + "", false);
        ConfigStore.setString("", "login_sid", sid, false);
        ConfigStore.setString("", "login_nickname", nickname, false);
        ConfigStore.setString("", "login_headpic", headpic, false);
        ConfigStore.setBoolean("", "login_auto_login", true, false);

        MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
            @Override
            public void handle() {
                current.onCheck(true, "online");
            }
        });
        LogFacade.logInfo("LoginResultHandler", "autologin_no_login_notify succ");
    }

    /**
     * Fills userInfo from a parsed JSON reply rather than a flat map. It requires respJson to
     * contain a "userInfo" object; parseLoginResponse checks this before calling. Every field is
     * assigned without checks, so a missing key overwrites the old value with the optInt default
     * or optString's empty string. The sid is read from the top level and the other fields from
     * the nested object.
     */
    public void handleNpLoginJson(final org.json.JSONObject respJson) {
        org.json.JSONObject userInfoObj = respJson.optJSONObject("userInfo");

        userInfo.setUid(userInfoObj.optInt("uid", 0));
        userInfo.setSid(respJson.optString("sid"));
        userInfo.setLevel(userInfoObj.optInt("lev", 0));
        // The head picture comes from "pic120", not "head" or "pic300" as in the other paths.
        userInfo.setHeadPic(userInfoObj.optString("pic120"));
        userInfo.setNickName(userInfoObj.optString("nickName"));
        userInfo.setUserName(userInfoObj.optString("name"));
        userInfo.setMode(AppSettings.MODE_SINGLE);
        userInfo.setRetryCount(AppSettings.RETRY_COUNT);
        userInfo.setLoginType(AppSettings.TYPE_CHART);

        ResultCallback vip = new ResultCallback();
        vip.setVipLevel(userInfoObj.optInt("vip_lev", 0));
        // A missing vip_type becomes -1; the other numeric VIP fields become 0.
        vip.setVipType(userInfoObj.optInt("vip_type", -1));
        vip.setVipExpire(userInfoObj.optInt("vip_expire", 0));
        vip.setNextAvailDate(userInfoObj.optString("next_avail_date"));
        vip.setMp3(userInfoObj.optInt("mp3", 0));
        vip.setMkv(userInfoObj.optInt("mkv", 0));
        vip.setApe(userInfoObj.optInt("ape", 0));
        userInfo.setVipInfo(vip);

        UserInfoProvider.getUserInfoStore().setUserInfo(userInfo);

        int uid = userInfo.getUid();
        String sid = userInfo.getSid();
        String nickname = userInfo.getNickName();
        String headpic = userInfo.getHeadPic();

        // This path stores username and password but never writes login_auto_login.
        String username = userInfo.getUserName();
        String password = userInfo.getPassword();
        ConfigStore.setString("", "login_uid", uid + "", false);
        ConfigStore.setString("", "login_sid", sid, false);
        ConfigStore.setString("", "login_nickname", nickname, false);
        ConfigStore.setString("", "login_headpic", headpic, false);
        ConfigStore.setString("", "login_username", username, false);
        ConfigStore.setString("", "login_password", password, false);
        ConfigStore.setString("", "login_type", AppSettings.TYPE_CHART, false);

        userInfo.setLoginType(AppSettings.TYPE_CHART);
        final org.json.JSONObject r = respJson;
        MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
            @Override
            public void handle() {
                // The message text is the top-level "msg" of the reply, not a "result" value.
                current.onResultWithText(true, r.optString("msg"), "-1");
            }
        });
        LogFacade.logInfo("LoginResultHandler", "nplogin succ");
    }

    /**
     * Success handler for LEVEL_HIRES requests. applyUserInfo fills the profile from the nested
     * JSON first. applyVipInfo then builds the VIP record from the plain keys, userInfo.refresh()
     * runs, the top-level sid is copied, and finally the store update, saveLoginPrefs(true) and
     * login_type=TYPE_CHART follow.
     */
    public void handleMobileLogin(final Map<String, String> result) {
        applyUserInfo(result, userInfo);

        userInfo.setMode(AppSettings.MODE_SINGLE);
        userInfo.setRetryCount(AppSettings.RETRY_COUNT);
        userInfo.setLoginType(AppSettings.TYPE_CHART);

        applyVipInfo(result, false);

        userInfo.refresh();

        // The sid is copied after refresh(), so a non-empty top-level sid is what the store and
        // prefs receive.
        if (!TextUtils.isEmpty(result.get("sid"))) {
            userInfo.setSid(result.get("sid"));
        }

        UserInfoProvider.getUserInfoStore().setUserInfo(userInfo);
        // Writes session values, credentials and login_auto_login; login_type is written
        // separately on the next line.
        saveLoginPrefs(true);
        ConfigStore.setString("", "login_type", AppSettings.TYPE_CHART, false);
        userInfo.setLoginType(AppSettings.TYPE_CHART);

        MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
            @Override
            public void handle() {
                current.onResultWithText(true, result.get("result"), "-1");
            }
        });
        LogFacade.logInfo("LoginResultHandler", "setMobileLoginResult succ");
    }

    /**
     * Success handler for LEVEL_MEDIUM requests. It takes the nickname from "nick" and the plain
     * mp3/mkv/ape keys, and marks the login TYPE_ALBUM.
     */
    public void handleNpLogin(final Map<String, String> result, boolean noNeedFix) {
        {
            if (StringUtils2.isNumeric(result.get("uid"))) {
                userInfo.setUid(StringUtils2.parseInt(result.get("uid"), 0));
            }
            if (!TextUtils.isEmpty(result.get("sid"))) {
                userInfo.setSid(result.get("sid"));
            }
            if (StringUtils2.isNumeric(result.get("lev"))) {
                userInfo.setLevel(StringUtils2.parseInt(result.get("lev"), 0));
            }
            if (!TextUtils.isEmpty(result.get("head"))) {
                userInfo.setHeadPic(result.get("head"));
            }
            if (!TextUtils.isEmpty(result.get("nick"))) {
                userInfo.setNickName(result.get("nick"));
            }

            userInfo.setMode(AppSettings.MODE_SINGLE);
            userInfo.setRetryCount(AppSettings.RETRY_COUNT);
            userInfo.setLoginType(AppSettings.TYPE_ALBUM);

            ResultCallback vip = new ResultCallback();
            if (StringUtils2.isNumeric(result.get("vip_lev"))) {
                vip.setVipLevel(StringUtils2.parseInt(result.get("vip_lev"), 0));
            }
            if (StringUtils2.isNumeric(result.get("vip_type"))) {
                vip.setVipType(StringUtils2.parseInt(result.get("vip_type"), -1));
            }
            if (StringUtils2.isNumeric(result.get("vip_expire"))) {
                vip.setVipExpire(StringUtils2.parseInt(result.get("vip_expire"), 0));
            }
            if (!TextUtils.isEmpty(result.get("next_avail_date"))) {
                vip.setNextAvailDate(result.get("next_avail_date"));
            }

            if (StringUtils2.isNumeric(result.get("mp3"))) {
                vip.setMp3(StringUtils2.parseInt(result.get("mp3"), 0));
            }
            if (StringUtils2.isNumeric(result.get("mkv"))) {
                vip.setMkv(StringUtils2.parseInt(result.get("mkv"), 0));
            }
            if (StringUtils2.isNumeric(result.get("ape"))) {
                vip.setApe(StringUtils2.parseInt(result.get("ape"), 0));
            }
            applyNickName(result);
            userInfo.setVipInfo(vip);

            UserInfoProvider.getUserInfoStore().setUserInfo(userInfo);

            int uid = userInfo.getUid();
            String sid = userInfo.getSid();
            String nickname = userInfo.getNickName();
            String headpic = userInfo.getHeadPic();

            // Username and password are persisted along with the session, but login_auto_login is
            // not written on this path.
            String username = userInfo.getUserName();
            String password = userInfo.getPassword();
            ConfigStore.setString("", "login_uid", uid + "", false);
            ConfigStore.setString("", "login_sid", sid, false);
            ConfigStore.setString("", "login_nickname", nickname, false);
            ConfigStore.setString("", "login_headpic", headpic, false);
            ConfigStore.setString("", "login_username", username, false);
            ConfigStore.setString("", "login_password", password, false);
            ConfigStore.setString("", "login_type", AppSettings.TYPE_ALBUM, false);

            userInfo.setLoginType(AppSettings.TYPE_ALBUM);
            MessageManager.getInstance().send(EventType.USER_INFO, new MessageManager.MessageTask<ResultListener>() {
                @Override
                public void handle() {
                    current.onResultWithText(true, result.get("result"), "-1");
                }
            });
            LogFacade.logInfo("LoginResultHandler", "nplogin succ");
        }
    }

    /**
     * Copies the profile fields held as JSON text under the map's "userInfo" key into appSettings.
     * It is skipped when the text is missing or exactly "{}". Each field is copied only when its
     * optString form is non-empty, so absent keys keep their old values.
     */
    public void applyUserInfo(final Map<String, String> result, final AppSettings appSettings) {
        String userInfoString = result.get("userInfo");
        if ((userInfoString != null) && !userInfoString.equals("{}")) {
            try {
                org.json.JSONObject nobj = new org.json.JSONObject(userInfoString);
                if (!TextUtils.isEmpty(nobj.optString("birthday"))) {
                    appSettings.setBirthday(nobj.optString("birthday"));
                }
                if (!TextUtils.isEmpty(nobj.optString("pwdEmail"))) {
                    appSettings.setPwdEmail(nobj.optString("pwdEmail"));
                }
                if (!TextUtils.isEmpty(nobj.optString("sysTag"))) {
                    appSettings.setSysTag(nobj.optString("sysTag"));
                }
                if (!TextUtils.isEmpty(nobj.optString("constellation"))) {
                    appSettings.setConstellation(nobj.optString("constellation"));
                }
                if (!TextUtils.isEmpty(nobj.optString("followCnt"))) {
                    // getInt is stricter than the non-empty check. A value that is not numeric,
                    // such as "abc", throws JSONException, and the catch then ends the whole copy.
                    // Fields already set stay set, and the ones listed after this are skipped.
                    // followCnt, score and gender all behave this way.
                    appSettings.setFollowCount(nobj.getInt("followCnt"));
                }
                if (!TextUtils.isEmpty(nobj.optString("resource"))) {
                    appSettings.setResource(nobj.optString("resource"));
                }
                if (!TextUtils.isEmpty(nobj.optString("score"))) {
                    appSettings.setScore(nobj.getInt("score"));
                }
                if (!TextUtils.isEmpty(nobj.optString("qrCode"))) {
                    appSettings.setQrCode(nobj.optString("qrCode"));
                }
                if (!TextUtils.isEmpty(nobj.optString("passwordAnswer"))) {
                    appSettings.setPasswordAnswer(nobj.optString("passwordAnswer"));
                }
                if (!TextUtils.isEmpty(nobj.optString("regtm"))) {
                    appSettings.setRegisterTime(nobj.optString("regtm"));
                }
                if (!TextUtils.isEmpty(nobj.optString("passwordQuestion"))) {
                    appSettings.setPasswordQuestion(nobj.optString("passwordQuestion"));
                }
                if (!TextUtils.isEmpty(nobj.optString("residentCity"))) {
                    appSettings.setResidentCity(nobj.optString("residentCity"));
                }
                if (!TextUtils.isEmpty(nobj.optString("address"))) {
                    appSettings.setAddress(nobj.optString("address"));
                }
                if (!TextUtils.isEmpty(nobj.optString("fansCnt"))) {
                    appSettings.setFansCount(nobj.optString("fansCnt"));
                }
                if (!TextUtils.isEmpty(nobj.optString("gender"))) {
                    // Example: gender "male" passes the non-empty check, but getInt throws, so qq,
                    // pwdPhone, signature and every later field are not applied.
                    appSettings.setGender(nobj.getInt("gender"));
                }
                if (!TextUtils.isEmpty(nobj.optString("qq"))) {
                    appSettings.setQq(nobj.optString("qq"));
                }
                if (!TextUtils.isEmpty(nobj.optString("pwdPhone"))) {
                    appSettings.setPwdPhone(nobj.optString("pwdPhone"));
                }
                if (!TextUtils.isEmpty(nobj.optString("signature"))) {
                    appSettings.setSignature(nobj.optString("signature"));
                }
                if (!TextUtils.isEmpty(nobj.optString("uid"))) {
                    // uid and level go through StringUtils2.parseInt, so a non-numeric value
                    // becomes 0 instead of throwing.
                    appSettings.setUid(StringUtils2.parseInt(nobj.optString("uid"), 0));
                }
                if (!TextUtils.isEmpty(nobj.optString("name"))) {
                    appSettings.setUserName(nobj.optString("name"));
                }
                if (!TextUtils.isEmpty(result.get("uname"))) {
                    // The uname from the flat map is written to the handler's userInfo, not to
                    // appSettings. handleMobileLogin passes userInfo as appSettings, so on that
                    // path both name the same object.
                    userInfo.setUserName(result.get("uname"));
                }
                if (!TextUtils.isEmpty(nobj.optString("password"))) {
                    appSettings.setPassword(nobj.optString("password"));
                }
                // The sid is taken from the outer map, not from the nested JSON.
                if (!TextUtils.isEmpty(result.get("sid"))) {
                    appSettings.setSid(result.get("sid"));
                }
                if (!TextUtils.isEmpty(nobj.optString("level"))) {
                    appSettings.setLevel(StringUtils2.parseInt(nobj.optString("level"), 0));
                }
                if (!TextUtils.isEmpty(nobj.optString("pic300"))) {
                    // The head picture uses the larger pic300 URL; the separate "pic" field goes
                    // to setPic.
                    appSettings.setHeadPic(nobj.optString("pic300"));
                }
                if (!TextUtils.isEmpty(nobj.optString("pic"))) {
                    appSettings.setPic(nobj.optString("pic"));
                }
                if (!TextUtils.isEmpty(nobj.optString("nickName"))) {
                    appSettings.setNickName(nobj.optString("nickName"));
                }
            } catch (JSONException e) {
                // Logs the parser's message; the catch handles only JSONException.
                LogFacade.debug("LoginResultHandler", "jsCallNative Json格式错误 : " + e.getMessage());
                e.printStackTrace();
            }
            appSettings.getUid();
        } else {
            // Reached when the nested text is null or "{}". In either case no field is changed.
            LogFacade.debug("userinfo数据:", userInfoString);
        }
    }

    // Intentionally does nothing.
    public void handleMessage(String message) {}
}
