/*
 * Turns play and download checks into background jobs that report to a ChargeCallback. Songs with
 * chargeFlag 1 go to a MusicAuthTask through submitJob; the others go to a MusicChargeTask through
 * submitChargeCheck. Both paths take uid and sid from the logged-in user, else from the temp-pay
 * user, else use -1 and null. Both then run the task on KwThreadPool as IMMEDIATELY and keep it
 * for cancel(). Every check method returns false, so results arrive only through the callback.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoProvider;
import cn.zenrevik.unkeep.mod.userinfo.vip.TempPayHelper;

import java.util.ArrayList;
import java.util.List;

public class MusicChargeChecker implements ChargeChecker {

    /**
     * Callback passed into every task; cancel() sets it to null.
     */
    private ChargeCallback listener;
    /**
     * Only the latest task of each kind is kept, so cancel() reaches only those.
     */
    private MusicChargeTask currentJob;
    private MusicAuthTask currentAuthJob;

    public MusicChargeChecker(ChargeCallback listener) {
        this.listener = listener;
    }

    private void submitDownload(List<Music> musics, String action, MusicChargeConstant$MusicChargeEntrance entrance,
                                int limit, DownloadProxy.Quality quality) {
        // Requests built here ask for no confirmation, and both callers pass a limit of 0.
        DownloadChargeRequest reqest = new DownloadChargeRequest(action, entrance, quality, musics, false, limit);
        submitJob(reqest);
    }

    private void submitSingle(Music music, List<Music> extraMusics, String action,
                              MusicChargeConstant$MusicChargeEntrance entrance, DownloadProxy.Quality quality) {
        List<Music> tmp = new ArrayList<>(1);
        tmp.add(music);
        // Without extras, the four-argument form leaves extraMusics null.
        ChargeRequest request = extraMusics == null ? new ChargeRequest(action, entrance, quality, tmp) : new ChargeRequest(
                action, entrance, quality, tmp, extraMusics);
        submitJob(request);
    }

    private void submitChargeCheck(ChargeRequest request) {
        String sid;
        int uid;
        boolean isTemp = false;
        // Any known login state uses the stored user; if the store returns null, no task runs and
        // the callback is never invoked. Otherwise the temp-pay user is used (isTemp true), and
        // with none the task gets uid -1 and a null sid.
        if (UserInfoProvider.getUserInfoStore().getLoginState() != AppSettings.LEVEL_UNKNOWN) {
            AppSettings info = UserInfoProvider.getUserInfoStore().getUserInfo();
            if (info == null) {
                return;
            }
            uid = info.getTotal();
            sid = info.getDisplayName();
        } else {
            AppSettings tempPayUser = TempPayHelper.getTempPayUser();
            if (tempPayUser != null) {
                uid = tempPayUser.getTotal();
                sid = tempPayUser.getDisplayName();
                isTemp = true;
            } else {
                uid = -1;
                sid = null;
            }
        }
        MusicChargeTask task = new MusicChargeTask(uid, sid, request, listener, isTemp);
        currentJob = task;
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, task);
    }

    /**
     * Runs a MusicAuthTask. It is kept as currentAuthJob so cancel() can reach it; unlike
     * submitChargeCheck, it carries no temp-pay flag.
     */
    private void submitJob(ChargeRequest request) {
        // No task is built without a callback.
        if (listener == null) {
            return;
        }
        String sid;
        int uid;
        if (UserInfoProvider.getUserInfoStore().getLoginState() != AppSettings.LEVEL_UNKNOWN) {
            AppSettings info = UserInfoProvider.getUserInfoStore().getUserInfo();
            if (info == null) {
                return;
            }
            uid = info.getTotal();
            sid = info.getDisplayName();
        } else {
            AppSettings tempPayUser = TempPayHelper.getTempPayUser();
            if (tempPayUser != null) {
                uid = tempPayUser.getTotal();
                sid = tempPayUser.getDisplayName();
            } else {
                uid = -1;
                sid = null;
            }
        }
        MusicAuthTask task = new MusicAuthTask(uid, sid, request, listener);
        currentAuthJob = task;
        KwThreadPool.execute(KwThreadPool.JobType.IMMEDIATELY, task);
    }

    @Override
    public boolean checkBeforePlay(List<Music> musics, int index, DownloadProxy.Quality quality) {

        // Accepts 0 <= index < size; with 3 songs, index 3 returns false without submitting
        // anything.
        if (musics == null || index <= -1 || index >= musics.size()) {
            return false;
        }

        Music music = musics.get(index);
        if (music == null) {
            return false;
        }

        List<Music> tmp = new ArrayList<>(1);
        // chargeFlag and the free flag are read after refresh().
        music.refresh();
        tmp.add(music);
        // chargeFlag 1 sends the one-song list as both musics and extraMusics to the auth task. A
        // free song gets a free request. Any other song gets a charge check that carries the whole
        // play list as extraMusics.
        if (music.chargeFlag == 1) {
            submitSingle(music, tmp, "play", MusicChargeConstant$MusicChargeEntrance.SINGLE_LISTEN, quality);
        } else if (music.getFreeFlag() == 1) {
            // 免费音乐
            submitChargeCheck(new ChargeRequest(true, tmp));
        } else {
            MusicChargeConstant$MusicChargeEntrance entrance = MusicChargeConstant$MusicChargeEntrance.SINGLE_LISTEN;
            LogManager.info("MusicChargeCheckImpl", "checkMusicBeforePlay" + " " + quality);
            submitChargeCheck(new ChargeRequest("play", entrance, quality, tmp, musics));
        }
        return false;
    }

    @Override
    public boolean checkBeforeDownload(Music music, boolean needConfirm, int limit, DownloadProxy.Quality quality) {
        // chargeFlag is read here without refresh(); the else branch goes to checkDownload, which
        // refreshes the song and tests chargeFlag again.
        if (music.chargeFlag == 1) {
            List<Music> musics = new ArrayList<>(1);
            musics.add(music);
            submitDownload(musics, "download", MusicChargeConstant$MusicChargeEntrance.SINGLE_DOWNLOAD, 0, quality);
        } else {
            // limit is passed on as expVideoNum, and toCheckVideo as false.
            checkDownload(music, needConfirm, limit, false, quality);
        }
        return false;
    }

    /**
     * 校验音乐是否付费
     */
    public boolean checkDownload(Music music, boolean needConfirm, int expVideoNum, boolean toCheckVideo,
                                 DownloadProxy.Quality quality) {
        List<Music> musics = new ArrayList<>(1);
        music.refresh();
        musics.add(music);
        if (music.chargeFlag == 1) {
            submitDownload(musics, "download", MusicChargeConstant$MusicChargeEntrance.SINGLE_DOWNLOAD, 0, quality);
        } else {
            // expVideoNum becomes the request's limit.
            submitChargeCheck(new DownloadChargeRequest("download", MusicChargeConstant$MusicChargeEntrance.SINGLE_DOWNLOAD,
                    quality, musics, needConfirm, expVideoNum));
        }
        return false;
    }

    @Override
    public void cancel() {
        // Only the latest task of each kind is cancelled.
        if (currentJob != null) {
            currentJob.cancel();
        }
        if (currentAuthJob != null) {
            currentAuthJob.cancel();
        }
        // Charge checks submitted after this get a null callback, since the tasks take this field;
        // auth requests are not submitted.
        listener = null;
    }
}
