/*
 * Base for cloud tasks tied to one user id. run clears the cancel flag, and a subclass sends its
 * request. The reply arrives through onResult, which first lets handleResult process it and then
 * reports success and message to the listener, if one is set. isAborted lets subclasses stop when
 * the task was cancelled or the current user info no longer matches the id given at construction.
 */
package cn.zenrevik.unkeep.mod.list.cloud.v2.task;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.AppSettings;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.ResultCallback;

/**
 * Base task for cloud network requests
 *
 *
 * @param <T> content type of response data
 */
public abstract class BaseCloudTask<T> implements CancellableTask, ResultCallback<T> {
    protected abstract void handleResult(ApiResult<T> result);

    private final long userId;

    protected long getUserId() {
        return userId;
    }

    private boolean isUserChanged() {
        AppSettings mUserInfo = UserInfoHelper.getUserInfo();
        // A missing user info counts as a change, so work is abandoned when nobody is logged in.
        return mUserInfo == null || mUserInfo.getTotal() != userId;
    }

    private boolean cancelled = false;

    public BaseCloudTask(long userId) {
        this.userId = userId;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        cancelled = false;
    }

    @Override
    public final void onResult(ApiResult<T> result) {
        handleResult(result);
        boolean ok = result.isOk();
        String message = result.getMessage();
        TaskCallback listener = getListener();
        if (listener != null) {
            listener.onTaskComplete(this, ok, message);
        }
    }

    protected boolean isAborted() {
        // Checked at each step by subclasses; cancel only sets the flag and never interrupts a
        // request already sent.
        return cancelled || isUserChanged();
    }

    boolean ensureLoggedIn(String tag, String message) {
        if (!UserInfoHelper.isAccountValid()) {
            LogManager.warn(tag, message);
            return false;
        }
        return true;
    }

    private TaskCallback listener;

    public TaskCallback getListener() {
        return listener;
    }

    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }
}
