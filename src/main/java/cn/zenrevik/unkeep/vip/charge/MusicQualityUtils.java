/*
 * Fetches one song's audio resource authorization asynchronously and reports the outcome through
 * MusicQualityCallback. requestAuth starts an async GET with this object as the listener.
 * onComplete feeds the body to Music.applyAuthResponse and chooses onSuccess or onFailure, while
 * onFailed reports failure directly. The requesting flag refuses overlapping requests on one
 * instance, but start() creates a new instance on each call.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.app.ProgressDialog;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.util.UrlManagerUtils;

public class MusicQualityUtils implements HttpListener {
    private Music music;
    private MusicQualityCallback callback;
    private ProgressDialog progressDialog = null;
    private HttpSession session = null;
    private boolean requesting = false;

    public interface MusicQualityCallback {
        void onSuccess();
        void onFailure();
    }

    public static void start(Music music, MusicQualityCallback callback) {
        MusicQualityUtils musicQualityUtils = new MusicQualityUtils();
        musicQualityUtils.requestAuth(music, callback);
    }

    @Override
    public void onFailed(HttpSession httpSession, HttpResult httpResult) {
        // Clears requesting so that the same instance can request again.
        LogFacade.warn("MusicQualityUtils", "http async get failed");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        requesting = false;
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Returns without calling the callback when a request is already pending, or when the song is
     * null or has a rid of 0 or less. Otherwise it stores the song and callback for the listener
     * methods.
     */
    public void requestAuth(Music music, MusicQualityCallback callback) {
        if (requesting) {
            return;
        }
        if (music == null || music.rid <= 0) {
            return;
        }
        this.music = music;
        this.callback = callback;

        String urlWithParams = UrlManagerUtils.getAudioResUrl(music.rid);
        requesting = true;
        session = new HttpSession();
        session.setTimeout(10 * 1000);
        session.asyncGet(urlWithParams, this);
    }

    @Override
    public void onComplete(HttpSession httpSession, HttpResult httpResult) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        requesting = false;
        // requesting is reset even when this check fails. In that case, an unsuccessful result or
        // null body, onFailure is called.
        if (httpResult != null && httpResult.isOk() && httpResult.dataToString() != null) {
            String body = httpResult.dataToString();
            int result = music.applyAuthResponse(body);

            int qualityAuthCount = 0;
            if (music.getQualityAuthInfo() != null) {
                qualityAuthCount = music.getQualityAuthInfo().size();
            }

            // Success needs either a positive result from applyAuthResponse or at least one
            // quality auth entry on the song afterwards; e.g. a result of 0 with two entries still
            // succeeds.
            if (result > 0 || qualityAuthCount > 0) {
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public void onResult(HttpSession httpSession, int state, HttpResult httpResult) {

    }

    @Override
    public void onData(HttpSession httpSession, int total, int current, byte[] bytes, int count) {

    }
}
