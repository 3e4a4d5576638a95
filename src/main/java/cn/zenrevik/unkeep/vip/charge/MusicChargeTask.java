package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.CryptoUtil;
import cn.zenrevik.base.util.ExpiryChecker;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.unkeep.base.http.NetFacade;
import cn.zenrevik.unkeep.base.utils.CopyRightUtils;
import cn.zenrevik.unkeep.base.utils.MusicExtraInfoParser;
import cn.zenrevik.unkeep.vip.bean.AuthInfo;
import cn.zenrevik.unkeep.vip.bean.DownloadAuthInfo;
import cn.zenrevik.unkeep.vip.bean.ListenAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.QualityAuthInfo;

import app.message.MessageManager;
import encoding.IdEncoder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicChargeTask implements Runnable {
    private int userId;
    private String sessionId;
    private ChargeRequest request;
    private ChargeCallback callback;

    /**
     * Cleared by cancel() and read by isCancelled(); because it is atomic, a cancel from another
     * thread is visible to run() and to callbacks already posted.
     */
    private final AtomicBoolean active;

    /**
     * When true, buildQueryParams adds accttype=1 to the query.
     */
    private boolean accountTypeOne = false;

    /**
     * The task starts active and does nothing until run() is executed; cancel() may be called
     * before or during run().
     */
    public MusicChargeTask(int userId, String sessionId, ChargeRequest request, ChargeCallback callback, boolean accountTypeOne) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.request = request;
        this.callback = callback;
        active = new AtomicBoolean();
        this.accountTypeOne = accountTypeOne;

        active.set(true);
    }

    /**
     * Adds one quality's permissions to the song's listen or download list, by the container's
     * type. A null container (no audio of that quality) is ignored.
     */
    private void bindQualityInfo(MusicAuthInfo musicAuthInfo, QualityAuthInfo qualityAuthInfo) {
        if (qualityAuthInfo instanceof DownloadAuthInfo) {
            musicAuthInfo.addDownloadAuthInfo((DownloadAuthInfo) qualityAuthInfo);
        } else if (qualityAuthInfo instanceof ListenAuthInfo) {
            musicAuthInfo.addListenAuthInfo((ListenAuthInfo) qualityAuthInfo);
        }
    }

    /**
     * Orders one quality's AuthInfo entries by their own compareTo; a null container means no
     * audio of that quality was seen, and it is skipped.
     */
    private void sortQualityList(QualityAuthInfo qualityAuthInfo){
        if (qualityAuthInfo != null) {
            Collections.sort(qualityAuthInfo.getAuthInfos());
        }
    }

    /**
     * Builds the form body posted in run(). Example: userId 5, sessionId "abc", action "play",
     * accountTypeOne false and songs with rid 11 and 22 give
     * uid=5&sid=abc&ver=V&src=C&op=query&action=play&signver=new&filter=no&carSource=C&ids=11,22,
     * where V is AppConfig.appVersion and C is AppConfig.channel.
     */
    private String buildQueryParams(int userId, String sessionId, ChargeRequest request) {
        StringBuilder req = new StringBuilder();
        // -1 marks no user; the uid and sid keys are always sent, with empty values when absent.
        if (userId != -1) {
            req.append("uid=");
            req.append(userId);
        } else {
            req.append("uid=");
        }

        if (!TextUtils.isEmpty(sessionId)) {
            req.append("&sid=");
            req.append(sessionId);
        } else {
            req.append("&sid=");
        }

        req.append("&ver=");
        req.append(AppConfig.appVersion);

        req.append("&src=");
        req.append(AppConfig.channel);

        req.append("&op=");
        req.append("query");
        req.append("&action=");
        req.append(request.getAction());

        req.append("&signver=new");
        req.append("&filter=no");

        if (accountTypeOne) {
            req.append("&accttype=1");
        }

        req.append("&carSource=");
        req.append(AppConfig.channel);

        // Ids are the songs' rid values joined by commas with no trailing comma; a null or empty
        // song list leaves ids= empty.
        req.append("&ids=");
        List<Music> musics = request.getMusics();
        if (musics != null && musics.size() > 0) {
            for (int idx = 0; idx < musics.size(); idx++) {
                long rid = musics.get(idx).rid;
                req.append(rid);

                if (idx != musics.size() - 1) {
                    req.append(",");
                }
            }
        }

        return req.toString();
    }

    /**
     * The opt*Value helpers return the type's default (0 or null) when the key is absent. They
     * also return it when the value cannot be read as that type, printing the exception instead of
     * throwing, so callers cannot tell a missing key from a real zero.
     */
    private double optDoubleValue(JSONObject jsonObject, String name) {
        double value = 0;

        if (!jsonObject.has(name)) {
            return value;
        }

        try {
            value = jsonObject.getDouble(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    private int optIntValue(JSONObject jsonObject, String name) {
        int value = 0;

        if (!jsonObject.has(name)) {
            return value;
        }

        try {
            value = jsonObject.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    private JSONArray optJsonArray(JSONObject jsonObject, String key) {
        JSONArray subObject = null;

        if (!jsonObject.has(key)) {
            return subObject;
        }

        try {
            subObject = jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return subObject;
    }

    /**
     * Returns the first song's rid, or -1 when the list is null, empty or starts with null; run()
     * uses it only to tag the log report.
     */
    private long firstMusicId(ChargeRequest request) {
        long rid = -1;

        List<Music> musics = request.getMusics();

        if (musics != null && musics.size() > 0 && musics.get(0) != null) {
            rid = musics.get(0).rid;
        }

        return rid;
    }

    private long optLongValue(JSONObject jsonObject, String key) {
        long subObject = 0;

        if (!jsonObject.has(key)) {
            return subObject;
        }

        try {
            subObject = jsonObject.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return subObject;
    }

    private String optStringValue(JSONObject jsonObject, String key) {
        String subObject = null;

        if (!jsonObject.has(key)) {
            return subObject;
        }

        try {
            subObject = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return subObject;
    }

    /**
     * Only the exact lowercase action "download" counts; every other action, including null, is
     * treated as listening.
     */
    private final boolean isDownload(String action) {
        return "download".equals(action);
    }

    /**
     * Returns null when the body isn't JSON or its result field isn't "ok" (case-insensitive);
     * otherwise it returns one MusicAuthInfo per song, in the response's order.
     */
    private List<MusicAuthInfo> parseAuthInfos(String jsonInfo, String action) {
        List<MusicAuthInfo> authInfos = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);

            // One timestamp per response, copied into every song's entry.
            long timestamp = optLongValue(jsonObject, "timestamp");

            String result = optStringValue(jsonObject, "result");

            if (!"ok".equalsIgnoreCase(result)) {
                return authInfos;
            }

            JSONArray songs = optJsonArray(jsonObject, "songs");
            int songCount = songs.length();

            // Songs are matched to request.getMusics() by position, so this update runs only when
            // both counts agree. For example, 3 requested songs and 2 returned skip it entirely,
            // while the auth entries below are still built.
            if(songCount == request.getMusics().size()) {
                for(int idx = 0; idx < songCount; ++idx) {
                    JSONObject song = songs.getJSONObject(idx);
                    Music newMusic = request.getMusics().get(idx);
                    newMusic.setPayType(optIntValue(song, "pay"));
                    // IdEncoder.encode is applied to the prefixed rid string and stored on the
                    // Music; pay type, policy and the overseas fields come from the same song
                    // object.
                    newMusic.setEncryptedId(IdEncoder.encode("kuwo" + newMusic.getRidString()));
                    newMusic.setPolicy(optStringValue(song, "policy"));
                    String overseases_copyright = optStringValue(song, "overseas_copyright");
                    int overseas_pay = optIntValue(song, "overseas_pay");
                    newMusic.overseasPay = overseas_pay;
                    newMusic.overseasCopyright = overseases_copyright;

                    JSONObject payInfo = song.optJSONObject("payInfo");
                    MusicExtraInfoParser.parsePlayInfo(newMusic, payInfo);
                }
            }

            authInfos = new ArrayList<>(songCount);

            for (int idx = 0; idx < songCount; idx++) {
                MusicAuthInfo authInfo = new MusicAuthInfo();
                JSONObject song = songs.getJSONObject(idx);

                // The song's "id" is stored through setDuration, and run() later compares it with
                // Music.rid. A missing or zero id stops the loop, so that song and all after it
                // get no entry.
                long duration = optLongValue(song, "id");//歌曲id
                if (0 == duration) {
                    break;
                }
                authInfo.setDuration(duration);

                boolean isTrial = optIntValue(song, "fpay") == 1;
                int tpay = optIntValue(song, "tpay");
                authInfo.setAuthCode(tpay);
                authInfo.setTrial(isTrial);
                authInfo.setTimestamp(timestamp);

                // optString yields an empty string when token is absent. The token becomes the
                // album id for downloads and the song id for listening, and run() parses it back
                // into a long.
                String extra = song.optString("token");
                authInfo.setExtraInfo(extra);

                if(isDownload(action)) {
                    authInfo.setAlbumId(extra);
                } else {
                    authInfo.setSongId(extra);
                }

                //解析出对应格式的MusicCharge
                JSONArray audios = song.getJSONArray("audio");
                // getJSONArray throws when audio is missing or is not an array, and parsing then
                // ends, returning the entries already added.
                int audioCount = audios.length();

                // At most one container exists per quality. Each is created on its first matching
                // audio entry, as a DownloadAuthInfo or a ListenAuthInfo depending on the action.
                QualityAuthInfo flacInfo = null;
                QualityAuthInfo standardInfo = null;
                QualityAuthInfo highInfo = null;
                QualityAuthInfo lowInfo = null;
                QualityAuthInfo hiResInfo = null;

                for (int jdx = 0; jdx < audioCount; jdx++) {
                    JSONObject audioObject = audios.getJSONObject(jdx);

                    // 屏蔽wma
                    String format = optStringValue(audioObject, "fmt");
                    // Any format containing WMA, in any case, is skipped; a missing format is kept
                    // and stored as null.
                    if (!TextUtils.isEmpty(format)) {
                        format = format.toUpperCase();
                        if (format.contains("WMA")) {
                            continue;
                        }
                    }

                    // Setter names don't match the keys: price goes to setDiscount, oprice to
                    // setRate, cost to setPrice, albumid to setExpireTime, quality to setReserved,
                    // st to setPriority, pid to setEncoding and opid to setDetail.
                    AuthInfo item = new AuthInfo();
                    item.setBitrate(optIntValue(audioObject, "br"));

                    item.setFormat(format);

                    item.setPriority(optIntValue(audioObject, "st"));
                    item.setEncoding(optStringValue(audioObject, "pid"));

                    item.setPolicy(optStringValue(audioObject, "policy"));

                    double finalprice = optDoubleValue(audioObject, "price");
                    item.setDiscount(finalprice);
                    String type = optStringValue(audioObject, "opid");
                    item.setDetail(type);

                    double oprice = optDoubleValue(audioObject, "oprice");
                    item.setRate(oprice);
                    double price = optDoubleValue(audioObject, "cost");
                    item.setPrice(price);
                    long albumId = optLongValue(audioObject, "albumid");
                    item.setExpireTime(albumId);
                    String quality = optStringValue(audioObject, "quality");
                    item.setReserved(quality);

                    // Quality is compared case-insensitively with the names F, S, H, L and HR; an
                    // entry whose quality is absent or matches none of them is dropped.
                    if (MusicChargeConstant$MusicQualityType.F.name().equalsIgnoreCase(quality)) {
                        if (flacInfo == null) {
                            flacInfo = isDownload(action)
                                    ? new DownloadAuthInfo(MusicChargeConstant$MusicQualityType.F)
                                    : new ListenAuthInfo(MusicChargeConstant$MusicQualityType.F);
                        }
                        flacInfo.addAuthInfo(item);
                    } else if (MusicChargeConstant$MusicQualityType.S.name().equalsIgnoreCase(quality)) {
                        if (standardInfo == null) {
                            standardInfo = isDownload(action)
                                    ? new DownloadAuthInfo(MusicChargeConstant$MusicQualityType.S)
                                    : new ListenAuthInfo(MusicChargeConstant$MusicQualityType.S);
                        }
                        standardInfo.addAuthInfo(item);
                    } else if (MusicChargeConstant$MusicQualityType.H.name().equalsIgnoreCase(quality)) {
                        if (highInfo == null) {
                            highInfo = isDownload(action)
                                    ? new DownloadAuthInfo(MusicChargeConstant$MusicQualityType.H)
                                    : new ListenAuthInfo(MusicChargeConstant$MusicQualityType.H);
                        }
                        highInfo.addAuthInfo(item);
                    } else if (MusicChargeConstant$MusicQualityType.L.name().equalsIgnoreCase(quality)) {
                        if (lowInfo == null) {
                            lowInfo = isDownload(action)
                                    ? new DownloadAuthInfo(MusicChargeConstant$MusicQualityType.L)
                                    : new ListenAuthInfo(MusicChargeConstant$MusicQualityType.L);
                        }
                        lowInfo.addAuthInfo(item);
                    } else if (MusicChargeConstant$MusicQualityType.HR.name().equalsIgnoreCase(quality)) {
                        if (hiResInfo == null) {
                            hiResInfo = isDownload(action)
                                    ? new DownloadAuthInfo(MusicChargeConstant$MusicQualityType.HR)
                                    : new ListenAuthInfo(MusicChargeConstant$MusicQualityType.HR);
                        }
                        hiResInfo.addAuthInfo(item);
                    }
                }

                sortQualityList(flacInfo);
                sortQualityList(standardInfo);
                sortQualityList(highInfo);
                sortQualityList(lowInfo);
                sortQualityList(hiResInfo);

                // The binding order does not decide the final order, since both lists are sorted
                // right after.
                bindQualityInfo(authInfo, hiResInfo);
                bindQualityInfo(authInfo, flacInfo);
                bindQualityInfo(authInfo, standardInfo);
                bindQualityInfo(authInfo, highInfo);
                bindQualityInfo(authInfo, lowInfo);

                Collections.sort(authInfo.getListenAuthInfos());
                Collections.sort(authInfo.getDownloadAuthInfos());

                authInfos.add(authInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Other failures end parsing with the entries collected so far.
        }

        return authInfos;
    }

    /**
     * Returns -2 when the body isn't JSON, or when it has code 200 but no data object. Returns -1
     * for any other code, and otherwise data.ifPay, which is 0 when absent. run() treats only 1 as
     * needing VIP, so -1 still leads to onChargeSuccess.
     */
    private int parseIfPay(String jsonInfo){
        int ifPay = -2;
        JSONObject object = null;
        try {
            object = new JSONObject(jsonInfo);
        } catch (JSONException e) {
            LogManager.warn("MusicChargeTask", e.getMessage());
        }
        if(null != object){
            int code = object.optInt("code");
            String reqId = object.optString("reqId");
            String msg = object.optString("msg");
            String str = String.format(" reqId:%s msg:%s code:%s",reqId,msg,code);
            LogManager.info("MusicChargeTask", str);
            if(code == 200){
                JSONObject data = object.optJSONObject("data");
                if(null != data){
                    ifPay = data.optInt("ifPay");
                }
            }else{
                ifPay = -1;
            }
        }
        return ifPay;
    }

    /**
     * Reads the account list from the same body as parseAuthInfos; action is not consulted.
     * Returns null when the body isn't JSON or result isn't "ok", and an empty list when there is
     * no user array.
     */
    private List<VipUserInfo> parseVipUsers(String jsonInfo, String action) {
        List<VipUserInfo> vipUsers = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);

            String result = optStringValue(jsonObject, "result");

            if (!"ok".equalsIgnoreCase(result)) {
                return vipUsers;
            }

            vipUsers = new ArrayList<>();

            JSONArray users = optJsonArray(jsonObject, "user");
            if (users == null) {
                return vipUsers;
            }

            for (int idx = 0; idx < users.length(); idx++) {
                JSONObject user = users.getJSONObject(idx);
                VipUserInfo vipUserInfo = new VipUserInfo();

                String pid = optStringValue(user, "pid");
                vipUserInfo.type = optStringValue(user, "type");
                int id = optIntValue(user, "id");
                vipUserInfo.category = optStringValue(user, "categray");

                String userFinal = optStringValue(user, "final");
                if(!TextUtils.isEmpty(userFinal) ) {
                    String trimed = userFinal.replace("[", "").replace("]", "");
                }

                long begin = optLongValue(user, "begin");
                long end = optLongValue(user, "end");
                // end is scaled by 1000 before it is stored, e.g. 60 becomes 60000.
                vipUserInfo.endTime = end * 1000;

                int playCnt = optIntValue(user, "playCnt");
                int playUpper = optIntValue(user, "playUpper");
                int downloadCnt = optIntValue(user, "downCnt");
                vipUserInfo.downloadCount = downloadCnt;
                int downloadUpper = optIntValue(user, "downUpper");
                vipUserInfo.downloadUpper = downloadUpper;

                // order defaults to -1 when absent, unlike the counters, which default to 0.
                int order = user.optInt("order", -1);
                vipUserInfo.order = order;

                vipUsers.add(vipUserInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return vipUsers;
    }

    /**
     * Nulls the callback as well as clearing the flag, so a task already posted to MessageManager
     * finds nothing to call.
     */
    public final void cancel() {
        active.set(false);
        callback = null;
    }

    public final boolean isCancelled() {
        return !active.get();
    }

    @Override
    public void run() {
        // A task cancelled before it runs posts nothing, not even onChargeStart.
        if (isCancelled()) {
            return;
        }

        // onChargeStart is posted rather than called inline, and the request proceeds whether or
        // not it is delivered.
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                if (callback != null) {
                    callback.onChargeStart(request, MusicChargeTask.this);
                }
            }
        });

        ErrorCode code = ErrorCode.SUCCESS;
        long rid = firstMusicId(request);

        HttpSession session = null;
        HttpResult resp = null;
        String body = null;

        if (!CopyRightUtils.getInstance().isAllowed()) {
            LogManager.info("MusicChargeTask", "lcaton " + CopyRightUtils.getInstance().getClientArea() + " ip: " + CopyRightUtils.getInstance().getClientIp() + " has no copyright");
            code = ErrorCode.NO_COPYRIGHT_LOCATION;
        } else {
            if (NetworkStateUtil.isConnected()) {
                // At most two attempts, each with a fresh session and a 10-second timeout; the
                // loop stops on the first OK response or on cancellation.
                int repeatCount = 2;
                for (int idx = 0; idx < repeatCount; ++idx) {
                    LogManager.info("MusicChargeTask", "retry count:" + idx);
                    session = new HttpSession();
                    session.setTimeout(10 * 1000);

                    // A free request GETs a URL built from the first song's vinylId, which is
                    // empty when there are no songs; any other request POSTs the query body to the
                    // timestamped base URL.
                    if (request.isFree()) {
                        String baseUrl = "";

                        List<Music> musics = request.getMusics();
                        if (musics != null && musics.size() > 0) {
                            baseUrl = "" + musics.get(0).vinylId;
                        }

                        String urlWithParams = UrlManagerUtils.getVinylLimitedFreeInfoUrl(baseUrl);
                        resp = session.get(urlWithParams);
                    } else {
                        String params = buildQueryParams(userId, sessionId, request);
                        String baseUrl = UrlManagerUtils.getBaseParamsWithTime(true);

                        LogManager.info("MusicChargeTask", "url：" + baseUrl);
                        resp = session.post(baseUrl, params.getBytes());
                    }

                    if (isCancelled()) {
                        LogFacade.logInfo("MusicChargeTask", "fetched but canceled");
                        break;
                    }

                    // A null or non-OK response sets NETWORK_ERROR, which is overwritten with
                    // SUCCESS if the second attempt succeeds.
                    if (resp == null || !resp.isOk()) {
                        LogManager.warn("MusicChargeTask", String.format(" code:%s message:%s ", resp != null ? resp.code : "", resp != null ? resp.errorMessage : ""));
                        code = ErrorCode.NETWORK_ERROR;
                    } else {
                        LogFacade.logInfo("MusicChargeTask", "http ok");
                        code = ErrorCode.SUCCESS;
                        body = resp.dataToString();
                        break;
                    }

                    if (isCancelled()) {
                        break;
                    }
                }

                if (isCancelled()) {
                }
            } else {
                LogFacade.warn("MusicChargeTask", "no network");
                code = ErrorCode.NO_NETWORK;
            }
        }

        // Copied into a final local so the posted anonymous tasks can read it.
        final ErrorCode errorCode = code;

        if (TextUtils.isEmpty(body)) {
            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                @Override
                public void handle() {
                    if (!isCancelled()) {
                        if (callback != null) {
                            callback.onChargeFail(request, errorCode);
                        }
                    }
                }
            });
        } else {
            if (request.isFree()) {
                try {
                    // The free response is URL-decoded and then passed through
                    // CryptoUtil.decryptAes, with NetFacade.getPrimaryUrl() as its second
                    // argument, before parseIfPay reads it.
                    body = URLDecoder.decode(body);
                    body = CryptoUtil.decryptAes(body, NetFacade.getPrimaryUrl());

                    final int ifPay = parseIfPay(body);
                    LogManager.info("MusicChargeTask", "ifPay:" + ifPay);
                    // Only ifPay 1 fails with NEED_VIP; every other value, including the -1 and -2
                    // markers, reports success with no VIP user list.
                    if (ifPay == 1) {
                        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                            @Override
                            public void handle() {
                                if (!isCancelled()) {
                                    if (callback != null) {
                                        callback.onChargeFail(request, ErrorCode.NEED_VIP);
                                    }
                                }
                            }
                        });
                    } else {
                        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                            @Override
                            public void handle() {
                                if (!isCancelled()) {
                                    if (callback != null) {
                                        callback.onChargeSuccess(request, null, true);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                final String action = request.getAction();
                // Both parsers read the same body. Only a null authInfos fails the request; a null
                // vipUsers is passed on to onChargeSuccess as is.
                List<MusicAuthInfo> authInfos = parseAuthInfos(body, action);
                List<VipUserInfo> vipUsers = parseVipUsers(body, action);

                if (authInfos == null) {
                    MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                        @Override
                        public void handle() {
                            if (!isCancelled()) {
                                if (callback != null) {
                                    callback.onChargeFail(request, ErrorCode.FETCH_VIPINFO_FAILED);
                                }
                            }
                        }
                    });
                } else {
                    // Each requested song takes every parsed entry whose stored id equals its rid.
                    // Unlike the positional update in parseAuthInfos, this matching by id works
                    // even when the counts differ.
                    for (final Music music : request.getMusics()) {
                        for (MusicAuthInfo authInfo : authInfos) {
                            if (music.rid == authInfo.getDuration()) {
                                final MusicAuthInfo musicAuthInfo = music.authInfo;

                                // An existing MusicAuthInfo is updated in place, and only the list
                                // for the current action is replaced, so listen permissions
                                // survive a download query and the reverse. A song without one
                                // adopts the parsed object itself.
                                if (musicAuthInfo != null) {
                                    musicAuthInfo.setDuration(authInfo.getDuration());
                                    musicAuthInfo.setTrial(authInfo.isTrial());

                                    if (!isDownload(action)) {
                                        musicAuthInfo.getListenAuthInfos().clear();
                                        musicAuthInfo.addListenAuthInfos(authInfo.getListenAuthInfos());
                                    } else {
                                        musicAuthInfo.getDownloadAuthInfos().clear();
                                        musicAuthInfo.addDownloadAuthInfos(authInfo.getDownloadAuthInfos());
                                    }
                                } else {
                                    music.authInfo = authInfo;
                                }

                                boolean isTrial = authInfo.isTrial();
                                music.timestamp = authInfo.getTimestamp();
                                String.valueOf(userId);
                                music.extraInfo = authInfo.getExtraInfo();
                                if (isDownload(action)) {
                                    // parseLong keeps the song's current value as the fallback,
                                    // e.g. when the token is empty.
                                    music.albumId = StringUtils2.parseLong(authInfo.getAlbumId(), music.albumId);
                                } else {
                                    music.songId = StringUtils2.parseLong(authInfo.getSongId(), music.songId);
                                }

                                // payVersion is copied only when ExpiryChecker.isBlocked() is
                                // true. A non-zero value turns payVersionEnabled on, and nothing
                                // here turns it off.
                                if(ExpiryChecker.isBlocked()) {
                                    int payVersion = authInfo.getAuthCode();
                                    music.payVersion = payVersion;
                                    if (payVersion != 0) {
                                        music.payVersionEnabled = true;
                                    }
                                    LogFacade.logInfo("MusicChargeTask", music.name + " payVersion: " + music.payVersion);
                                }
                            }
                        }
                    }

                    MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                        @Override
                        public void handle() {
                            if (!isCancelled()) {
                                if (callback != null) {
                                    callback.onChargeSuccess(request, vipUsers, true);
                                }
                            }
                        }
                    });
                }

            }
        }

        if (!isCancelled() && resp != null) {
            CgiLogReporter.report(new CgiLogReporter.CgiLogBuilder("PAY_TASK").setMusicRid(rid).setResult(resp)
                    .setCustomErrorDesc(errorCode.name()));
        }
    }
}
