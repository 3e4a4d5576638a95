/*
 * Runs the permission check for playing, downloading or listing downloads of chapters, and routes
 * the outcome back to a ChargeCallback. The public verify methods settle offline cases locally.
 * Otherwise they tag the callback with a TsChargeEntrance and pass a ChargeRequest to startVerify,
 * which builds a ChargeTask with the logged-in user's name and sid and submits it to KwThreadPool.
 * The shared verifyListener reads that entrance back from request.task and sends the result to the
 * matching handler or to the failure path. canPlayChapter is a separate synchronous check that can
 * fall back on failed download tasks.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.changtingkit.service.PlayDelegate;
import cn.zenrevik.changtingkit.verify.ChargeCallback;
import cn.zenrevik.changtingkit.verify.ChargeListener;
import cn.zenrevik.changtingkit.verify.ChargeRequest;
import cn.zenrevik.changtingkit.verify.ChargeTask;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.changtingkit.db.entity.DownloadTask;
import cn.zenrevik.base.bean.AppSettings;
import app.manager.ManagerHub;
import cn.zenrevik.base.log.LogManager;
import app.toast.ToastUtil;

import java.util.List;

public class ChargeUtil {

    /**
     * Stored on the callback before verification starts; verifyListener switches on it to choose
     * the success or failure handling.
     */
    public enum TsChargeEntrance {
        SINGLE_DOWNLOAD,
        SINGLE_PLAY,
        BATCH_PLAY,
        BATCH_DOWNLOAD,
        QUERY_DOWNLOAD,
        QUERY_DOWNLOAD_BY_BOOKID //根据bookid查询下载列表
    }

    /**
     * One listener serves every ChargeTask started here, so it keeps no per-request state and
     * reads everything from the request.
     */
    private static ChargeListener verifyListener = new ChargeListener() {
        @Override
        public void onChargeFailed(ChargeRequest request) {
            TsChargeEntrance entrance = request.task.getChargeEntrance();
            // Query entrances fall back to onStart, SINGLE_PLAY can still play a permitted
            // finished download, and every other entrance only shows a toast.
            switch (entrance) {
                case QUERY_DOWNLOAD_BY_BOOKID:
                case QUERY_DOWNLOAD:
                    onQueryFailed(request);
                    break;
                case SINGLE_PLAY:
                    // A failed check does not block a finished download of the first chapter whose
                    // pay type passes isDownloadedAndPermitted.
                    if (ChargeUtil.isDownloadedAndPermitted(request.task)) {
                        request.task.onChaptersAppended(request.task.chapters);
                    } else {
                        ToastUtil.show("权限信息验证失败,请稍后再试");
                    }
                    break;
                default:
                    ToastUtil.show("权限信息验证失败,请稍后再试");
                    break;
            }
        }

        @Override
        public void onChargeTaskEvent(ChargeRequest request, ChargeTask arg1) {

        }

        @Override
        public void onChargeSuccess(ChargeRequest request) {
            LogManager.debug("MusicChargeTask", "onMusicChargeSuccess");
            TsChargeEntrance entrance = request.task.getChargeEntrance();
            // All six entrances have a case; SINGLE_PLAY and BATCH_PLAY share the play handler,
            // which inspects only the first chapter.
            switch (entrance) {
                case SINGLE_PLAY:
                case BATCH_PLAY:
                    onSinglePlayCharged(request);
                    break;
                case SINGLE_DOWNLOAD:
                    onSingleDownloadCharged(request);
                    break;
                case BATCH_DOWNLOAD:
                    onBatchDownloadCharged(request);
                    break;
                case QUERY_DOWNLOAD:
                case QUERY_DOWNLOAD_BY_BOOKID:
                    onQueryDownloadCharged(request);
                    break;
            }
        }
    };

    private static void onBatchDownloadCharged(ChargeRequest request) {
        ChargeCallback task = request.task;
        // A missing task, chapter list or book means the callback receives no result at all.
        if (task == null || task.chapters == null || task.book == null) {
            return;
        }
        List<ChapterBean> chapters = task.chapters;
        boolean allCandownload = true;
        // Any chapter without candownload sends the whole list to onChaptersLoaded instead of
        // onChaptersAppended; e.g. flags true, false, true stop the loop at index 1, while an
        // empty list counts as all downloadable.
        for (int i = 0; i < chapters.size(); i++) {
            ChapterBean chapterBean = chapters.get(i);
            if (!chapterBean.candownload) {
                allCandownload = false;
                break;
            }
        }
        if (allCandownload) {
            request.task.onChaptersAppended(request.task.chapters);
        } else {
            request.task.onChaptersLoaded(request.task.chapters);
        }
    }

    private static void onQueryFailed(ChargeRequest request) {
        // A failed query still calls onStart, the same call that the offline branch of
        // verifyQueryDownload makes.
        request.task.onStart();
    }

    private static void onQueryDownloadCharged(ChargeRequest request) {
        ChargeCallback task = request.task;
        if (task == null) {
            return;
        }
        // Unlike the other handlers, missing data here falls back to onStart instead of returning
        // silently.
        if (task.chapters == null || task.book == null) {
            task.onStart();
            return;
        }
        List<ChapterBean> data = task.chapters;
        task.onChaptersAppended(data);
    }

    private static void onSingleDownloadCharged(ChargeRequest request) {
        ChargeCallback task = request.task;
        if (task == null || task.chapters == null || task.book == null) {
            return;
        }
        // Only the first chapter decides: candownload grants the download; otherwise downloadable
        // false brings the partner-restriction toast and true brings a VIP error.
        ChapterBean c = task.chapters.get(0);
        if (c.candownload) {
            request.task.onChaptersAppended(request.task.chapters);
        } else {
            if (!c.downloadable) {
                ToastUtil.show("因合作方要求，该资源暂时无法下载");
            } else {
                request.task.onError(PlayDelegate.ErrorCode.VIP);
            }
        }
    }

    private static void onSinglePlayCharged(ChargeRequest request) {
        // Requires request.task with a non-empty chapters list, since get(0) is read unchecked;
        // canplay grants, playable false brings the partner toast, and any other case brings a VIP
        // error.
        ChapterBean c = request.task.chapters.get(0);
        if (c.canplay) {
            request.task.onChaptersAppended(request.task.chapters);
        } else {
            if (!c.playable) {
                ToastUtil.show("因合作方要求，该资源暂时无法收听");
            } else {
                request.task.onError(PlayDelegate.ErrorCode.VIP);
            }
        }
    }

    /**
     * Returns true only when offline, so the caller proceeds without a check; online it always
     * returns false and the answer arrives later through verifyListener.
     */
    public static boolean verifyDownload(ChargeCallback chargeCallback) {
        if (!NetworkStateUtil.isConnected()) {
            return true;
        }
        chargeCallback.setChargeEntrance(TsChargeEntrance.SINGLE_DOWNLOAD);
        startVerify(new ChargeRequest("download", chargeCallback));
        return false;
    }

    /**
     * Offline, only a permitted finished download may play; online, any existing download task for
     * the first chapter skips verification. True means play now, false means wait for the async
     * result or stop after the toast.
     */
    public static boolean verifyPlay(ChargeCallback chargeCallback) {
        boolean isOnline = NetworkStateUtil.isConnected();
        if (!isOnline) {
            if (isDownloadedAndPermitted(chargeCallback)) {
                return true;
            } else {
                ToastUtil.show("播放该节目需要联网验证用户信息，请联网后重试");
                return false;
            }
        }
        if (isPurchased(chargeCallback)) {
            return true;
        }
        chargeCallback.setChargeEntrance(TsChargeEntrance.SINGLE_PLAY);
        startVerify(new ChargeRequest("play", chargeCallback));
        return false;
    }

    /**
     * Always returns false. Offline, the callback gets onStart at once; online, the entrance
     * records whether the query is by book id.
     */
    public static boolean verifyQueryDownload(ChargeCallback chargeCallback, boolean fromBookId) {
        boolean isOnline = NetworkStateUtil.isConnected();
        if (!isOnline) {
            chargeCallback.onStart();
            return false;
        }
        if (fromBookId) {
            chargeCallback.setChargeEntrance(TsChargeEntrance.QUERY_DOWNLOAD_BY_BOOKID);
        } else {
            chargeCallback.setChargeEntrance(TsChargeEntrance.QUERY_DOWNLOAD);
        }
        startVerify(new ChargeRequest("download", chargeCallback));
        return false;
    }

    /**
     * 注意该方法只适合单节目，传入多节目对象会误认为均下载完成
     */
    private static boolean isDownloadedAndPermitted(ChargeCallback chargeCallback) {
        List<ChapterBean> chapterBeans = chargeCallback.getChapters();
        if (chapterBeans == null || chapterBeans.isEmpty()) {
            return false;
        }
        ChapterBean c = chapterBeans.get(0);
        // The task must exist and be Finished; pay types -1, 1 and 2 pass outright, 3 needs VIP or
        // checkAccount, and any other type fails.
        DownloadTask t = ManagerHub.getDownloadMgr().getTaskById(c.mRid);
        if (t == null || t.state != DownloadState.Finished) {
            return false;
        }
        if (c.mPayType == -1 ||
                c.mPayType == 1 ||
                c.mPayType == 2) {
            return true;
        }
        if (c.mPayType == 3 && (UserInfoHelper.isVipUser() || UserInfoHelper.checkAccount())) {
            return true;
        }
        return false;
    }

    private static boolean isRetryAllowed(ChapterBean c) {
        // Scans every task and keeps the last whose chapterId equals mRid, so among duplicates the
        // later entry decides.
        List<DownloadTask> tasks = ManagerHub.getDownloadMgr().getAllTasks();
        DownloadTask failTask = null;
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                DownloadTask t = tasks.get(i);
                if (t.chapterId == c.mRid) {
                    failTask = t;
                }
            }
        }
        if (failTask == null || failTask.state != DownloadState.Failed) {
            return false;
        }
        // 下载失败的任务，只要类型知道，都返回可播放
        if (c.mPayType == -1 || c.mPayType == 1 || c.mPayType == 2) {
            return true;
        }
        // Pay type 3 also needs a login and VIP, and unlisted types fail; e.g. mPayType 3, logged
        // in but not VIP, gives false.
        if (!UserInfoHelper.isLoggedIn()) {
            return false;
        }
        return c.mPayType == 3 && UserInfoHelper.isVipUser();
    }

    private static boolean isPurchased(ChargeCallback chargeCallback) {
        List<ChapterBean> chapterBeans = chargeCallback.getChapters();
        if (chapterBeans == null || chapterBeans.isEmpty()) {
            return false;
        }
        ChapterBean c = chapterBeans.get(0);
        // A download task in any state counts, even an unfinished or failed one.
        DownloadTask t = ManagerHub.getDownloadMgr().getTaskById(c.mRid);
        if (t == null) {
            return false;
        }
        return true;
    }

    public static boolean canPlayChapter(ChapterBean chapter) {
        if (chapter == null) {
            return false;
        }
        // canplay wins; otherwise only a Failed download task that passes isRetryAllowed makes the
        // chapter playable.
        if (chapter.canplay) {
            return true;
        }
        if (isRetryAllowed(chapter)) {
            return true;
        } else {
            return false;
        }
    }

    private static void startVerify(ChargeRequest chargeRequest) {
        // Anonymous requests go out with an empty name and a null sid; a logged-in user without
        // stored AppSettings gets USER_NOT_LOGIN and no task starts.
        String userName = "";
        String sid = null;
        if (UserInfoHelper.isLoggedIn()) {
            AppSettings userInfo = UserInfoHelper.getUserInfo();
            if (userInfo != null) {
                userName = userInfo.getUserName();
                sid = userInfo.getSid();
            } else {
                chargeRequest.task.onError(PlayDelegate.ErrorCode.USER_NOT_LOGIN);
                return;
            }
        }

        ChargeTask task = new ChargeTask(userName, sid, chargeRequest, verifyListener);
        // Callers get the verification result only through verifyListener, never from the verify
        // methods' return values.
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, task);
    }
}
