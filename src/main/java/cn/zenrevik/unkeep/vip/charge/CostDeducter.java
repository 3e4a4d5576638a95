/*
 * Charges for paid songs by posting key=value&… bodies to the deduct URL from a dedicated looper
 * thread. deductForMusic filters a song by its Q_LOW download auth result and hands it to
 * postDeductMessage. That method checks the current account against userId and sends a
 * DeductRequest to the thread's Handler. deduct then takes the single or the batch path, each
 * tried up to MAX_RETRY_COUNT times. Songs the server rejects go to pendingList, which a periodic
 * timer feeds back through postDeductMessage. Confirmed charges are reported to
 * ConsumptionQueryUtil, and login or logout events reset userId.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;
import cn.zenrevik.unkeep.mod.userinfo.vip.TempPayHelper;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthResult;

import app.message.MessageManager;
import event.EventType;
import app.listener.empty.EmptyFlagListener;
import app.listener.empty.EmptyStatusListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostDeducter {
    /**
     * 最大重试次数
     */
    private static int MAX_RETRY_COUNT = 3;
    /**
     * Created lazily by getInstance under the class lock; every later getInstance call still runs
     * init.
     */
    private static CostDeducter instance = null;
    /**
     * Looper thread that runs every deduct; it is created once in init and reached only through
     * its Handler.
     */
    private CostDeducterThread costThread = null;
    private HttpSession httpSession = null;

    private boolean isVipSource;

    /**
     * Account currently served. It is set in init and in userChangeListener from the logged-in or
     * temp-pay user, and is 0 after logout with no temp-pay account. postDeductMessage drops
     * requests for any other account. It is volatile because listener callbacks write it while
     * postDeductMessage reads it on whichever thread calls it.
     */
    private volatile long userId = 0;

    /**
     * 计时器
     */
    private KwTimer timer = new KwTimer(new KwTimer.TimerListener() {
        @Override
        public void onTick(KwTimer timer) {
            onTimerTick();
        }
    });

    /**
     * Batches whose deduction the server marked as failed. deductSingle and deductMultiple fill it
     * on the worker thread, onTimerTick ages and drains it, and logout clears it.
     */
    private List<PendingSongs> pendingList = new ArrayList<>();

    /**
     * One failed batch; retryCount counts the timer ticks that have already resubmitted it.
     */
    private static class PendingSongs {
        public int retryCount = 0;
        public List<Music> songs = new ArrayList<>();
    }

    /**
     * Both listeners stay registered until release() is invoked through logoutListener.
     */
    private CostDeducter() {
        MessageManager.getInstance().register(EventType.OBSERVER_USERINFO, userChangeListener);
        MessageManager.getInstance().register(EventType.OBSERVER_APP, logoutListener);
    }

    private EmptyFlagListener logoutListener = new EmptyFlagListener() {
        @Override
        public void release() {
            CostDeducter.this.release();
        }
    };

    private EmptyStatusListener userChangeListener = new EmptyStatusListener() {
        @Override
        public void onResult(boolean success, String sid, int vipType) {
            // 退出登录
            userId = 0;
            // Pending batches are dropped here so they are not resubmitted under the next account.
            pendingList.clear();
            // A temp-pay uid above 0 becomes the new target, so deductions for that account
            // continue after logout.
            int tempPayId = TempPayHelper.getTempPayUid();
            if (tempPayId > 0) {
                userId = tempPayId;
                isVipSource = true;
            }
        }

        @Override
        public void onResultWithText(boolean success, String sid, String vipType) {
            // 登录成功
            AppSettings appSettings = UserInfoProvider.getUserInfoStore().getUserInfo();
            if (appSettings != null) {
                userId = appSettings.getTotal();
                isVipSource = false;
            }
        }
    };

    /**
     * 拼装请求参数（批量）
     */
    private String buildBatchParams(int uid, String sid, List<Music> songs, boolean isTempPay) {
        // Null or empty input yields an empty string instead of a request body.
        if (songs == null || songs.size() <= 0) {
            return "";
        }
        StringBuilder params = buildBaseParams(uid, sid, isTempPay);
        // Body shape: base params, then &fmt=audio&res=rid:bitrate,rid:bitrate,…
        params.append("&fmt=");
        params.append("audio");
        params.append("&res=");
        int count = songs.size();
        for (int i = 0; i < count; i++) {
            Music song = songs.get(i);
            if (song == null) {
                continue;
            }
            MusicAuthInfo authInfo = song.authInfo;
            if (authInfo == null) {
                continue;
            }
            // The bitrate always comes from the Q_LOW download result, whatever quality was used.
            // Songs with no authInfo, no such result or a non-positive rid are skipped.
            MusicAuthResult authResult = authInfo.getDownloadResult(DownloadProxy.Quality.Q_LOW);
            if (authResult == null) {
                continue;
            }
            if (song.rid <= 0) {
                continue;
            }
            // A rid already present in the res list is not appended again, so a duplicated song is
            // billed once. Whole entries are matched, so rid 12 is not taken for 123.
            if (params.indexOf("=" + song.rid + ":") == -1 && params.indexOf("," + song.rid + ":") == -1) {
                params.append(song.rid);
                params.append(":");
                params.append(authResult.vipBitrate);
                params.append(",");
            }
        }
        // Drops the trailing comma: for rids 11 and 12 the tail 'res=11:A,12:B,' becomes
        // 'res=11:A,12:B'.
        int index = params.lastIndexOf(",");
        if (index != -1) {
            return params.substring(0, index);
        }
        String result = params.toString();
        LogFacade.info("xsp", maskSid(result, sid));
        return result;
    }

    /**
     * 拼装请求参数（单个）
     */
    private String buildSingleParams(int uid, String sid, Music song, boolean isTempPay) {
        // song must be non-null (deductSingle checks it). An empty string comes back when there is
        // no authInfo or no Q_LOW download result.
        MusicAuthInfo authInfo = song.authInfo;
        if (authInfo == null) {
            return "";
        }
        StringBuilder params = null;

        MusicAuthResult authResult = authInfo.getDownloadResult(DownloadProxy.Quality.Q_LOW);
        if (authResult != null) {
            // Body: base params followed by &pid=<detail>&id=<rid>&br=<vipBitrate>&fmt=audio; for
            // rid 42 this ends in '&id=42&br=B&fmt=audio'.
            params = buildBaseParams(uid, sid, isTempPay);
            params.append("&pid=");
            params.append(authResult.detail);
            params.append("&id=");
            params.append(song.rid);
            params.append("&br=");
            params.append(authResult.vipBitrate);
            params.append("&fmt=");
            params.append("audio");
        }

        if (params == null) {
            return "";
        }

        LogFacade.logInfo("CostDeducter", "cost" + maskSid(params.toString(), sid));

        return params.toString();
    }

    /**
     * 基础参数
     */
    private StringBuilder buildBaseParams(int uid, String sid, boolean isTempPay) {
        StringBuilder builder = new StringBuilder();
        // uid -1 marks no account and sends an empty 'uid='. A null or empty sid likewise sends
        // '&sid='. Both keys are always written; only their values may be empty.
        if (uid != -1) {
            builder.append("uid=");
            builder.append(uid);
        } else {
            builder.append("uid=");
        }
        if (!TextUtils.isEmpty(sid)) {
            builder.append("&sid=");
            builder.append(sid);
        } else {
            builder.append("&sid=");
        }
        // Temp-pay accounts add accttype=1; regular accounts send no accttype key.
        if (isTempPay) {
            builder.append("&accttype=1");
        }
        builder.append("&ver=");
        builder.append(DeviceUtils.appVersion);
        builder.append("&src=");
        builder.append(DeviceUtils.installFileName);
        builder.append("&op=submit");
        builder.append("&action=");
        builder.append("download");
        builder.append("&carSource=");  //车载渠道标识符
        builder.append(DeviceUtils.installFileName);

        return builder;
    }

    /**
     * 日志中隐藏sid
     */
    private static String maskSid(String params, String sid) {
        if (params == null || TextUtils.isEmpty(sid)) {
            return params;
        }
        // Only the exact '&sid=<sid>' pair written by buildBaseParams is replaced, so
        // 'uid=5&sid=abc&ver=…' is logged as 'uid=5&sid=***&ver=…'. With no sid the text comes
        // back unchanged.
        return params.replace("&sid=" + sid, "&sid=***");
    }

    /**
     * 单例
     */
    public synchronized static CostDeducter getInstance() {
        if (instance == null) {
            instance = new CostDeducter();
        }
        // init runs on every call. After the first call it only calls start on costThread when the
        // thread is not alive.
        instance.init();
        return instance;
    }

    /**
     * 按id查找歌曲
     */
    private Music findMusicById(long id, List<Music> songs) {
        // Linear scan returning the first non-null song whose rid equals id, or null when none
        // does.
        int count = songs.size();
        for (int i = 0; i < count; i++) {
            Music song = songs.get(i);
            if (song != null) {
                if (id == song.rid) {
                    return song;
                }
            }
        }
        return null;
    }

    /**
     * 释放资源
     */
    private void release() {
        LogFacade.info("CostDeducter", "release");
        // Undoes the two registrations made in the constructor.
        MessageManager.getInstance().unregister(EventType.OBSERVER_USERINFO, userChangeListener);
        MessageManager.getInstance().unregister(EventType.OBSERVER_APP, logoutListener);
    }

    /**
     * 开启计时器
     */
    private void startTimer() {
        if (timer != null) {
            // 5 * 60 * 1000 = 300000, which is five minutes if counted in milliseconds like the
            // 10000L HTTP timeouts here. It is started only from init, when costThread is first
            // created.
            timer.start(5 * 60 * 1000);
            LogFacade.info("CostDeducter", "计时器开启");
        }
    }

    /**
     * 扣费
     */
    private boolean deduct(int uid, String sid, List<Music> songs, boolean isTempPay) {
        // One song uses the single form with pid/id/br. Two or more go out as one batch 'res'
        // list. An empty list sends nothing and returns false.
        if (songs.size() == 1) {
            deductSingle(uid, sid, songs.get(0), isTempPay);
        } else if (songs.size() > 1) {
            deductMultiple(uid, sid, songs, isTempPay);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 批量扣费
     */
    private void deductMultiple(int uid, String sid, List<Music> songs, boolean isTempPay) {
        // billsMsg gathers the ids the server confirmed and is later wrapped as, for example,
        // '[101,102]'. pendingSongs gathers the songs it rejected.
        StringBuilder billsMsg = new StringBuilder();
        billsMsg.append("[");
        PendingSongs pendingSongs = new PendingSongs();
        // The label lets a malformed per-song id abandon this response and move to the next
        // attempt.
        retry:
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            HttpSession httpSession = new HttpSession();
            // Each attempt gets a fresh session with a 10-second timeout; the field keeps only the
            // latest one.
            this.httpSession = httpSession;
            httpSession.setTimeout(10000L);  //10s
            String params = buildBatchParams(uid, sid, songs, isTempPay);
            if (params == null) {
                return;
            }
            boolean gzip = false;
            String url = UrlManagerUtils.getDeductUrl(gzip);
            HttpResult result = httpSession.post(url, params.getBytes());
            // A missing or non-OK HTTP result uses up one attempt. After three such results no
            // song is queued and billsMsg stays '[]'.
            if (result == null || !result.isOk()) {
                continue;
            }
            try {
                JSONObject rootObj = new JSONObject(result.dataToString());
                // On an overall 'fail', entries marked 'fail' with a positive id are mapped back
                // to their Music and queued, while entries marked 'ok' are still reported as
                // billed. Either way the attempt loop stops.
                if (rootObj.has("result") && "fail".equalsIgnoreCase(rootObj.getString("result"))) {
                    if (rootObj.has("songs")) {
                        JSONArray jsonArray = rootObj.getJSONArray("songs");
                        for (int k = 0; k < jsonArray.length(); ++k) {
                            JSONObject obj = jsonArray.getJSONObject(k);
                            if (obj.has("result") && "fail".equalsIgnoreCase(obj.getString("result"))) {
                                long songId = 0;
                                try {
                                    if (obj.has("id") && obj.getLong("id") > 0) {
                                        if (pendingSongs.songs.contains(obj.getLong("id"))) {
                                            continue;
                                        }
                                        songId = obj.getLong("id");
                                    } else {
                                        continue;
                                    }
                                } catch (JSONException e) {
                                    continue retry;
                                }
                                // An id that was not in the request maps to null and is not
                                // queued.
                                Music song = findMusicById(songId, songs);
                                if (song != null) {
                                    pendingSongs.songs.add(song);
                                }
                            } else if (obj.has("result") && "ok".equalsIgnoreCase(obj.getString("result"))) {
                                if (obj.has("id") && obj.getLong("id") > 0) {
                                    billsMsg.append(String.valueOf(obj.getLong("id")));
                                    billsMsg.append(",");
                                }
                            }
                        }
                    }
                    break;
                }
                // On an overall 'ok', every non-empty id in 'songs' is reported as billed. A
                // missing 'songs' array ends the loop with nothing reported.
                if (rootObj.has("result") && "ok".equalsIgnoreCase(rootObj.getString("result"))) {
                    JSONArray jsonArray = rootObj.optJSONArray("songs");
                    if (jsonArray == null) {
                        break;
                    }
                    int len = jsonArray.length();
                    for (int k = 0; k < len; k++) {
                        JSONObject obj = jsonArray.optJSONObject(k);
                        String id = obj.optString("id");
                        if (!TextUtils.isEmpty(id)) {
                            billsMsg.append(String.valueOf(id));
                            billsMsg.append(",");
                            obj.optInt("cost");
                        }
                    }
                    break;
                }
            } catch (JSONException e) {
                continue;
            }
        }
        // Trims the trailing comma, so '[101,102,' becomes '[101,102' before the closing bracket
        // is appended.
        int index = billsMsg.lastIndexOf(",");
        if (index != -1) {
            String subString = billsMsg.substring(0, index);
            billsMsg.setLength(0);
            billsMsg.append(subString);
        }
        // Only a non-empty failure batch is queued for the timer.
        if (pendingSongs.songs.size() > 0) {
            pendingList.add(pendingSongs);
        }
        final StringBuilder finalMsg = billsMsg.append("]");
        // Reporting is handed to MessageManager as a task. It is posted even when nothing was
        // billed, in which case the text is '[]'.
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            @Override
            public void handle() {
                ConsumptionQueryUtil.getInstance().addSongs(finalMsg.toString());
                ConsumptionQueryUtil.getInstance().syncCache();
            }
        });
    }

    /**
     * 发送消息
     */
    private void postDeductMessage(List<Music> songs) {
        // Uses the logged-in user when one exists with a non-zero getTotal(). Otherwise it uses
        // the temp-pay user and isTempPay stays true. With neither, nothing is sent.
        boolean isTempPay = true;
        AppSettings appSetting = UserInfoProvider.getUserInfoStore().getUserInfo();
        if (appSetting == null || appSetting.getTotal() == 0) {
            AppSettings settings = TempPayHelper.getTempPayUser();
            if (settings == null) {
                return;
            }
            appSetting = settings;
        } else {
            isTempPay = false;
        }

        int vipType = appSetting.getTotal();
        String sid = appSetting.getDisplayName();
        // The request is discarded unless the account id is positive, getDisplayName() gives a
        // non-empty sid and the id equals userId. A request for any account other than the one the
        // listeners last recorded is therefore not charged.
        if (vipType <= 0 || TextUtils.isEmpty(sid) || vipType != userId) {
            return;
        }
        Message obtainMessage = new Message();
        DeductRequest deductRequest = new DeductRequest();
        deductRequest.musics = songs;
        deductRequest.sid = sid;
        // vipType carries the account id, later used as uid. isVip carries isTempPay and becomes
        // deduct's isTempPay, which adds accttype=1.
        deductRequest.vipType = vipType;
        deductRequest.isVip = isTempPay;
        obtainMessage.obj = deductRequest;
        obtainMessage.what = 1;
        // If the worker thread or its handler is not there, the songs are dropped without being
        // queued.
        if (costThread != null && costThread.getHandler() != null) {
            costThread.getHandler().sendMessage(obtainMessage);
        }
    }

    /**
     * 单曲扣费
     */
    private void deductSingle(int uid, String sid, Music song, boolean isTempPay) {

        // A null song or a non-positive rid is ignored, matching the rid filter of the batch path.
        if (song == null || song.rid <= 0) {
            return;
        }
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            HttpSession httpSession = new HttpSession();
            this.httpSession = httpSession;
            httpSession.setTimeout(10000L); //10s
            String params = buildSingleParams(uid, sid, song, isTempPay);
            if (params == null) {
                return;
            }
            boolean gzip = false;
            String url = UrlManagerUtils.getDeductUrl(gzip);
            LogFacade.info("CostDeducter", "" + url);
            LogFacade.info("CostDeducter", "para: " + maskSid(params, sid));
            HttpResult result = httpSession.post(url, params.getBytes());
            if (result == null || !result.isOk()) {
                continue;
            }
            try {
                JSONObject rootObj = new JSONObject(result.dataToString());
                // A server 'ok' ends the loop, and only a positive cost is reported as consumed.
                // Any other result queues the song alone as a new pending batch and returns
                // without another attempt.
                if ("ok".equalsIgnoreCase(rootObj.optString("result"))) {
                    int nCost = rootObj.optInt("cost");
                    if (nCost > 0) {
                        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                            @Override
                            public void handle() {
                                ConsumptionQueryUtil.getInstance().addConsumedId(song.rid, true);
                                ConsumptionQueryUtil.getInstance().syncCache();
                            }
                        });
                    }
                } else {
                    // 失败 存入待扣费队列
                    PendingSongs pendingSongs = new PendingSongs();
                    pendingSongs.songs.add(song);
                    pendingList.add(pendingSongs);
                    return;
                }
                break;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        return;
    }

    /**
     * 计时器响应
     */
    private void onTimerTick() {
        // All pending songs are merged into one list, so a retry of two or more songs goes out as
        // a single batch request.
        final List<Music> musics = new ArrayList<>();
        for (int i = 0; i < pendingList.size(); i++) {
            PendingSongs wait = pendingList.get(i);
            // retryCount starts at 0 and is raised before the removal check. A batch is therefore
            // resent on ticks 1 to 4 and removed on tick 4 (4 > 3), after its songs were already
            // gathered.
            wait.retryCount++;
            musics.addAll(wait.songs);
        }
        for (Iterator<PendingSongs> iterator = pendingList.iterator(); iterator.hasNext(); ) {
            PendingSongs wait = iterator.next();
            if (wait.retryCount > 3) {
                iterator.remove();
            }
        }
        // postDeductMessage checks the account again. Songs that fail once more return as new
        // batches with retryCount 0. An empty list still reaches deduct, which then returns false
        // without a request.
        MessageManager.getInstance().postSync(new MessageManager.DelayedMessageTask() {

            @Override
            public void handle() {
                // 发送扣费请求
                postDeductMessage(musics);
            }
        });
    }

    /**
     * 初始化
     */
    public synchronized void init() {
        // First call only: creates the thread, starts the timer and sets userId from the logged-in
        // user, or else the temp-pay user. userId stays unchanged when neither exists.
        if (costThread == null) {
            costThread = new CostDeducterThread();
            startTimer();

            AppSettings appSetting = UserInfoProvider.getUserInfoStore().getUserInfo();
            if (appSetting != null && appSetting.getTotal() != 0) {
                userId = appSetting.getTotal();
            } else {

                AppSettings settings = TempPayHelper.getTempPayUser();
                if (settings != null) {

                    userId = settings.getTotal();
                }
            }
        }
        // start() blocks until the handler exists, so postDeductMessage can send to it right after
        // init.
        if (!costThread.isAlive()) {
            costThread.start();
        }
    }

    /**
     * 对音乐消费
     *
     * @param music
     */
    public void deductForMusic(Music music) {
        // Only songs whose Q_LOW download result has a VIP, SONG_VIP or ALBUM_VIP charge type and
        // a positive price are charged. Anything else, including a missing authInfo or result,
        // returns silently.
        if (music == null) {
            return;
        }
        MusicAuthInfo authInfo = music.authInfo;
        if (authInfo == null) {
            return;
        }
        MusicAuthResult result = authInfo.getDownloadResult(DownloadProxy.Quality.Q_LOW);
        if (result == null) {
            return;
        }

        switch (result.chargeType) {
            case VIP:
            case SONG_VIP:
            case ALBUM_VIP:
                if (result.price <= 0.0) {
                    return;
                }
                break;
            default:
                return;
        }
        List<Music> musics = new ArrayList<Music>();
        musics.add(music);
        postDeductMessage(musics);
    }

    @SuppressLint("HandlerLeak")
    private class CostDeducterThread extends Thread {
        /**
         * 消息处理器
         */
        private volatile Handler handler = null;
        /**
         * Set in run() once the handler is built; start() polls it.
         */
        private volatile boolean ready = false;

        public CostDeducterThread() {
            super();
            this.setName("CostDeducterThread");
        }

        public Handler getHandler() {
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            // The Handler is created after Looper.prepare(), so it binds to this thread's looper
            // and each deduct runs here, one message at a time.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Codes 1 to 3 all mean a deduction, and postDeductMessage sends 1. Other
                        // codes, null objects and non-DeductRequest objects are ignored.
                        case 1:
                        case 2:
                        case 3:
                            if (msg.obj != null) {
                                if (!(msg.obj instanceof DeductRequest)) {
                                    break;
                                }
                                DeductRequest deductRequest = (DeductRequest) msg.obj;
                                deduct(deductRequest.vipType, deductRequest.sid, deductRequest.musics, deductRequest.isVip);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            // Set before loop(), because loop() does not return while the looper runs.
            ready = true;
            Looper.loop();
        }

        @Override
        public synchronized void start() {
            super.start();
            // Spins with sleep(0) until run() has published the handler; an interrupt is printed
            // and the wait goes on.
            while (!ready) {
                try {
                    sleep(0L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Payload of message code 1: the songs, the sid, the account id (in vipType) and the temp-pay
     * flag (in isVip).
     */
    private static class DeductRequest {
        public List<Music> musics;
        public String sid;
        public int vipType;
        public boolean isVip;
    }
}
