/*
 * Runs one pay-status query on whatever thread executes it. It builds form parameters from the
 * user ids, device data and the request's chapters or album, posts them to the audio book pay URL,
 * and writes the returned charge fields into the ChapterBean objects the callback holds. Outcomes
 * reach the ChargeListener through callbacks handed to Dispatcher: first onChargeTaskEvent, then
 * either onChargeSuccess or onChargeFailed. Any reply with a positive timestamp also moves
 * ServerTime.serverTimeMillis, and delivery of an outcome is skipped when isCancelled reports true
 * at that moment.
 */
package cn.zenrevik.changtingkit.verify;

import android.text.TextUtils;

import cn.zenrevik.base.util.device.ResourceLoader;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import cn.zenrevik.base.util.ChangtingUrlUtils;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.bean.ChapterBean;
import dispatch.Dispatcher;
import timesync.ServerTime;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询章节付费信息
 */
public class ChargeTask implements Runnable {
    private String uid;
    private String loginSid;
    private ChargeRequest query;
    private ChargeListener listener;
    /**
     * Read by isCancelled; it starts true, so a task counts as cancelled only once this flag is
     * false.
     */
    private final AtomicBoolean running;

    public ChargeTask(String uid, String loginSid, ChargeRequest query,
                      ChargeListener listener) {
        LogManager.info("kuwolog","测试听书播放：TsChargeTask");
        this.uid = uid;
        this.loginSid = loginSid;
        this.query = query;
        this.listener = listener;
        this.running = new AtomicBoolean();
        this.running.set(true);

    }

