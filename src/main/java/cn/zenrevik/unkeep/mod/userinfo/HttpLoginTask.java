/*
 * Runs one login-style HTTP GET and delivers its result. It uses the given session, or a temporary
 * one with a 10 s timeout when none was supplied. For LoginResultHandler callbacks it first
 * reports a "LOGIN" CGI log, choosing the login mode from the callback's request type. It then
 * posts a separate message task that hands the HttpResult to the callback.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import android.text.TextUtils;

import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.sevicelevel.bean.CgiLogReporter;
import app.message.MessageManager;

public class HttpLoginTask extends MessageManager.DelayedMessageTask {
    private String url;
    /**
     * May be null. handle() then creates a session just for that run and resets the field to null
     * afterwards, so the next run on the same instance starts fresh again.
     */
    private HttpSession session;
    private UserInfoCallback callback;

    public HttpLoginTask(HttpSession session, String url, UserInfoCallback callback) {
        this.url = url;
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void handle() {
        // With an empty URL nothing is requested, logged or posted, so the callback is never
        // invoked.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // When no session was passed in, a fresh session with a 10 s timeout is used and cleared
        // afterwards.
        final boolean freshSession = session == null;
        if (freshSession) {
            session = new HttpSession();
            session.setTimeout(10 * 1000L);
        }
        // Blocks the thread running this task until the GET finishes; callers in this document run
        // it on the NET pool.
        final HttpResult result = session.get(url);

        // The log is reported before the callback task is posted.
        reportLoginLog(result);

        // The callback is queued through MessageManager as its own task instead of being called
        // directly on this thread.
        MessageManager.getInstance().post(new MessageManager.DelayedMessageTask() {

            @Override
            public void handle() {
                callback.onResult(result);
            }
        });
        if (freshSession) {
            session = null;
        }
    }

    private void reportLoginLog(HttpResult result) {
        if (callback instanceof LoginResultHandler) {

            final int type = callback.requestType;
            // Type 0, used by relogin, is logged under LEVEL_LOW like auto-login. Types other than
            // LEVEL_LOW, 0, LEVEL_MEDIUM and LEVEL_HIRES produce no log.
            if (type == AppSettings.LEVEL_LOW || type == 0) {
                CgiLogReporter.report(
                        new CgiLogReporter.CgiLogBuilder("LOGIN")
                                .setResult(result)
                                .setLoginMode(AppSettings.LEVEL_LOW)
                );
            } else if (type == AppSettings.LEVEL_MEDIUM) {
                CgiLogReporter.report(
                        new CgiLogReporter.CgiLogBuilder("LOGIN")
                                .setResult(result)
                                .setLoginMode(AppSettings.LEVEL_MEDIUM)
                );
            } else if (type == AppSettings.LEVEL_HIRES) {
                CgiLogReporter.report(
                        new CgiLogReporter.CgiLogBuilder("LOGIN")
                                .setResult(result)
                                .setLoginMode(AppSettings.LEVEL_HIRES)
                );
            }
        }
    }
}
