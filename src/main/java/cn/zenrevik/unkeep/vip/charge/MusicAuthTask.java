/*
 * Asks a remote pay endpoint for listen or download rights on the songs of a ChargeRequest, writes
 * the parsed rights back onto those Music objects and reports the outcome to a ChargeCallback
 * through MessageManager. run() builds a form-style body from the login uid and sid, device
 * values, the request's action and the songs' rids, POSTs it, and hands the JSON reply to
 * parseResponse, which yields one MusicAuthInfo per song key. Parsed entries are matched to songs
 * by rid before onChargeSuccess is queued; an empty reply or an unusable parse queues
 * onChargeFail. The alive flag, cleared only by cancel(), gates run() and each queued callback.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.bean.AuthInfo;
import cn.zenrevik.unkeep.vip.bean.DownloadAuthInfo;
import cn.zenrevik.unkeep.vip.bean.ListenAuthInfo;
import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.message.MessageManager;

public class MusicAuthTask implements Runnable {

    private final AtomicBoolean alive;

    private ChargeCallback listener;

    private String sid;

    private int uid;

    private ChargeRequest request;

    public MusicAuthTask(int uid, String sid, ChargeRequest request, ChargeCallback listener) {
        this.uid = uid;
        this.sid = sid;
        this.request = request;
        this.listener = listener;
        // Only cancel() clears this flag. isCancelled() reads it before the request and again
        // inside each callback posted to the UI thread.
        this.alive = new AtomicBoolean();
        this.alive.set(true);
    }

    /**
     * Builds the POST body as key=value pairs joined with '&'. A uid of -1 or an empty sid still
     * emits the key with an empty value, so every parameter is always present. For musics with
     * rids 12 and 34 the body ends with ids=12,34; a null or empty list leaves ids= with no value.
     */
    private String buildQuery(int uid, String sid, ChargeRequest request) {
        StringBuilder sb = new StringBuilder();
        if (uid != -1) {
            sb.append("loginUid=");
            sb.append(uid);
        } else {
            sb.append("loginUid=");
        }
        if (!TextUtils.isEmpty(sid)) {
            sb.append("&loginSid=");
            sb.append(sid);
        } else {
            sb.append("&loginSid=");
        }
        sb.append("&ver=");
        sb.append(DeviceUtils.appVersion);
        sb.append("&apiversion=");
        sb.append(1);
        sb.append("&source=");
        sb.append(DeviceUtils.installFileName);
        sb.append("&user=");
        sb.append(DeviceUtils.resolveAndroidId());
        sb.append("&android_id=");
        sb.append(DeviceUtils.getAndroidId());
        sb.append("&kwapp=");
        sb.append(1);
        sb.append("&op=query");
        sb.append("&action=");
        sb.append(request.getAction());
        sb.append("&ids=");
        List<Music> musics = request.getMusics();
        if (musics != null && musics.size() > 0) {
            for (int i = 0; i < musics.size(); i++) {
                sb.append(musics.get(i).rid);
                if (i != musics.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }


    /**
     * Returns null unless the reply parses, its result is "ok" in any case, it has a songs object
     * and every song key is an integer; any exception also ends in null. Otherwise it returns one
     * MusicAuthInfo per key whose entry has both an object and an info object, so the list can be
     * empty.
     */
    private List<MusicAuthInfo> parseResponse(String jsonResult, String action) {
        try {

            JSONObject jsonObject = new JSONObject(jsonResult);

            LogFacade.info("TsChargeTask", "result:" + jsonResult);

            // The top-level timestamp is read once and stored with setFileSize on every entry
            // below.
            long fileSize = jsonObject.optLong("timestamp");
            String res = jsonObject.optString("result");
            if (!"ok".equalsIgnoreCase(res)) {
                return null;
            }
            JSONObject songs = jsonObject.optJSONObject("songs");
            if (songs == null) {
                return null;
            }
            List<MusicAuthInfo> musicAuthInfos = new ArrayList<>();
            Iterator<String> iterator = songs.keys();
            if (iterator == null)
                return null;

            while (iterator.hasNext()) {
                String key = iterator.next();
                MusicAuthInfo musicAuthInfo = new MusicAuthInfo();
                try {
                    // The song key is the rid; it is stored with setDuration, which run() later
                    // compares against music.rid. One non-integer key discards the whole reply
                    // rather than just that song.
                    musicAuthInfo.setDuration(Integer.parseInt(key));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                JSONObject result = songs.optJSONObject(key);
                // A skipped key adds no entry, so the matching Music keeps whatever auth fields it
                // already had.
                if (result == null)
                    continue;
                JSONObject info = result.optJSONObject("info");
                if (info == null)
                    continue;
                // albumid goes to setTimestamp and is copied to music.timestamp in run().
                musicAuthInfo.setTimestamp(result.optLong("albumid"));
                int advert = info.optInt("advert");
                long endTime = info.optLong("endtime");
                musicAuthInfo.setFileSize(fileSize);

                String tokenId = result.optString("token");

                // The lr_info block only counts when status is "1" and lr_album_id is positive;
                // the -1 defaults make a missing field fail that check, and a missing flag reads
                // as false.
                JSONObject pianoObj = result.optJSONObject("lr_info");
                if (pianoObj != null) {
                    String status = pianoObj.optString("status", "-1");
                    long albumId = pianoObj.optLong("lr_album_id", -1);

                    if ("1".equals(status) && albumId > 0) {
                        musicAuthInfo.setReservedFlag("1".equals(pianoObj.optString("is_free_product", "-1")));
                        musicAuthInfo.setNeedAuth("1".equals(pianoObj.optString("is_prior_product", "-1")));
                        musicAuthInfo.setReservedTime(albumId);
                    }
                }

                // One AuthInfo per song: priority 0 when the right field is "1", otherwise 102;
                // policy is "vip" for policytype 3, "song" for 2 and left unset for any other
                // value. For example downright "1" with policytype 2 gives priority 0 and policy
                // "song".
                AuthInfo authInfo = new AuthInfo();
                // Any action other than exactly "download", including null, takes the listen
                // branch.
                if ("download".equals(action)) {
                    MusicChargeConstant$MusicQualityType type = MusicChargeConstant$MusicQualityType.L;
                    DownloadAuthInfo downloadAuthInfo = new DownloadAuthInfo(type);
                    downloadAuthInfo.setVipMode(true);
                    // Only the download branch sets playable, taken from the downable field.
                    musicAuthInfo.setPlayable("1".equals(info.optString("downable")));
                    final int true_value = 1;
                    // true_value + "" is "1", so this is the same string test the listen branch
                    // makes on playright.
                    if ((true_value+"").equals(info.optString("downright"))) {
                        authInfo.setPriority(0);
                        int policy = info.optInt("policytype");
                        if (policy == 3) {
                            authInfo.setPolicy("vip");
                        } else if (policy == 2) {
                            authInfo.setPolicy("song");
                        }
                    } else {
                        authInfo.setPriority(102);
                    }
                    downloadAuthInfo.addAuthInfo(authInfo);
                    // The token becomes the extra info that run() copies to music.extraInfo; the
                    // listen branch does the same.
                    musicAuthInfo.setExtraInfo(tokenId);
                    musicAuthInfo.addDownloadAuthInfo(downloadAuthInfo);
                } else {
                    MusicChargeConstant$MusicQualityType type = MusicChargeConstant$MusicQualityType.L;
                    ListenAuthInfo listenAuthInfo = new ListenAuthInfo(type);
                    listenAuthInfo.setVipMode(true);
                    if ("1".equals(info.optString("playright"))) {
                        authInfo.setPriority(0);
                        int policy = info.optInt("policytype");
                        if (policy == 3) {
                            authInfo.setPolicy("vip");
                        } else if (policy == 2) {
                            authInfo.setPolicy("song");
                        }
                    } else {
                        authInfo.setPriority(102);
                    }
                    listenAuthInfo.addAuthInfo(authInfo);
                    musicAuthInfo.setExtraInfo(tokenId);
                    musicAuthInfo.addListenAuthInfo(listenAuthInfo);
                }
                musicAuthInfos.add(musicAuthInfo);
            }
            return musicAuthInfos;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Clears the flag; run() and every posted callback check it before calling the listener.
     */
    public final void cancel() {
        this.alive.set(false);
    }

    public final boolean isCancelled() {
        return !this.alive.get();
    }

    /**
     * onRequestStart is posted before the network call. It and every result callback re-check
     * cancellation when they run on the UI thread.
     */
    @Override
    public void run() {
        // A task cancelled before it runs exits with no callback at all, not even onChargeFail.
        if (isCancelled()) {
            return;
        }
        // The start callback is only queued here, so the network request below can begin before it
        // is handled.
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
            public final void handle() {
                if (!isCancelled()) {
                    listener.onTsChargeStart(request, MusicAuthTask.this);
                }
            }
        });

        String para = buildQuery(uid, sid, request);
        HttpSession session = new HttpSession();
        if (cn.zenrevik.application.App.getInstance().isDebug()) {
            // the session id is left out of the logged query
            LogFacade.info("TsChargeTask", "para=https://audiobookpay.musicvendor.example/a.p?" + buildQuery(uid, null, request));
        }
        String url = null;
        // url starts null, so this branch always runs and the endpoint is called with the current
        // time in milliseconds as clienttimestamp.
        if (TextUtils.isEmpty(url)) {
            url = "https://audiobookpay.musicvendor.example/a.p?clienttimestamp=" + System.currentTimeMillis();
        }
        HttpResult result = session.post(url, para.getBytes());
        String jsonResult = null;
        // jsonResult stays null for a null or non-ok result, which sends the flow to the
        // NETWORK_ERROR branch below.
        if (result != null && result.isOk()) {
            jsonResult = result.dataToString();
            LogFacade.info("TsChargeTask", "json=" + jsonResult);
        }
        // Reporting is guarded because get(0) throws when the music list is null or empty; a
        // reporting failure never changes which callback is queued.
        try {
            CgiLogReporter.report(new CgiLogReporter.CgiLogBuilder("PAY_TASK")
                    .setMusicRid(request.getMusics().get(0).rid).setResult(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        isCancelled();
        if (TextUtils.isEmpty(jsonResult)) {
            MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                public void handle() {
                    if (!isCancelled()) {
                        listener.onChargeFail(request, PlayDelegate.ErrorCode.NETWORK_ERROR);
                    }
                }
            });
        } else {
            String action = request.getAction();
            boolean isDownload = "download".equals(action);
            List<MusicAuthInfo> musicAuthInfos = parseResponse(jsonResult, action);
            // A null list and an empty list are both reported as NETWORK_ERROR, the same code as a
            // failed request.
            if (musicAuthInfos != null && musicAuthInfos.size() > 0) {
                List<Music> musics = request.getMusics();

                // attach the parsed auth info to the music with the matching id
                for (Music music : musics) {
                    for (MusicAuthInfo info : musicAuthInfos) {
                        if (music.rid == info.getDuration()) {
                            music.authInfo = info;
                            music.timestamp = info.getTimestamp();
                            music.extraInfo = info.getExtraInfo();
                        }
                    }
                }

                MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                    public void handle() {
                        if (!isCancelled()) {
                            // Success carries nothing beyond the request, whose Music objects now
                            // hold the results; the other two arguments are always null and false
                            // here.
                            listener.onChargeSuccess(request, null, false);
                        }
                    }
                });

            } else {
                MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {
                    public void handle() {
                        if (!isCancelled()) {
                            listener.onChargeFail(request, PlayDelegate.ErrorCode.NETWORK_ERROR);
                        }
                    }
                });
            }
        }
    }
}