    /**
     * Returns null when there is no request or callback, which makes run skip the post and report
     * failure. An empty uid or loginSid still emits its key with no value. For chapters with rids
     * 11 and 22 the tail is &ids=11,22; an empty or null list adds no ids key at all.
     */
    private String buildQueryParams(String uid, String loginSid,
                                    ChargeRequest query) {
        if (query == null || query.task == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("uid=");
        if (!TextUtils.isEmpty(uid)) {
            sb.append(uid);
        }
        sb.append("&loginSid=");
        if (!TextUtils.isEmpty(loginSid)) {
            sb.append(loginSid);
        }
        // 必选参数
        sb.append("&ver=").append(ResourceLoader.version);
        sb.append("&source=").append(ResourceLoader.source);
        sb.append("&user=").append(ResourceLoader.user);
        sb.append("&android_id=").append(ResourceLoader.getAndroidId());

        sb.append("&op=query");
        sb.append("&action=").append(query.getAction());
        // 下载按专辑id查询
        if (query.task.getChargeEntrance() == ChargeUtil.TsChargeEntrance.QUERY_DOWNLOAD_BY_BOOKID) {
            // A download-by-book entrance sends the book id as albumids instead of chapter ids,
            // with nothing after the key if the book is null.
            sb.append("&albumids=");
            if (this.query.task.book != null) {
                sb.append(this.query.task.book.mBookId);
            }
        } else { // 其他查询购买状态
            List<ChapterBean> list = this.query.task.chapters;
            if (list != null && list.size() > 0) {
                sb.append("&ids=");
                for (int i = 0, size = list.size(); i < size; i++) {
                    sb.append(list.get(i).mRid);
                    if (i != size - 1) {
                        sb.append(",");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * playable and downable (1) say whether the chapter may be played or downloaded at all, as
     * ChapterChargeParser reads them; playright and downright whether this user may. limitfree
     * marks a chapter free for a limited time (mPayType 1, which plays offline); 0 leaves mPayType
     * 0, a chapter whose refusal the book's charge info explains.
     */
    private void applyChargeInfo(ChapterBean item, JSONObject info) {

        item.isLimitFree = !"0".equals(info.optString("limitfree"));//非免费的数据
        item.playable = "1".equals(info.optString("playable")); // 是否可以播放
        item.downloadable = "1".equals(info.optString("downable")); // 是否可以下载
        item.canplay = "1".equals(info.optString("playright")); // 是否可以播放
        item.candownload = "0".equals(info.optString("downright")); // 是否有下载权限
        // Stores limitfree as a number, so "1" gives mPayType 1; optInt yields 0 when the key is
        // absent or not numeric.
        item.mPayType=(info.optInt("limitfree"));
        String TAG = ",chapterBean.candownload:" + item.candownload + ",chapterBean.mPayType"+item.mPayType ;
    }


    /**
     * Returns true only when result is "ok" in any letter case and a songs object exists for a
     * non-empty chapter list. Chapters whose rid is 0 or less, or that have no matching entry or
     * info object, are left untouched without failing the parse. Chapters are updated in place as
     * the loop runs, so a later exception returns false after earlier chapters have already
     * changed.
     */
    private boolean parseResponse(String response, ChargeRequest query) {
        try {
            JSONObject json = new JSONObject(response);
            long timestamp = json.optLong("timestamp");

            //修改请求服务器时间戳
            if (timestamp > 0) {
                // The reply gives seconds and ServerTime keeps milliseconds, so 2 becomes 2000.
                // This runs before the result check, so a failed reply still updates the clock.
                ServerTime.serverTimeMillis = timestamp * 1000;
            }
            String result = json.optString("result");
            if (!"ok".equalsIgnoreCase(result)) {
                return false;
            }

            JSONObject songs = json.optJSONObject("songs");
            if (songs == null) {
                return false;
            }
            List<ChapterBean> originList = query.task.chapters;
            if (originList == null || originList.size() == 0) {
                return false;
            }
            for (ChapterBean item : originList) {
                long rid = item.mRid;
                if (rid <= 0) {
                    continue;
                }

                JSONObject one = songs.optJSONObject(String.valueOf(rid));
                if (one == null) {
                    continue;
                }
                JSONObject info = one.optJSONObject("info");
                if (info == null) {
                    continue;
                }
                applyChargeInfo(item, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    public final boolean isCancelled() {
        return !running.get();
    }

    /**
     * 查询章节付费状态
     */
    @Override
    public void run() {
        if (isCancelled()) {
            return;
        }

        // Passes the listener's onChargeTaskEvent to Dispatcher before any network work begins.
        Dispatcher.getInstance().removeCallback(new Dispatcher.Callback() {
            @Override
            public void handle() {
                listener.onChargeTaskEvent(query, ChargeTask.this);
            }
        });

        String response = null;
        String params = buildQueryParams(uid, loginSid, query);

        // Empty params mean no request could be built, so the post is skipped and response stays
        // null, which leads to onChargeFailed below.
        if (!TextUtils.isEmpty(params)) {
            String url = ChangtingUrlUtils.getAudioBookPayUrl(true);
            HttpSession session = new HttpSession();
            byte[] postDatas = params.getBytes();
            HttpResult result = session.post(url, postDatas);
            // Only an ok result yields a body; otherwise response stays null and is treated as a
            // failure.
            if (result != null && result.isOk()) {
                response = result.dataToString();
            }
            // Reporting uses the first chapter's rid. Any exception here, such as get(0) on an
            // empty list, is caught so it can't stop the outcome from being delivered.
            try {
                CgiLogReporter.report(new CgiLogReporter.CgiLogBuilder("PAY_TASK")
                        .setMusicRid(query.task.chapters.get(0).mRid)
                        .setResult(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        isCancelled();

        if (TextUtils.isEmpty(response)) {
            Dispatcher.getInstance().removeCallback(new Dispatcher.Callback() {
                @Override
                public void handle() {
                    // Cancellation is checked again at delivery, so a task cancelled during the
                    // request reports nothing.
                    if (!isCancelled()) {
                        listener.onChargeFailed(query);
                    }
                }
            });
        } else {
            if (parseResponse(response, query)) {
                Dispatcher.getInstance().removeCallback(new Dispatcher.Callback() {
                    @Override
                    public void handle() {
                        if (!isCancelled()) {
                            listener.onChargeSuccess(query);
                        }
                    }
                });
            } else {
                Dispatcher.getInstance().removeCallback(new Dispatcher.Callback() {
                    @Override
                    public void handle() {
                        if (!isCancelled()) {
                            listener.onChargeFailed(query);
                        }
                    }
                });
            }
        }
    }
}
